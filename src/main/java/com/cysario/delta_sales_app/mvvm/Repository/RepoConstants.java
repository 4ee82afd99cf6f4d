/*
 * Reload modes that RemarkListRepo.loadData switches on; other values do nothing there.
 */
package com.cysario.delta_sales_app.mvvm.Repository;

public class RepoConstants {
    public static final int AUTO=1;
    public static final int SERVER=2;
    public static final int LOCAL=3;

}
