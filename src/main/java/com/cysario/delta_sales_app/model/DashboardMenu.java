package com.cysario.delta_sales_app.model;

import android.content.Intent;

/**
 * One dashboard tile: its title (string resource), icon (drawable resource, 0 for none) and the
 * screen it opens.
 */
public class DashboardMenu {
    private int menu_title;
    private int menu_icon;
    private Intent intent;

    public DashboardMenu(int menu_title, int menu_icon, Intent intent) {
        this.menu_title = menu_title;
        this.menu_icon = menu_icon;
        this.intent = intent;
    }

    public int getMenu_title() {
        return menu_title;
    }

    public int getMenu_icon() {
        return menu_icon;
    }

    public Intent getIntent() {
        return intent;
    }
}
