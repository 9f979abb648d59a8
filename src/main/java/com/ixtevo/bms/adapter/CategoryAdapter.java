/*
 * Shows equipment categories in a RecyclerView list. One of two row layouts is chosen from the
 * menu flag given at construction, and each row's icon is picked from substrings of the category's
 * system name. The list reference is kept as given and can be swapped as a whole through
 * setEquipmentCategory, which redraws every row. Row taps are passed as positions to one listener
 * that callers register afterwards; until one is set, taps do nothing.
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
import com.ixtevo.bms.database.EquipmentCategoryEntity;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView categoryName;
        public ImageView categoryImage;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.textCategoryName);
            categoryImage = itemView.findViewById(R.id.imageCategoryIcon);
        }
    }

    private Context mContext;
    private List<EquipmentCategoryEntity> mCategories;
    private OnItemClickListener listener;
    /**
     * Set once in the constructor; when true, every row uses the menu layout instead of the plain
     * one.
     */
    boolean menu =false;

    public interface OnItemClickListener{
        public void onItemClick(int position);
    }

    public CategoryAdapter(Context context, List<EquipmentCategoryEntity> categories,boolean menu) {
        mContext=context;
        mCategories=categories;
        this.menu=menu;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The plain layout is always inflated first and then replaced by the menu layout when the
        // flag is set, so the holder is built from whichever view was inflated last.
        View v= LayoutInflater.from(mContext).inflate(R.layout.item_category,parent,false);
        if(menu)
            v=LayoutInflater.from(mContext).inflate(R.layout.item_category_menu,parent,false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        EquipmentCategoryEntity equipmentCategoryCurrent = mCategories.get(position);
        holder.categoryName.setText(equipmentCategoryCurrent.getCategoryName());
        // Checks run in this order and the first match wins, so a system name containing both
        // "air" and "general" gets the air icon. A name matching none of them leaves whatever
        // image the view already holds.
        if(equipmentCategoryCurrent.getSystemName().contains("lump")){
            holder.categoryImage.setImageResource(R.drawable.light_mode);
        }else if(equipmentCategoryCurrent.getSystemName().contains("security")){
            holder.categoryImage.setImageResource(R.drawable.security_category);
        }else if(equipmentCategoryCurrent.getSystemName().contains("curtain")){
            holder.categoryImage.setImageResource(R.drawable.curtain);
        }else if(equipmentCategoryCurrent.getSystemName().contains("air")){
            holder.categoryImage.setImageResource(R.drawable.air);
        }else if(equipmentCategoryCurrent.getSystemName().contains("general")){
            holder.categoryImage.setImageResource(R.drawable.general_category);
        }
        // The lambda captures the position passed to this bind, so the listener receives that
        // index as of binding time, not the holder's current adapter position.
        holder.itemView.setOnClickListener(view -> {
            if(listener!=null){
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    /**
     * Indexes the current list directly; a position out of range throws from List.get.
     */
    public EquipmentCategoryEntity getEquipmentCategoryAt(int position) {
        return mCategories.get(position);
    }


    /**
     * Replaces the held reference and then redraws all rows, since no per-item change is computed.
     */
    public void setEquipmentCategory(List<EquipmentCategoryEntity> categories){
        mCategories=categories;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(CategoryAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

}
