/*
 * Holds one menu row: an image resource id, a display label and an optional SERVICEID that only
 * the setter fills, so it stays null after construction.
 */
package com.rentetra.Beans;

public class listview_data {

    public int photo;
    public String name;
    private String SERVICEID;

    public listview_data(int photo, String name) {
        this.photo = photo;
        this.name = name;
    }

    public int getPhoto() {
        return photo;
    }

    public void setPhoto(int photo) {
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSERVICEID() {
        return SERVICEID;
    }

    public void setSERVICEID(String SERVICEID) {
        this.SERVICEID = SERVICEID;
    }
}
