/*
 * Shows one alarm row per sub-equipment entry, with a red lamp when the entry's decoded value is
 * "1" and a plain lamp otherwise. readMemory refreshes every entry's value from a register
 * snapshot, addressed by each entry's start address and length, and then redraws the whole list.
 */
package com.ixtevo.bms.adapter;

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

import java.util.List;

public class MultiAlarmAdapter extends RecyclerView.Adapter<MultiAlarmAdapter.ViewHolder> {
    private List<SubEquipmentInRoomEntity> subEquipments;
    MyCode myCode;

    public MultiAlarmAdapter(List<SubEquipmentInRoomEntity> subEquipments) {
        this.subEquipments = subEquipments;
        myCode=new MyCode();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tAlarm;
        private ImageView iAlarm;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iAlarm=itemView.findViewById(R.id.imgAlarm);
            tAlarm=itemView.findViewById(R.id.textAlarm);
        }
    }


    @NonNull
    @Override
    public MultiAlarmAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm,parent,false);
        return new MultiAlarmAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MultiAlarmAdapter.ViewHolder holder, int position) {
        // Any failure while binding, such as a null value, is logged, and the row is left partly
        // bound instead of crashing the list.
        try {
            SubEquipmentInRoomEntity subEquipment=subEquipments.get(position);
            holder.tAlarm.setText(subEquipment.getSubEquipmentName());
            // Only the exact string "1" counts as active; "0", an empty string or a multi-bit
            // value such as "01" all show the idle lamp.
            if(subEquipment.getValue().equals("1")){
               holder.iAlarm.setImageResource(R.drawable.alarm_lamp_red);
            }
            else{
                holder.iAlarm.setImageResource(R.drawable.alarm_lamp);
            }
        } catch (Exception e) {
            Log.i("myhitec","errorAdpterRgb:" + e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return subEquipments.size();
    }

    public SubEquipmentInRoomEntity getItem(int position) {
        return subEquipments.get(position);
    }

    /**
     * Changes the entities in place, so the list returned by getAllItem sees the new values. The
     * same array is handed to the decoder for every entry, with each entry's own start address and
     * length.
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
