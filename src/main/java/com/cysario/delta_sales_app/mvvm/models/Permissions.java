/*
 * Reads locally stored permission rows, each a name and a status string, and answers access
 * questions with status strings. Names are built by NamingUtils from a module and an action, or
 * from an action and a party type. The first matching row's status is returned, with "0" when
 * there is none. One method instead checks active custom modules through PermissionHandler and
 * reports "1" if any of them grants view.
 */
package com.cysario.delta_sales_app.mvvm.models;

import com.cysario.delta_sales_app.mvvm.Utils.NamingUtils;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.CustomModules;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

public class Permissions extends SugarRecord{
    private String name;
    private String status;


    public Permissions() {
    }

    public Permissions(String name, String status) {
        this.name = name;
        this.status = status;
    }

    /**
     * Returns whatever status the stored row holds, which need not be "0" or "1". An
     * IllegalStateException from the lookup is printed and also yields "0".
     */
    public static String getStatus(String module, String action){

        try {
            List<Permissions> permissions = Permissions.find(Permissions.class, "name = ?", NamingUtils.getPermissionName(module, action));
            if(permissions.size()>0){
                return permissions.get(0).getStatus();
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }

        return "0";
    }

    public static Permissions findByName(String name){
        List<Permissions> permissions = Permissions.find(Permissions.class, "name = ?", name);
        if(permissions.size()>0){
            return permissions.get(0);
        }
        return null;
    }

    /**
     * Unlike getStatus, an IllegalStateException from this lookup is not caught and reaches the
     * caller.
     */
    public static String getPartyTypePermissionStatus(String action, String type){

        List<Permissions> permissions = Permissions.find(Permissions.class, "name = ?", NamingUtils.getPartyTypePermissionName(action, type));
        if(permissions.size()>0){
            return permissions.get(0).getStatus();
        }

        return "0";
    }

    public static String getAllPartyTypePermissionStatus(){

        List<CustomModules> customModules = new ArrayList<>();
        String[] arg = {"Active"};
        // Modules are read newest first by createdat, so the loop stops at the most recently
        // created active module that grants view.
        customModules = CustomModules.findWithQuery(CustomModules.class, "SELECT * FROM CUSTOM_MODULES WHERE status = ? ORDER BY createdat DESC ", arg);
        if(customModules.size()==0) return "0";
        for(int i=0; i < customModules.size();i++){
            boolean isAccess = PermissionHandler.geCustomModulePermissionStatus(customModules.get(i).name, "view");
            if(isAccess) return "1";
        }
        return "0";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
