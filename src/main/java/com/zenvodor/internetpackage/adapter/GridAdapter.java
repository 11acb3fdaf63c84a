/*
 * Shows a grid of filter choices and keeps one of them marked as selected. Each FilterItem is
 * drawn one of two ways. An icon item is grayed by a zero-saturation color filter unless it is
 * selected. A label item is drawn as text inside a circle whose image and text color depend on
 * selection. A tap stores the tapped position as selectedPosition, reports it to the
 * ItemClickListener and rebinds every row, so the previous choice loses its highlight, and the
 * first item starts selected.
 */
package com.zenvodor.internetpackage.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amaderlab.internet_calculator.R;
import com.zenvodor.internetpackage.listener.ItemClickListener;
import com.zenvodor.internetpackage.model.FilterItem;

import java.util.ArrayList;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridHolder> {
    private ArrayList<FilterItem> items;
    private ItemClickListener clickListener;
    private Context context;
    /**
     * Color filter with saturation 0, so any icon it is applied to is drawn in grayscale; it is
     * built once in the constructor and shared by all rows.
     */
    ColorMatrixColorFilter grayFilter;
    /**
     * Adapter position of the highlighted item; it starts at 0 and changes only on a tap while a
     * listener is set.
     */
    private int selectedPosition;
    public class GridHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView titleView;
        public TextView nameView;
        public ImageView imageView;
        GridHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            titleView =itemView.findViewById(R.id.label);
            nameView =itemView.findViewById(R.id.name);
            imageView=itemView.findViewById(R.id.img);
        }
        @Override
        public void onClick(View v) {
            // Without a listener the tap is ignored and the selection does not move.
            if (clickListener != null){
                selectedPosition=getAdapterPosition();
                clickListener.onItemClick(v, getAdapterPosition());
                // Rebinds all rows, not just the two that changed, so the old selection's filter
                // and colors are reset too.
                notifyDataSetChanged();
            }
        }
    }
    public GridAdapter(ArrayList<FilterItem> items, Context context, ItemClickListener itemClickListener) {
        this.items = items;
        this.context=context;
        this.clickListener = itemClickListener;
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(matrix);
        selectedPosition=0;
    }
    @Override
    public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_single_row_grid_item, parent, false);
        GridHolder holder = new GridHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(GridHolder holder, int position) {
        FilterItem item=items.get(position);
        // -1 marks a label item without an icon; any other value is used as a drawable resource
        // id.
        if (item.getIconRes()!=-1){
            holder.imageView.setImageDrawable(context.getResources().getDrawable(item.getIconRes()));
            if (position!=selectedPosition)holder.imageView.setColorFilter(grayFilter);
            else holder.imageView.setColorFilter(null);
            // The holder may be recycled, so the texts a label item left are cleared.
            holder.titleView.setText(null);
            holder.nameView.setText(null);
        }else {
            holder.titleView.setText(null);
            holder.nameView.setText(item.getLabel());
            // Clears a gray filter that a recycled icon row may have left, so the circle keeps its
            // own colors.
            holder.imageView.setColorFilter(null);
            if (position==selectedPosition){
                holder.nameView.setTextColor(context.getResources().getColor(R.color.font_color_ring_selected));
                holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_colored));
            }else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.font_color_ring));
                holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.circle));
            }
        }
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

}
