/*
 * Shows one row per sub-equipment with a name and an on/off icon, and turns a row tap into a
 * Modbus register write through the shared MyCode.modbusClient. Row state comes only from
 * readMemory, which pulls each item's value out of a polled register array and redraws the list. A
 * tap writes but does not change the shown icon, so the new state appears after the next
 * readMemory call. The system name of the equipment model picks both the icon set and the write
 * pattern: elevators are pulsed and everything else is toggled.
 */
package com.ixtevo.bms.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtevo.bms.R;
import com.ixtevo.bms.app.Log;
import com.ixtevo.bms.app.MyCode;
import com.ixtevo.bms.database.SubEquipmentInRoomEntity;
import com.ixtevo.bms.modbus.ModbusTcpClient;
import com.ixtevo.bms.modbus.OnRequestBackBms;
import com.ixtevo.bms.model.EquipmentModel;

import java.util.List;

public class MultiSwitchAdapter  extends RecyclerView.Adapter<MultiSwitchAdapter.ViewHolder> {
    /**
     * The list is handed out by getAllItem and its values are overwritten in place by readMemory.
     */
    private List<SubEquipmentInRoomEntity> subEquipments;
    MyCode myCode;
    EquipmentModel equipmentModel;
    Context context;

    public MultiSwitchAdapter(List<SubEquipmentInRoomEntity> subEquipments, EquipmentModel equipmentModel) {
        this.subEquipments = subEquipments;
        this.myCode = new MyCode();
        this.equipmentModel = equipmentModel;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_switch, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SubEquipmentInRoomEntity subEquipment = subEquipments.get(position);
        holder.tSwitch.setText(subEquipment.getSubEquipmentName());

        // Only the exact string "1" counts as on. Any other value, such as "0", shows the off
        // icon, and a null value would throw here.
        if (subEquipment.getValue().equals("1")) {
            // "lump_elevator" and "lump_scenario" each have their own drawables, and every other
            // system name gets the light bulb.
            if (equipmentModel.getSystemName().equals("lump_elevator")) {
                holder.iSwitch.setImageResource(R.drawable.elevator_item_on);
            } else if (equipmentModel.getSystemName().equals("lump_scenario")) {
                holder.iSwitch.setImageResource(R.drawable.magic_on);
            } else {
                holder.iSwitch.setImageResource(R.drawable.lightbulb_on_24);
            }
        } else {

            if (equipmentModel.getSystemName().equals("lump_elevator")) {
                holder.iSwitch.setImageResource(R.drawable.elevator_item_off);
            } else if (equipmentModel.getSystemName().equals("lump_scenario")) {
                holder.iSwitch.setImageResource(R.drawable.magic_off);
            } else {
                holder.iSwitch.setImageResource(R.drawable.lightbulb_off_24);
            }

        }


        holder.cSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Elevators get a momentary press rather than a toggle, so the first value
                    // written is always "1" whatever the current state.
                    if (equipmentModel.getSystemName().equals("lump_elevator")) {

                        // Elevator: pulse the bit to "1", then reset it to "0" after a second
                        MyCode.modbusClient.writeMultiRegister(new OnRequestBackBms<String>() {
                            @Override
                            public void onSuccess(String result) {


                                // onFinish runs once after 1000 ms and writes "0"; onTick is
                                // empty. The reset starts only after the first write reports
                                // success, so a failed press is never followed by a "0" write.
                                new CountDownTimer(1000, 900) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    @Override
                                    public void onFinish() {

                                        MyCode.modbusClient.writeMultiRegister(new OnRequestBackBms<String>() {
                                            @Override
                                            public void onSuccess(String result) {


                                            }

                                            @Override
                                            public void onFailed(String errorMsg) {

                                            }

                                        }, equipmentModel.getIpMaster(), equipmentModel.getPortMaster(), 1, 0, myCode.writeBitsStringInRegister(subEquipment.getStartAddress(), subEquipment.getLengthAddress(), "0", MyCode.readShorts));


                                    }
                                }.start();
                            }

                            @Override
                            public void onFailed(String errorMsg) {

                            }

                        }, equipmentModel.getIpMaster(), equipmentModel.getPortMaster(), 1, 0, myCode.writeBitsStringInRegister(subEquipment.getStartAddress(), subEquipment.getLengthAddress(), "1", MyCode.readShorts));


                    }else {

                        // Toggle: a current value of "0" writes "1", and any other value,
                        // including "1", writes "0". The result string is only logged.
                        MyCode.modbusClient.writeMultiRegister(new OnRequestBackBms<String>() {
                            @Override
                            public void onSuccess(String result) {

                                Log.i("mysend", result + "");


                            }

                            @Override
                            public void onFailed(String errorMsg) {

                            }

                        }, equipmentModel.getIpMaster(), equipmentModel.getPortMaster(), 1, 0, myCode.writeBitsStringInRegister(subEquipment.getStartAddress(), subEquipment.getLengthAddress(), subEquipment.getValue().equals("0") ? "1" : "0", MyCode.readShorts));

                    }


                } catch (Exception e) {
                    // Only exceptions thrown while starting a write land here. Failures reported
                    // through onFailed are ignored.
                    Log.i("myhitec", "" + e.getMessage());
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return subEquipments.size();
    }

    /**
     * Holds the clickable card, the label and the icon of one item_switch row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private View cSwitch;
        private TextView tSwitch;
        private ImageView iSwitch;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.cSwitch = itemView.findViewById(R.id.cardSwitch);
            this.tSwitch = itemView.findViewById(R.id.textSwitch);
            this.iSwitch = itemView.findViewById(R.id.imgSwitch);
        }
    }

    /**
     * Each item's start address and length are used to read from the given register array, and the
     * string MyCode returns replaces that item's value. Every row is then rebound so the icons
     * follow the device.
     */
    public void readMemory(short[] readShorts) {


        for (int i = 0; i < subEquipments.size(); i++) {

            subEquipments.get(i).setValue(myCode.readBitsStringInRegister(subEquipments.get(i).getStartAddress(), subEquipments.get(i).getLengthAddress(), readShorts));

        }


        // A full refresh is used because any number of values may change in one poll.
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so the caller's changes show on the next bind.
     */
    public List<SubEquipmentInRoomEntity> getAllItem(){

        return this.subEquipments;
    }


}
