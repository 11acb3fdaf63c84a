/*
 * Builds a list of package cards for one operator and package type. onCreate copies the values
 * that newInstance put in the arguments bundle into fields. The fragment lifecycle then runs
 * onCreateView, which uses those fields to query a PackageRepository: first the tables for that
 * operator and type, then the packages of each table. Each table adds a label, then a card holding
 * a header row tinted with the operator color and one row per package. Each row's get-now button
 * opens PackageDetailsActivity with that package's id and the operator id.
 */
package com.zenvodor.internetpackage.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amaderlab.internet_calculator.R;
import com.zenvodor.internetpackage.database.PackageRepository;
import com.zenvodor.internetpackage.utility_package.AppUtils;

/**
 * Shows the package tables of one operator and package type as cards. The fields are read from the
 * arguments bundle in onCreate, so they are unset until that runs.
 */
public class PrepaidFragment extends Fragment{
	/**
	 * Set from the arguments in onCreate and passed to the table query in onCreateView.
	 */
	String packageType;
	/**
	 * Bundle keys shared by newInstance and onCreate, so a value only round-trips when both sides
	 * use the same key.
	 */
	static String operatorIdKey = "PM1";
	static String colorKey = "PM2";
	static String nameKey = "PM3";
	static String packageTypeKey = "PM4";
	private int operatorId;
	private String color;
	private String operatorName;

	/**
	 * Builds the fragment through an arguments bundle rather than constructor fields, so the
	 * values can be read back in onCreate.
	 */
	public static PrepaidFragment newInstance(int operatorId, String color, String operatorName, String packageType) {
		PrepaidFragment fragment = new PrepaidFragment();
		Bundle args = new Bundle();
		args.putInt(operatorIdKey, operatorId);
		args.putString(colorKey, color);
		args.putString(nameKey, operatorName);
		args.putString(packageTypeKey, packageType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment host adds the returned view itself; cards are
		// appended to the linearLayout inside it.
		final View v = inflater.inflate(R.layout.fragment_prepaid, container, false);
		LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.linearLayout);
		PackageRepository repo = new PackageRepository();
		repo.open(getActivity());
		final Cursor tableCursor = repo.getTableNames(operatorId, packageType);
		// One card per package table, each with a title row and one row per package.
		for(int i = 0; i< tableCursor.getCount() ; i++){
			View buildCard = LayoutInflater.from(getActivity()).inflate(R.layout.package_detail_card, null, false);
			CardView cv = (CardView) buildCard.findViewById(R.id.detail_card);
			LinearLayout packageDetailLinear = (LinearLayout) cv.findViewById(R.id.package_detail_linear);
			final View buildTitle = inflater.inflate(R.layout.package_title_row, container, false);
			View textViewLayout = LayoutInflater.from(getActivity()).inflate(R.layout.package_table_label_text_view, null, false);
			TextView textView = (TextView) textViewLayout.findViewById(R.id.title);
			// The cursor must be on row i before it is read; column 1 holds the table's label
			// text.
			tableCursor.moveToPosition(i);
			textView.setText(tableCursor.getString(1));
			// The label goes into the outer layout before the card is added at the end of the
			// iteration, so each label sits above its own card.
			linearLayout.addView(textViewLayout);
			// Color.parseColor throws IllegalArgumentException for a string it can't parse, so the
			// color argument must be a valid color string such as "#RRGGBB".
			buildTitle.findViewById(R.id.validity).setBackgroundColor(Color.parseColor(color));
			buildTitle.findViewById(R.id.price).setBackgroundColor(Color.parseColor(color));
			buildTitle.findViewById(R.id.volume).setBackgroundColor(Color.parseColor(color));
			buildTitle.findViewById(R.id.get_now).setBackgroundColor(Color.parseColor(color));
			packageDetailLinear.addView(buildTitle);
			// Packages are looked up by the table row's id column, and this cursor is closed
			// before the next table is read.
			final Cursor c = repo.getPackagesByTable(tableCursor.getInt(tableCursor.getColumnIndex("id")));
			for(int j = 0; j < c.getCount(); j++){
				c.moveToPosition(j);
				final String packageId = c.getString(c.getColumnIndex("id"));
				View buildRow = inflater.inflate(R.layout.row_package_details_both_fragment, container, false);
				TextView validityText = (TextView) buildRow.findViewById(R.id.validity);
				TextView volumeText = (TextView) buildRow.findViewById(R.id.volume);
				TextView priceText = (TextView) buildRow.findViewById(R.id.price);
				// Validity is read as hours, so 72 shows as "3 days"; size is a megabyte count, so
				// "1536" shows as "1.5 GB".
				validityText.setText(AppUtils.formatValidity(c.getInt(c.getColumnIndex("validity"))));
				volumeText.setText(AppUtils.formatSizeString(c.getString(c.getColumnIndex("size"))));
				priceText.setText(c.getString(c.getColumnIndex("price")) + " tk");
				// packageId is a final local made fresh on each iteration, so each button's
				// listener keeps its own row's id.
				buildRow.findViewById(R.id.get_now).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent packageDetailIntent = new Intent(getActivity(), PackageDetailsActivity.class);
						packageDetailIntent.putExtra("package_id", ""+packageId);
						packageDetailIntent.putExtra("operator_id", operatorId);
						startActivity(packageDetailIntent);
					}
				});
				packageDetailLinear.addView(buildRow);
			}
			c.close();
			linearLayout.addView(buildCard);
		}
		tableCursor.close();
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Without arguments the fields keep their defaults: operatorId 0 and null strings.
		if (getArguments() != null) {
			operatorId = getArguments().getInt(operatorIdKey);
			color = getArguments().getString(colorKey);
			operatorName = getArguments().getString(nameKey);
			packageType = getArguments().getString(packageTypeKey);
		}
	}
}
