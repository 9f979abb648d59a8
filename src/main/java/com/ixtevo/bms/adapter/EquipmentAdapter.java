/*
 * Lists equipment rows in a RecyclerView, each with a name, an icon chosen from the equipment's
 * system name, and a filled or outlined heart for its favorite flag. Taps go to two separate
 * listeners, one for the heart image and one for the whole row. Both are wired once per holder and
 * resolve the position at tap time, so recycled rows report their current index. Callers change
 * the data either by swapping the whole list with setEquipment or by replacing one entry with
 * setEquipmentFavorite, which redraws only that row.
 */
package com.ixtevo.bms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtevo.bms.R;
import com.ixtevo.bms.app.MyCode;
import com.ixtevo.bms.model.EquipmentModel;

import java.util.List;

public class EquipmentAdapter extends RecyclerView.Adapter<EquipmentAdapter.EquipmentViewHolder> {

    private List<EquipmentModel> equipmentList;
    private OnImageFavoriteClickListener favoriteClickListener;
    private OnItemClickListener itemClickListener;
    Context context;
    MyCode myCode;

    // Constructor
    public EquipmentAdapter(Context context,List<EquipmentModel> equipmentList) {
        this.equipmentList = equipmentList;
        this.context=context;
        myCode=new MyCode();
    }

    @NonNull
    @Override
    public EquipmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_equipment, parent, false);
        return new EquipmentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull EquipmentViewHolder holder, int position) {
        EquipmentModel currentEquipment = equipmentList.get(position);
        holder.textViewEquipmentName.setText(currentEquipment.getEquipmentName());
        // Only the exact name "lump" takes this branch. Longer names such as "lump_spot" fall
        // through to the substring checks below, which is what makes the later "lump..." branches
        // reachable.
        if (currentEquipment.getSystemName().equals("lump")) {
            holder.imageEquipmentIcon.setImageResource(R.drawable.lamp_on);
        }else if(currentEquipment.getSystemName().contains("lock")) {
            holder.imageEquipmentIcon.setImageResource(R.drawable.lock);
        }else if(currentEquipment.getSystemName().contains("alarm")) {
            holder.imageEquipmentIcon.setImageResource(R.drawable.alarm_lamp_red);
        }else if(currentEquipment.getSystemName().contains("curtain_up")) {
            holder.imageEquipmentIcon.setImageResource(R.drawable.curtain_up);
        }else if(currentEquipment.getSystemName().contains("curtain")) {
            holder.imageEquipmentIcon.setImageResource(R.drawable.curtains);
        }else if(currentEquipment.getSystemName().contains("split")) {
            holder.imageEquipmentIcon.setImageResource(R.drawable.split);
        }else if(currentEquipment.getSystemName().contains("rgb")) {
            holder.imageEquipmentIcon.setImageResource(R.drawable.rgb);
        }else if(currentEquipment.getSystemName().contains("temp")) {
            holder.imageEquipmentIcon.setImageResource(R.drawable.temperature);
        }else if(currentEquipment.getSystemName().contains("lump2")) {
            holder.imageEquipmentIcon.setImageResource(R.drawable.chandelier);
        }else if(currentEquipment.getSystemName().contains("lump_fan")) {
            holder.imageEquipmentIcon.setImageResource(R.drawable.fan);
        }
        else if(currentEquipment.getSystemName().contains("cooler")) {
            holder.imageEquipmentIcon.setImageResource(R.drawable.cooler);
        }
        else if(currentEquipment.getSystemName().contains("fanCoil")) {
            holder.imageEquipmentIcon.setImageResource(R.drawable.fan_coil);
        }
        else if(currentEquipment.getSystemName().contains("lump_spot")) {
            holder.imageEquipmentIcon.setImageResource(R.drawable.spotlight);
        }
        else if(currentEquipment.getSystemName().contains("lump_wall")) {
            holder.imageEquipmentIcon.setImageResource(R.drawable.wall_lamp);
        }
        else if(currentEquipment.getSystemName().contains("lump_hide")) {
            holder.imageEquipmentIcon.setImageResource(R.drawable.cornice_light);
        }
        else if(currentEquipment.getSystemName().contains("lump_view")) {
            holder.imageEquipmentIcon.setImageResource(R.drawable.lamp_view);
        }
        else if(currentEquipment.getSystemName().contains("lump_halogen")) {
            holder.imageEquipmentIcon.setImageResource(R.drawable.halogen_black);
        }
       else if(currentEquipment.getSystemName().contains("lump_elevator")) {
            holder.imageEquipmentIcon.setImageResource(R.drawable.elevator);
        }
      else if(currentEquipment.getSystemName().contains("lump_scenario")) {
            holder.imageEquipmentIcon.setImageResource(R.drawable.magic_wand);
        }
        // A false flag shows the outlined heart; any other value shows the filled one.
        if(currentEquipment.getFavorite()==false)
            holder.imageViewFavorite.setImageResource(R.drawable.baseline_favorite_border_24);
        else
            holder.imageViewFavorite.setImageResource(R.drawable.baseline_favorite_24);
    }

    @Override
    public int getItemCount() {
        return equipmentList.size();
    }

    // This method returns the equipment at the given position
    public EquipmentModel getEquipmentAt(int position) {
        return equipmentList.get(position);
    }

    // This method sets the list of equipment
    public void setEquipment(List<EquipmentModel> equipmentList) {
        // The adapter keeps the caller's list object itself, so later edits made through
        // setEquipmentFavorite also change that same list.
        this.equipmentList = equipmentList;
        notifyDataSetChanged();
    }

    // This method sets the favorite status for a specific position
    public void setEquipmentFavorite(int position,EquipmentModel equipment) {
        // The position must lie within the current list, or List.set throws. Only this row is
        // rebound, so the other rows keep their drawn state.
        equipmentList.set(position, equipment);
        notifyItemChanged(position);
    }
    /**
     * Returns the live list the adapter holds; edits made through it are not drawn until a notify
     * call.
     */
    public List<EquipmentModel> getEquipmentList() {
        return equipmentList;
    }

    public interface OnImageFavoriteClickListener {
        void onImageFavoriteClick(int position);
    }

    public void setOnImageFavoriteClickListener(OnImageFavoriteClickListener listener) {
        this.favoriteClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Listeners are attached here, once per holder, rather than in onBindViewHolder. They
     * therefore look up the position when tapped and read the adapter's listener fields at that
     * moment, so listeners set after rows were created still receive taps.
     */
    class EquipmentViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewEquipmentName;
        private ImageView imageEquipmentIcon;
        private ImageView imageViewFavorite;

        public EquipmentViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewEquipmentName = itemView.findViewById(R.id.textEquipmentName);
            imageEquipmentIcon = itemView.findViewById(R.id.imageEquipmentIcon);
            imageViewFavorite= itemView.findViewById(R.id.img_favorite);

            imageViewFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // getAdapterPosition gives NO_POSITION while a row is being removed or before the
                // layout catches up; such taps are dropped instead of reporting a stale index.
                if (favoriteClickListener != null && position != RecyclerView.NO_POSITION) {
                    favoriteClickListener.onImageFavoriteClick(position);
                }
            }
        });
            itemView.setOnClickListener(view -> {
            int position = getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(position);
            }
        });
    }}
}
