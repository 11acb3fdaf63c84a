/*
 * Shows three rows of filter choices (operator, size, validity) above a list of matching packages.
 * Tapping a choice writes that choice's value into one slot of picks and reruns the repository
 * query, which refills results in place and refreshes its adapter. Tapping a result starts
 * PackageDetailsActivity with that package's ids. onCreate has to open the database and assign
 * resultAdapter before the first showResults call, which lists packages with no filter.
 */
package com.zenvodor.internetpackage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amaderlab.internet_calculator.R;
import com.zenvodor.internetpackage.adapter.GridAdapter;
import com.zenvodor.internetpackage.adapter.ResultAdapter;
import com.zenvodor.internetpackage.database.PackageRepository;
import com.zenvodor.internetpackage.listener.ItemClickListener;
import com.zenvodor.internetpackage.model.FilterItem;
import com.zenvodor.internetpackage.model.PackageInfo;
import com.zenvodor.internetpackage.utility_package.AppUtils;

import java.util.ArrayList;

/**
 * Finds the packages nearest to a chosen operator, size and validity. Each row of choices starts
 * on its first item, which sets no filter.
 */
public class InternetCalculatorActivity extends AppCompatActivity {
    /**
     * Most rows each query may return, for the list and for every refresh.
     */
    static final int RESULT_LIMIT = 10;
    PackageRepository database;
    // The operator id, the size in MB and the validity in days picked; 0 is any.
    int[] picks = new int[3];
    /**
     * showResults refills this list in place, and the result click reads it by position, so a
     * tapped position matches the list as last refreshed.
     */
    ArrayList<PackageInfo> results = new ArrayList<>();
    ResultAdapter resultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_calculator);
        database = new PackageRepository();
        // showResults queries this repository, so it must be opened before the first query at the
        // end of onCreate.
        database.open(this);

        ArrayList<FilterItem> operators = new ArrayList<>();
        // Value 0 in each row's first item matches the zeros picks starts with, so choosing it
        // removes that row's filter.
        operators.add(new FilterItem("all", -1, 0));
        int[] icons = {R.drawable.op1, R.drawable.op2, R.drawable.op3, R.drawable.op4, R.drawable.op5};
        // Operators get ids 1 to 5 in icon order, e.g. op2 gives 2, and no label, so their cells
        // show only the icon.
        for (int i = 0; i < icons.length; i++)
            operators.add(new FilterItem(null, icons[i], i + 1));
        ArrayList<FilterItem> sizes = new ArrayList<>();
        sizes.add(new FilterItem("any", -1, 0));
        for (int size : new int[]{100, 512, 1024, 2048, 5120})
            sizes.add(new FilterItem(AppUtils.formatSize(size), -1, size));
        ArrayList<FilterItem> validities = new ArrayList<>();
        validities.add(new FilterItem("any", -1, 0));
        // The value is kept in days, but the label is built from hours, e.g. 7 gives
        // formatValidity(168).
        for (int days : new int[]{1, 3, 7, 15, 30})
            validities.add(new FilterItem(AppUtils.formatValidity(days * 24), -1, days));
        // -1 is the value that the repository query takes as unlimited validity.
        validities.add(new FilterItem("Unlimited", -1, -1));
        // The last argument is the slot of picks that this row's taps write.
        setupGrid(R.id.operator_grid, operators, 0);
        setupGrid(R.id.size_grid, sizes, 1);
        setupGrid(R.id.validity_grid, validities, 2);

        RecyclerView resultView = (RecyclerView) findViewById(R.id.results);
        resultView.setLayoutManager(new LinearLayoutManager(this));
        // The package id goes out as a String extra and the operator id as an int extra, e.g.
        // "202" and 2.
        resultAdapter = new ResultAdapter(results, this, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PackageInfo info = results.get(position);
                Intent intent = new Intent(InternetCalculatorActivity.this, PackageDetailsActivity.class);
                intent.putExtra("package_id", String.valueOf(info.getId()));
                intent.putExtra("operator_id", info.getOperatorId());
                startActivity(intent);
            }
        });
        resultView.setAdapter(resultAdapter);
        // This must come after resultAdapter is set, because showResults notifies it.
        showResults();
    }

    private void setupGrid(int viewId, final ArrayList<FilterItem> items, final int pick) {
        RecyclerView grid = (RecyclerView) findViewById(viewId);
        // The span count equals the number of items, so all of a row's choices sit on one line.
        grid.setLayoutManager(new GridLayoutManager(this, items.size()));
        grid.setAdapter(new GridAdapter(items, this, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap on position 3 of the size row stores 1024 in picks[1].
                picks[pick] = items.get(position).getValue();
                showResults();
            }
        }));
    }

    private void showResults() {
        results.clear();
        // Arguments run operator, size, validity, then the row cap.
        results.addAll(database.queryPackages(picks[0], picks[1], picks[2], RESULT_LIMIT));
        resultAdapter.notifyDataSetChanged();
    }
}
