/*
 * Lists scenarios with a name and a favorite star, and reports taps on the star or on the whole
 * row to listeners the caller registers. The menu flag fixes the row layout at construction.
 * Positions passed to listeners index the current list, which getScenarioAt reads and
 * setScenarioFavorite can change one entry of.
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
import com.ixtevo.bms.model.ScenarioModel;

import java.util.List;

public class ScenarioAdapter extends RecyclerView.Adapter<ScenarioAdapter.ScenarioViewHolder> {
    private List<ScenarioModel> scenarioList;
    private OnImageFavoriteClickListener favoriteClickListener;
    private OnItemClickListener itemClickListener;
    /**
     * When true, rows use item_scenario_menu instead of item_scenario. Both layouts must contain
     * textScenarioName and img_favorite, or the holder or the bind throws.
     */
    boolean menu;
    public ScenarioAdapter(List<ScenarioModel> scenarioList , boolean menu) {
        this.scenarioList = scenarioList;
        this.menu = menu;
    }

    @NonNull
    @Override
    public ScenarioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scenario, parent, false);
        View newview;
        if (menu)
        {
            newview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scenario_menu, parent, false);
        }
        else {
            newview = view;
        }

        return new ScenarioViewHolder(newview);
    }

    @Override
    public void onBindViewHolder(@NonNull ScenarioViewHolder holder, int position) {
        ScenarioModel scenarioModel = scenarioList.get(position);
        holder.textViewScenarioName.setText(scenarioModel.getScenarioName());

        // A non-favorite shows star_24 and a favorite shows star_half_24.
        if(!scenarioModel.getFavorite()){
            holder.imageViewFavorite.setImageResource(R.drawable.star_24);
        }else {
            holder.imageViewFavorite.setImageResource(R.drawable.star_half_24);

        }
    }

    @Override
    public int getItemCount() {
        return scenarioList.size();
    }

    class ScenarioViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewScenarioName;
        private ImageView imageViewFavorite;

        public ScenarioViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewScenarioName = itemView.findViewById(R.id.textScenarioName);
            imageViewFavorite = itemView.findViewById(R.id.img_favorite);
            imageViewFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Listeners are read at click time, so they can be set after rows exist. A
                    // click that yields NO_POSITION, such as one on a row being removed, is
                    // dropped, and so is any click while no listener is set.
                    int position = getAdapterPosition();
                    if (favoriteClickListener != null && position != RecyclerView.NO_POSITION) {
                        favoriteClickListener.onImageFavoriteClick(position);
                    }

                }
            });

            itemView.setOnClickListener(v ->{
                    int position = getAdapterPosition();
                    if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(position);
                    }

            });

        }
    }




    /**
     * Throws if position is outside the current list.
     */
    public ScenarioModel getScenarioAt(int position) {
        return scenarioList.get(position);
    }

    /**
     * Swaps in the new list by reference and redraws all rows; setScenario does the same.
     */
    public void setScenarioList(List<ScenarioModel> newlist) {
        scenarioList = newlist;
        notifyDataSetChanged();
    }
    public void setScenario(List<ScenarioModel> scenarioList)
    {
        this.scenarioList = scenarioList;
        notifyDataSetChanged();
    }

    /**
     * Replaces one entry in the current list itself, so that list must support set and position
     * must be in range. Only that row is then rebound.
     */
    public  void setScenarioFavorite(int position , ScenarioModel model){

        scenarioList.set(position , model);
        notifyItemChanged(position);
    }
    public List<ScenarioModel> getScenarioList()
    {
        return scenarioList;
    }

    public void setOnImageFavoriteClickListener(OnImageFavoriteClickListener listener) {

        favoriteClickListener = listener;

    }

    public interface OnImageFavoriteClickListener {

        void onImageFavoriteClick(int position);

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;

    }
    public interface OnItemClickListener {

        void onItemClick(int position);

    }


}
