package com.zenvodor.internetpackage.model;

/**
 * One choice in a calculator row: a label, an icon resource or -1 for none, and the value that the
 * calculator filters by.
 */
public class FilterItem {
    private String label;
    private int iconRes;
    /**
     * Stored into the calculator's picks as it stands; 0 sets no filter, and on validity -1 picks
     * unlimited.
     */
    private int value;

    public FilterItem(String label, int iconRes, int value) {
        this.label = label;
        this.iconRes = iconRes;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getValue() {
        return value;
    }
}
