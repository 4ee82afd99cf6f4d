/*
 * Sugar ORM record holding three string ids: client, category and category items.
 */
package com.cysario.delta_sales_app.orm;

import com.orm.SugarRecord;

public class ClientCategoryRate extends SugarRecord {

    public String client_id;
    public String category_id;
    public String category_items_id;
}
