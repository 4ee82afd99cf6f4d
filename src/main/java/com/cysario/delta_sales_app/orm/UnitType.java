/*
 * Stores measurement units as Sugar records filled from server JSON and helps pick a unit for
 * selection lists. A placeholder item can head such a list, and findByUnitID searches a list
 * already in memory. The getUnit helpers fall back to a product's own unit fields when no UnitType
 * was chosen.
 */
package com.cysario.delta_sales_app.orm;

import android.text.TextUtils;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;
import com.orm.SugarRecord;

import java.util.Comparator;
import java.util.List;

public class UnitType extends SugarRecord {

    public String unit_id;
    public String company_id;
    public String name;
    public String symbol;
    public String status;
    public String created_at;
    public String updated_at;
    public long unix_created_at;
    public long unix_updated_at;
    public boolean sync_flag;

    public UnitType() { }

    public UnitType(String int_id, String name, String symbol) {
        this.unit_id = int_id;
        this.name = name;
        this.symbol = symbol;
    }

    /**
     * Placeholder with only its name set. Its unit_id is null, so findByUnitID with a null id
     * matches it whenever it is in the list.
     */
    public static UnitType getSpinnerHint(){
        UnitType unitTypeSelect = new UnitType();
        unitTypeSelect.name="***Select Unit***";
        return unitTypeSelect;
    }

    /**
     * Scans the list in order and returns the first unit whose id equals unitId. Returns null for
     * a null list or when nothing matches; TextUtils.equals treats two null ids as equal.
     */
    public static UnitType findByUnitID(String unitId, List<UnitType> unitTypeList){
        if (unitTypeList == null) return  null;
        for (UnitType unitType:unitTypeList){
            if(TextUtils.equals(unitType.unit_id,unitId))
                return unitType;
        }
        return null;
    }

    public UnitType(JsonObject myUnit) {
        String mCreatedAt = MFunction.getStringVal(myUnit, "created_at");
        this.unit_id = MFunction.getStringVal(myUnit, "id");
        this.company_id = MFunction.getStringVal(myUnit, "company_id");
        this.name = MFunction.getStringVal(myUnit, "name");
        this.symbol = MFunction.getStringVal(myUnit, "symbol");
        this.status = MFunction.getStringVal(myUnit, "status");
        this.created_at = mCreatedAt;
        this.updated_at = MFunction.getStringVal(myUnit, "updated_at");
        this.sync_flag = true;
    }

    /**
     * Orders units by name, ignoring case, by comparing uppercased copies; both names must be
     * non-null or this throws NullPointerException.
     */
    public static Comparator<UnitType> comparatorNameAsc  = new Comparator<UnitType>() {
        public int compare(UnitType c1, UnitType c2) {
            String n1 = c1.name;
            String n2 = c2.name;
            return n1.toUpperCase().compareTo(n2.toUpperCase());
        }
    };

    /**
     * A selected unit wins; when unitType is null, the product's own unit id is returned. The
     * name, symbol and OrderProduct overloads below follow the same rule.
     */
    public static String getUnitID(Product product, UnitType unitType){
        return unitType == null ? product.unit : unitType.unit_id;
    }

    public static String getUnitName(Product product, UnitType unitType){
        return unitType == null ? product.unit_name : unitType.name;
    }

    public static String getUnitSymbol(Product product, UnitType unitType){
        return unitType == null ? product.unit_symbol : unitType.symbol;
    }

    public static String getUnitID(OrderProduct product, UnitType unitType){
        return unitType == null ? product.unit : unitType.unit_id;
    }

    public static String getUnitName(OrderProduct product, UnitType unitType){
        return unitType == null ? product.unit_name : unitType.name;
    }

    public static String getUnitSymbol(OrderProduct product, UnitType unitType){
        return unitType == null ? product.unit_symbol : unitType.symbol;
    }

}
