/*
 * Lists operators from a database cursor, one row per cursor row, with the operator name and a
 * bundled image, and opens OperatorDetailsActivity for a tapped row. Column 0 is read as the
 * operator id and column 1 as the name. Every row reads its data by moving the one shared cursor
 * to its position, so the cursor must stay open while the list is shown.
 */
package com.zenvodor.internetpackage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amaderlab.internet_calculator.R;
import com.zenvodor.internetpackage.ui.OperatorDetailsActivity;

public class OperatorListAdapter extends ArrayAdapter {

    private Activity activity;
    private Cursor cursor;
    public OperatorListAdapter(Activity activity, Cursor cursor) {
        super(activity, R.layout.row_operator_single_item);
        this.activity = activity;
        this.cursor=cursor;
    }

    @Override
    public int getCount() {
        // The count comes from the cursor, not from the ArrayAdapter's own list, which stays empty
        // because no objects are passed to the super constructor.
        return  cursor.getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cursor is moved before each read, since binding other rows moves it too.
        cursor.moveToPosition(position);
        String name = cursor.getString(1);
        String icon=cursor.getString(2);

        View view = convertView;
        if (null == view) {
            int resource = R.layout.row_operator_single_item;
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            view = layoutInflater.inflate(resource, parent, false);
        }
            // Bound on every call so a recycled view opens the operator of its current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent details = new Intent(activity, OperatorDetailsActivity.class);
                    // The cursor is moved again on tap because by then it may point at another
                    // row.
                    cursor.moveToPosition(position);
                    details.putExtra("operator_id", cursor.getInt(0));
                    activity.startActivity(details);
                }
            });

        TextView nameView = view.findViewById(R.id.op_name);
        nameView.setText(name);
        ImageView imageView=view.findViewById(R.id.op_image);
        int image = 0;
        // The image is picked by the value of the id column, mapping 1 to op1 through 5 to op5.
        switch (cursor.getInt(cursor.getColumnIndex("id"))) {
            case 1:
                image = R.drawable.op1;
                break;
            case 2:
                image = R.drawable.op2;
                break;
            case 3:
                image = R.drawable.op3;
                break;
            case 4:
                image = R.drawable.op4;
                break;
            case 5:
                image = R.drawable.op5;
                break;
        }
        imageView.setImageDrawable(activity.getResources().getDrawable(image));
        return view;
    }
}
