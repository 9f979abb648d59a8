/*
 * Binds a list of RoomModel to rows inflated from item_room and shows each room's name in
 * textRoomName. A tap passes the bound position to the listener set through
 * setOnItemClickListener, and the caller turns that position back into a room with getRoomAt.
 * setRooms replaces the whole list and redraws every row.
 */
package com.ixtevo.bms.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtevo.bms.R;
import com.ixtevo.bms.model.RoomModel;

import java.util.List;

/**
 * Shows the rooms by name; a tap reports the row position.
 */
public class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.RoomViewHolder> {

    public class RoomViewHolder extends RecyclerView.ViewHolder {

        public TextView roomName;

        public RoomViewHolder(@NonNull View itemView) {
            super(itemView);
            roomName = itemView.findViewById(R.id.textRoomName);
        }
    }

    /**
     * Kept by reference, not copied. getItemCount, onBindViewHolder and getRoomAt all read it, so
     * it must be non-null before the list is first laid out.
     */
    private List<RoomModel> mRooms;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public RoomAdapter(List<RoomModel> rooms) {
        mRooms = rooms;
    }

    @NonNull
    @Override
    public RoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room, parent, false);
        return new RoomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RoomViewHolder holder, int position) {
        holder.roomName.setText(mRooms.get(position).getRoomName());
        // The listener field is read at tap time, not at bind time, so a listener set after
        // binding still gets taps; with none set, a tap does nothing. The position passed on is
        // the one captured when the row was bound.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRooms.size();
    }

    public RoomModel getRoomAt(int position) {
        return mRooms.get(position);
    }

    public void setRooms(List<RoomModel> rooms) {
        mRooms = rooms;
        // No finer change is reported, so every visible row is rebound.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(RoomAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }
}
