/*
 * Tests the package calculator two ways. One test goes from the launcher's button through picks to
 * a result's details intent. The other calls the repository query directly, with each filter and
 * limit. Rows are read only at adapter position 0, so that row must be laid out when read.
 */
package com.zenvodor.internetpackage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.amaderlab.internet_calculator.R;
import com.zenvodor.internetpackage.database.PackageRepository;
import com.zenvodor.internetpackage.model.PackageInfo;
import com.zenvodor.internetpackage.ui.InternetCalculatorActivity;
import com.zenvodor.internetpackage.ui.LauncherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The calculator of the nearest packages. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    @Before
    public void setUp() throws Exception {
        // Each test starts with a fresh queue and database and a running server.
        Host.prepare();
    }

    @Test
    public void theLaunchersButtonOpensTheCalculatorWhosePicksFindTheNearestPackages() throws Exception {
        LauncherActivity launcher = Host.launch();
        launcher.findViewById(R.id.custom_fab).performClick();
        // The fab only starts an intent; Host.next takes it and Host.open builds the calculator
        // from it.
        InternetCalculatorActivity calculator = Host.open(InternetCalculatorActivity.class, Host.next(launcher));
        RecyclerView results = calculator.findViewById(R.id.results);
        // With no picks, the first result costs 5 Taka.
        assertEquals("5 Taka", text(results, R.id.price));
        // Robi (id 2), then size position 3 (1024 MB), then validity position 3 (7 days), as the
        // calculator's rows are built.
        pick(calculator, R.id.operator_grid, 2);
        pick(calculator, R.id.size_grid, 3);
        pick(calculator, R.id.validity_grid, 3);
        // The label's cell, bound again to an icon as a reused cell is, shows no label.
        RecyclerView operators = calculator.findViewById(R.id.operator_grid);
        RecyclerView.ViewHolder cell = operators.findViewHolderForAdapterPosition(0);
        // Rebinding cell 0 to position 1 acts like a recycled cell, so a stale label would show
        // here.
        operators.getAdapter().bindViewHolder(cell, 1);
        assertEquals("", ((TextView) cell.itemView.findViewById(R.id.name)).getText().toString());
        // The first match is 1024 MB for 7 days from Robi at 95 Taka.
        assertEquals("1.0 GB | 7 days", text(results, R.id.title));
        assertEquals("Robi", text(results, R.id.operator));
        assertEquals("95 Taka", text(results, R.id.price));
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = Host.next(calculator);
        // The id arrives as a String, while the operator id stays an int.
        assertEquals("202", details.getStringExtra("package_id"));
        assertEquals(2, details.getIntExtra("operator_id", 0));
    }

    @Test
    public void queryPackagesFiltersByOperatorAndOrdersBySizeValidityAndPrice() throws Exception {
        PackageRepository repository = Host.store();
        // With no filter and a limit of 3, only the first three of the ordered rows come back.
        assertEquals(Arrays.asList(403, 101, 401), ids(repository.queryPackages(0, 0, 0, 3)));
        ArrayList<PackageInfo> robi = repository.queryPackages(2, 0, 0, 10);
        // Operator 2 has four packages, and the limit of 10 leaves them all.
        assertEquals(Arrays.asList(203, 201, 202, 204), ids(robi));
        PackageInfo first = robi.get(0);
        // The validity comes back in hours (24), the name is the operator's, and the description
        // holds its colour.
        assertEquals(Arrays.asList(1024, 24, 29, 2, "Robi", "#E53935"), Arrays.asList(first.getVolume(),
                first.getValidity(), first.getPrice(), first.getOperatorId(), first.getName(), first.getDescription()));
        assertEquals(Arrays.asList(402, 104), ids(repository.queryPackages(0, 2048, 0, 2)));
        // A 1024 MB size with a 1 day validity, which the query matches as 24 hours.
        assertEquals(Arrays.asList(203, 202, 102), ids(repository.queryPackages(0, 1024, 1, 3)));
        // Days are compared in hours; -1 is unlimited.
        assertEquals(Arrays.asList(402), ids(repository.queryPackages(0, 0, 15, 1)));
        // -1 days selects the unlimited package.
        assertEquals(Arrays.asList(105), ids(repository.queryPackages(0, 0, -1, 1)));
    }

    private static void pick(InternetCalculatorActivity calculator, int grid, int position) {
        ((RecyclerView) calculator.findViewById(grid)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the main thread's queued work after the click, so the refreshed results are in
        // place before the next read.
        Host.idle();
    }

    private static String text(RecyclerView list, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Reduces the results to their ids, so order and membership can be compared in one assert.
     */
    private static List<Integer> ids(List<PackageInfo> packages) {
        List<Integer> ids = new ArrayList<>();
        for (PackageInfo info : packages)
            ids.add(info.getId());
        return ids;
    }
}
