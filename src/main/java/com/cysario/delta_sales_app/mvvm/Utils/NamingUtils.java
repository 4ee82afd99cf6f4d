/*
 * Builds string keys out of class simple names and module names: "_sync" and "_fetched" flag
 * names, id field names, and permission names in the form module-permissionType, which
 * PermissionHandler's constants plug into.
 */
package com.cysario.delta_sales_app.mvvm.Utils;

import com.cysario.delta_sales_app.mvvm.models.ActivityNew;
import com.cysario.delta_sales_app.mvvm.models.NoOrderNew;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.orm.DeliveryStatus;

public class NamingUtils {

    public static<T> String getSyncName(Class<T> clazz){
        return clazz.getSimpleName().toLowerCase()+"_sync";
    }

    /**
     * Four classes have fixed names. Any other class gives its lowercased simple name plus "id",
     * for example Product gives "productid", and a class named Remark in any case gives
     * "remarkdetailid".
     */
    public static<T> String getIdNameForClass(Class<T> clazz){
        if(clazz==DeliveryStatus.class){
            return "statusid";
        }else if(clazz== OrderNew.class){
            return "orderid";
        }else if(clazz== NoOrderNew.class){
            return "noorderid";
        }else if(clazz== ActivityNew.class){
            return "activityid";
        }else if(clazz.getSimpleName().toLowerCase().equals("remark")) {
            return clazz.getSimpleName().toLowerCase()+"detailid";
        }
        return clazz.getSimpleName().toLowerCase()+"id";
    }

    public static String getPermissionName(String module,String permissionType){
        return module+"-"+permissionType;
    }

    public static<T> String getDataFetchedName(Class<T> clazz){
        return clazz.getSimpleName().toLowerCase()+"_fetched";
    }

    public static String getPartyTypePermissionName(String partyTypeName,String permissionType){
        // Only spaces are replaced. For example "Retail Shop" with "view" gives
        // "pt-Retail-Shop-view".
        return "pt-"+partyTypeName.replace(" ","-")+"-"+permissionType;
    }
}
