package com.zenvodor.internetpackage.model;

/**
 * One package found by the calculator: its size in MB as volume, validity in hours, price, the
 * operator's id and name, the package id, and the operator's colour as description.
 */
public class PackageInfo {
    /**
     * Volume is in MB and validity in hours, so a 7-day package holds 168 here.
     */
    private int volume;
    private int validity;
    private int price;
    private int operatorId;
    private String name;
    private int id;
    /**
     * Holds the operator's colour, such as "#E53935", not a text to show.
     */
    private String description;

    /**
     * Arguments follow field order; volume, validity and price are all ints, so a swap still
     * compiles.
     */
    public PackageInfo(int volume, int validity, int price, int operatorId, String name, int id, String description) {
        this.volume = volume;
        this.validity = validity;
        this.price = price;
        this.operatorId = operatorId;
        this.name = name;
        this.id = id;
        this.description = description;
    }

    public int getVolume() {
        return volume;
    }

    public int getValidity() {
        return validity;
    }

    public int getPrice() {
        return price;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
