/*
 * Adapts a cursor of ad rows to list items that show a title, description, size text and image,
 * and open a link when tapped. Every value is read straight from the shared cursor by column
 * position. The cursor is moved both in getView and in the click handler, and the adapter does not
 * close it.
 */
package com.zenvodor.internetpackage.utility_package;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amaderlab.internet_calculator.R;

public class AdAdapter extends ArrayAdapter {
    private Activity activity;
    private Cursor cursor;

    public AdAdapter(Activity activity, Cursor cursor) {
        super(activity, R.layout.ads_single_item);
        this.activity = activity;
        this.cursor = cursor;
    }

    @Override
    public int getCount() {
        // The count comes from the cursor rather than from the ArrayAdapter's own item list.
        return cursor.getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Columns used: 1 is the title, 2 the description, 5 the size text, 0 is appended to the
        // image path, and 4 is the URI opened on click.
        cursor.moveToPosition(position);
        String titleText, descriptionText, size;
        titleText = cursor.getString(1);
        descriptionText = cursor.getString(2);
        size = cursor.getString(5);
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.ads_single_item, parent, false);
        }
        // Bound on every call so a recycled view opens the link of its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor has to be moved again because later getView calls will have moved it
                // by the time the item is tapped.
                cursor.moveToPosition(position);
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(cursor.getString(4))));
            }
        });
        TextView title, description, sizeTextView;
        title = convertView.findViewById(R.id.title);
        description = convertView.findViewById(R.id.description);
        sizeTextView = convertView.findViewById(R.id.size);
        ImageView image = convertView.findViewById(R.id.list_item_icon);
        AppUtils.loadImage(activity, image,"https://ads.example/api/ad/ads/"+cursor.getString(0));
        sizeTextView.setText(size);
        title.setText(titleText);
        description.setText(descriptionText);
        return convertView;
    }
}
