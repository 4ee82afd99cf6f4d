/*
 * Spinner adapter that shows each ProductVariant as black text of its variant field, reading the
 * count and items from the list it was given.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cysario.delta_sales_app.orm.ProductVariant;

import java.util.List;

public class SpinnerProductVariantAdapter extends ArrayAdapter<ProductVariant> {
    private Context mContext;
    private List<ProductVariant> listProductVariant ;

    public SpinnerProductVariantAdapter(Context context, int textViewResourceId,
                      List<ProductVariant> tempListProductVariant) {
        // The base class receives the same list reference that the overrides below read.
        super(context, textViewResourceId, tempListProductVariant);
        mContext = context;
        listProductVariant = tempListProductVariant;
    }


    public int getCount(){
        return listProductVariant.size();
    }

    public ProductVariant getItem(int position){
        return listProductVariant.get(position);
    }

    public long getItemId(int position){
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // ArrayAdapter's base view needs textViewResourceId to be a TextView layout, and the cast
        // relies on that. getDropDownView is not overridden, so the opened list shows each item's
        // toString() instead.
        TextView txt = (TextView)super.getView(position, convertView, parent);
        txt.setTextColor(Color.BLACK);

        txt.setText(listProductVariant.get(position).variant);

        return txt;
    }


}
