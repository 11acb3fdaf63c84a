/*
 * Shows calculator results as one card per PackageInfo, with size and validity, operator name and
 * price. A tap passes the row position to the ItemClickListener and is ignored when no listener
 * was given.
 */
package com.zenvodor.internetpackage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amaderlab.internet_calculator.R;
import com.zenvodor.internetpackage.listener.ItemClickListener;
import com.zenvodor.internetpackage.model.PackageInfo;
import com.zenvodor.internetpackage.utility_package.AppUtils;

import java.util.ArrayList;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultHolder> {
    private ArrayList<PackageInfo> items;
    private ItemClickListener clickListener;
    public class ResultHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView titleView,operatorView, priceView;
        CardView cardView;
        ResultHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            cardView=itemView.findViewById(R.id.card);
            titleView=itemView.findViewById(R.id.title);
             operatorView=itemView.findViewById(R.id.operator);
            priceView=itemView.findViewById(R.id.price);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) clickListener.onItemClick(v, getAdapterPosition());
        }
    }
    public ResultAdapter(ArrayList<PackageInfo> items, Context context, ItemClickListener itemClickListener) {
        this.items = items;
        this.clickListener = itemClickListener;
    }
    @Override
    public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_calculator_result, parent, false);
        ResultHolder holder = new ResultHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(ResultHolder holder, int position) {
        PackageInfo info=items.get(position);
        // Color.parseColor throws IllegalArgumentException when the description is not a color
        // string such as #RRGGBB, so every item's description must be one; queryPackages fills it
        // from the operator's color column.
        int color=Color.parseColor(info.getDescription());
        // The title joins the AppUtils-formatted size and validity with " | ".
        holder.titleView.setText(AppUtils.formatSize(info.getVolume())+" | "+ AppUtils.formatValidity(info.getValidity()));
        holder.operatorView.setText(info.getName());
        // The price is shown as its value followed by " Taka".
        holder.priceView.setText(info.getPrice()+" Taka");
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
}
