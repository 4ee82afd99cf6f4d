package com.cysario.delta_sales_app.model;

import java.io.Serializable;

/**
 * One image shown by SlideshowDialogFragment: its name, full-size path or URL, id and party.
 */
public class Image implements Serializable {
    private String name;
    private String large;
    private String imageId;
    private String clientId;

    public void setName(String name) {
        this.name = name;
    }

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
