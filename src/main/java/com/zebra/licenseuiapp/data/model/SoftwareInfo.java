/*
 * Serializable holder pairing a software title with its list of label/value DetailItem rows;
 * setters let both be replaced after construction.
 */
package com.zebra.licenseuiapp.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * SoftwareInfo:: Class that represents SoftwareInfo with title and details in DetailItem
 *
 */
public class SoftwareInfo implements Serializable {
    String title;
    ArrayList<DetailItem> details ;

    public SoftwareInfo(String title, ArrayList<DetailItem> details) {
        this.title = title;
        // The list is kept by reference, so later changes made through the caller's list show up
        // here.
        this.details = details;
    }

    public ArrayList<DetailItem> getDetails() {
        return details;
    }

    public String getTitle() {
        return title;
    }

    public void setDetails(ArrayList<DetailItem> details) {
        this.details = details;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
