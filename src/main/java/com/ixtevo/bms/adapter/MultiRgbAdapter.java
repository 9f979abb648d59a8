/*
 * Shows one color swatch per sub-equipment entry, decoding each entry's value as a bit string of
 * three 16-bit channels. readMemory refreshes the values from a register snapshot and redraws.
 * Taps on a swatch are reported by position to an optional listener. The two static helpers
 * convert between channel integers and that bit-string form.
 */
package com.ixtevo.bms.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtevo.bms.R;
import com.ixtevo.bms.app.Log;
import com.ixtevo.bms.app.MyCode;
import com.ixtevo.bms.database.SubEquipmentInRoomEntity;
import com.skydoves.colorpickerview.ColorPickerView;

import java.util.List;

public class MultiRgbAdapter extends RecyclerView.Adapter<MultiRgbAdapter.ViewHolder> {
    private List<SubEquipmentInRoomEntity> subEquipments;
    MyCode myCode;
    private OnItemClickListener itemClickListener;


    public MultiRgbAdapter(List<SubEquipmentInRoomEntity> subEquipments) {
        this.subEquipments = subEquipments;
        myCode=new MyCode();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ColorPickerView cReadRgb;
        private TextView tRgb;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cReadRgb=itemView.findViewById(R.id.cReadRgb);
            tRgb=itemView.findViewById(R.id.textRgb);
            // Attached once per holder, so the position is looked up at tap time, and taps during
            // removal (NO_POSITION) are dropped.
            cReadRgb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }


    @NonNull
    @Override
    public MultiRgbAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rgb,parent,false);
        return new MultiRgbAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MultiRgbAdapter.ViewHolder holder, int position) {
        // A value shorter than 32 characters, or one with digits other than 0 and 1, throws in the
        // decoder; the error is logged and the swatch keeps its earlier color.
        try {
            SubEquipmentInRoomEntity subEquipment=subEquipments.get(position);
            holder.tRgb.setText(subEquipment.getSubEquipmentName());
            int[] resultInt=convertStringToColor(subEquipment.getValue());
            // convertStringToColor returns chunks in string order, and Color.rgb here takes the
            // third chunk as red and the first as blue; for example, chunks [1, 2, 3] give rgb(3,
            // 2, 1).
            holder.cReadRgb.setInitialColor(Color.rgb(resultInt[2],resultInt[1],resultInt[0]));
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

    public void readMemory(short[] shortArray) {

        for (int i=0;i<subEquipments.size();i++){
            subEquipments.get(i).setValue(MyCode.readBitsStringInRegister(subEquipments.get(i).getStartAddress(),subEquipments.get(i).getLengthAddress(),shortArray));
        }
        notifyDataSetChanged();
    }

    public static int[] convertStringToColor(String pattern) {

        int[] colorArray = new int[3];
        String[] colorStrings = new String[3];
        // The first two parts are fixed at 16 characters, but the third takes everything from
        // index 32 to the end, so it is exactly 16 only when the value is 48 characters long.
        colorStrings[0] = pattern.substring(0, 16);
        colorStrings[1] = pattern.substring(16, 16 * 2);
        colorStrings[2] = pattern.substring(16 * 2);

        // Parse each binary part into an integer
        for (int i = 0; i < 3; i++) {
            colorArray[i] = Integer.parseInt(colorStrings[i], 2); // 2 là cơ số nhị phân
        }
        return colorArray;
    }

    public static String convertColorToString(int red, int green, int blue) {

        // %16s left-pads with spaces, which are then turned into zeros: 5 becomes "101" and then
        // thirteen zeros followed by "101". Widths are not capped, so a value over 65535 gives
        // more than 16 digits and a result longer than 48 characters.
        String redStr = String.format("%16s", Integer.toBinaryString(red)).replace(' ', '0');
        String greenStr = String.format("%16s", Integer.toBinaryString(green)).replace(' ', '0');
        String blueStr = String.format("%16s", Integer.toBinaryString(blue)).replace(' ', '0');

        // Channels are joined as red, green, blue, each normally 16 characters.
        return redStr + greenStr + blueStr;
    }


    public List<SubEquipmentInRoomEntity> getAllItem() {
        return subEquipments;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
