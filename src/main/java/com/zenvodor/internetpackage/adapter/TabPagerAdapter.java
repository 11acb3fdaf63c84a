/*
 * Supplies a two-page pager for one operator. Page 0 is a PrepaidFragment in prepaid mode and page
 * 1 the same fragment in postpaid mode, each given the operator id, color and name, and the titles
 * follow the same order.
 */
package com.zenvodor.internetpackage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenvodor.internetpackage.ui.PrepaidFragment;

public class TabPagerAdapter extends FragmentStatePagerAdapter{

    private int operatorId;
    private String operatorName;
    private String color;
    /**
     * Static, so it is shared by all instances; while it is false, getItemPosition keeps the
     * default result, which keeps existing fragments when the data changes.
     */
    private static boolean sInitialized;
    public TabPagerAdapter(FragmentManager fm, int operatorId, String color, String operatorName) {
        super(fm);
        this.operatorId=operatorId;
        this.operatorName=operatorName;
        this.color=color;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        // Any position other than 1 is titled Prepaid, which matches getItem building the prepaid
        // page for position 0.
        switch (i){
            case 1: return "Postpaid";
            default: return "Prepaid";
        }
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0: return PrepaidFragment.newInstance(operatorId, color, operatorName, "prepaid");
            default: return PrepaidFragment.newInstance(operatorId, color, operatorName, "postpaid");
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // This function can be used to dynamically determine whether the position of a fragment has changed. If it has, then it can be adjusted in the view pager.
        if (sInitialized) {
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

}
