/*
 * Drives curtains whose open and close commands are stored as consecutive pairs of sub-equipment
 * entries, with one row per pair offering open, stop and close buttons. Display state comes from
 * the entries' values, which readMemory decodes from a register snapshot before redrawing. Each
 * button builds a register array from MyCode.readShorts with the pair's two command bits set for
 * that action. It then sends the array through MyCode.modbusClient to the master address and port
 * of the equipment given at construction. The list must hold each pair in open-then-close order,
 * since position arithmetic alone pairs the entries.
 */
package com.ixtevo.bms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtevo.bms.R;
import com.ixtevo.bms.app.Log;
import com.ixtevo.bms.app.MyCode;
import com.ixtevo.bms.database.SubEquipmentInRoomEntity;
import com.ixtevo.bms.modbus.OnRequestBackBms;
import com.ixtevo.bms.model.EquipmentModel;

import java.util.List;

public class MultiCurtainAdapter extends RecyclerView.Adapter<MultiCurtainAdapter.ViewHolder> {

    private List<SubEquipmentInRoomEntity> subEquipments;
    MyCode myCode;
    EquipmentModel equipmentModel;

    /**
     * Taken from the parent in each onCreateViewHolder call, so it is not set until the first row
     * is created.
     */
    Context context;


    public MultiCurtainAdapter(List<SubEquipmentInRoomEntity> subEquipments, EquipmentModel equipmentModel) {
        this.subEquipments = subEquipments;
        myCode=new MyCode();
        this.equipmentModel=equipmentModel;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tCurtainOpen,tCurtainClose;
        private CardView cCurtainOpen,cCurtainStop,cCurtainClose;
        private ImageView iCurtainOpen,iCurtainStop,iCurtainClose;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cCurtainOpen=itemView.findViewById(R.id.card_curtain_open);
            cCurtainStop=itemView.findViewById(R.id.card_curtain_stop);
            cCurtainClose=itemView.findViewById(R.id.card_curtain_close);
            iCurtainOpen=itemView.findViewById(R.id.img_curtain_open);
            iCurtainStop=itemView.findViewById(R.id.img_curtain_stop);
            iCurtainClose=itemView.findViewById(R.id.img_curtain_close);
            tCurtainClose=itemView.findViewById(R.id.text_curtain_close);
            tCurtainOpen=itemView.findViewById(R.id.text_curtain_open);
        }
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context=parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_curtain,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each row uses a pair of entries: open and close
        SubEquipmentInRoomEntity subEquipment=subEquipments.get(position*2);
        // Row 1 reads entries 2 and 3; getItemCount halves the size, so these indexes stay in
        // range.
        SubEquipmentInRoomEntity subEquipment2=subEquipments.get(position*2+1);
        holder.tCurtainOpen.setText(""+subEquipment.getSubEquipmentName());
        holder.tCurtainClose.setText(""+subEquipment2.getSubEquipmentName());
        // Exactly one button is drawn red: open if its bit is "1", otherwise close if its bit is
        // "1", otherwise stop. If both bits read "1", open takes precedence.
        if(subEquipment.getValue().equals("1")){
            holder.iCurtainStop.setImageResource(R.drawable.curtain_stop);
            holder.iCurtainClose.setImageResource(R.drawable.curtain_close);
            holder.iCurtainOpen.setImageResource(R.drawable.curtain_open_red);
        }
        else if(subEquipment2.getValue().equals("1")){
            holder.iCurtainStop.setImageResource(R.drawable.curtain_stop);
            holder.iCurtainClose.setImageResource(R.drawable.curtain_close_red);
            holder.iCurtainOpen.setImageResource(R.drawable.curtain_open);
        }
        else{
            holder.iCurtainStop.setImageResource(R.drawable.curtain_stop_red);
            holder.iCurtainClose.setImageResource(R.drawable.curtain_close);
            holder.iCurtainOpen.setImageResource(R.drawable.curtain_open);
        }
        // The listeners capture this pair's entities, so a tap writes to the addresses of the pair
        // bound here.
        holder.cCurtainOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Open sets the open bit to "1" and clears the close bit. The first call
                    // starts from the shared snapshot MyCode.readShorts, and the second applies
                    // the close bit to that result, so both changes go out in one write.
                    short[] resultShort =MyCode.writeBitsStringInRegister(subEquipment.getStartAddress(),subEquipment.getLengthAddress(),"1",MyCode.readShorts);
                    resultShort =MyCode.writeBitsStringInRegister(subEquipment2.getStartAddress(),subEquipment2.getLengthAddress(),"0",resultShort);
                    // The whole array is sent in a single write, with 1 and 0 as the last numeric
                    // arguments. Both callbacks are empty, so the displayed state changes only
                    // when readMemory is next called with fresh data.
                    MyCode.modbusClient.writeMultiRegister(new OnRequestBackBms<String>() {
                        @Override
                        public void onSuccess(final String str) {
                        }

                        @Override
                        public void onFailed(String str) {
                        }
                    }, equipmentModel.getIpMaster(), equipmentModel.getPortMaster(),1, 0, resultShort);
                } catch (Exception e) {
                    // Exceptions from building or sending the array are logged, and the tap has no
                    // other effect.
                    Log.i("myhitec",""+ e.getMessage());
                }
            }
                });
        holder.cCurtainStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Stop clears both bits, unlike open and close, which each set one of them.
                    short[] resultShort =MyCode.writeBitsStringInRegister(subEquipment.getStartAddress(),subEquipment.getLengthAddress(),"0",MyCode.readShorts);
                    resultShort =MyCode.writeBitsStringInRegister(subEquipment2.getStartAddress(),subEquipment2.getLengthAddress(),"0",resultShort);
                    MyCode.modbusClient.writeMultiRegister(new OnRequestBackBms<String>() {
                        @Override
                        public void onSuccess(final String str) {
                        }

                        @Override
                        public void onFailed(String str) {
                        }
                    }, equipmentModel.getIpMaster(), equipmentModel.getPortMaster(),1, 0, resultShort);
                } catch (Exception e) {
                    Log.i("myhitec",""+ e.getMessage());
                }
            }
        });
        holder.cCurtainClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Close mirrors open: the open bit is cleared and the close bit is set.
                    short[] resultShort =MyCode.writeBitsStringInRegister(subEquipment.getStartAddress(),subEquipment.getLengthAddress(),"0",MyCode.readShorts);
                    resultShort =MyCode.writeBitsStringInRegister(subEquipment2.getStartAddress(),subEquipment2.getLengthAddress(),"1",resultShort);
                    MyCode.modbusClient.writeMultiRegister(new OnRequestBackBms<String>() {
                        @Override
                        public void onSuccess(final String str) {
                        }
                        @Override
                        public void onFailed(String str) {
                        }
                    }, equipmentModel.getIpMaster(), equipmentModel.getPortMaster(),1, 0, resultShort);
                } catch (Exception e) {
                    Log.i("myhitec",""+ e.getMessage());
                }
            }
        });

    }
    @Override
    public int getItemCount() {
        // Integer division drops a trailing unpaired entry: 5 entries give 2 rows, and the fifth
        // is never shown.
        return subEquipments.size()/2;
    }


    /**
     * Decodes every entry, including an unpaired last one, and then redraws all rows.
     */
    public void readMemory(short[] shortArray) {

        for (int i=0;i<subEquipments.size();i++){
            subEquipments.get(i).setValue(MyCode.readBitsStringInRegister(subEquipments.get(i).getStartAddress(),subEquipments.get(i).getLengthAddress(),shortArray));
        }
        notifyDataSetChanged();
    }


    public List<SubEquipmentInRoomEntity> getAllItem() {
        return subEquipments;
    }
}
