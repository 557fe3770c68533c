package com.zebra.licenseuiapp.data.model;

/**
 * DetailItem:: Class that represents a Title , value pair
 *
 */
public class DetailItem{

    /**
     * There are no setters; only the constructor or same-package code sets these.
     */
    String label,value;

    public DetailItem(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
