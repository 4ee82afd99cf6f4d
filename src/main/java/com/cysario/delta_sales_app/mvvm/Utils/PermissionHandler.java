/*
 * Checks and stores role permissions through the Permissions model, where a granted permission is
 * the string "1". saveOrUpdatePermissions upserts name/value pairs from a JSON object, and the
 * status methods then read those records by module and permission type. A "demo-mode" flag in
 * shared preferences makes several checks return true before any lookup. The accounting and
 * inventory checks first require the matching company setting. The dispatch, inventory and
 * accounting checks deny only an explicit "0", while the others allow only "1".
 */
package com.cysario.delta_sales_app.mvvm.Utils;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.models.Permissions;
import com.cysario.delta_sales_app.orm.PartyType;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.gson.JsonObject;

import java.util.Set;

public class PermissionHandler {

    /**
     * Permission types, paired with the module names below when permissions are looked up.
     */
    public final static String VIEW_PERMISSION = "view";
    public final static String CREATE_PERMISSION = "create";
    public final static String UPDATE_PERMISSION = "update";
    public final static String DELETE_PERMISSION = "delete";
    public final static String STATUS_PERMISSION = "status";

    public final static String PARTY = "party";
    public final static String BEATPLAN = "beat-plan";
    public static final String PARTY_RATES = "party_wise_rate_setup";
    public final static String ORDER = "order";
    public final static String COLLECTION = "collection";
    public final static String DISPATCH = "dispatch";
    public final static String PARTYFILES = "fileuploads";
    public final static String PARTYIMAGES = "imageuploads";
    public final static String PARTYVISIT = "PartyVisit";
    public final static String ANNOUNCEMENT = "anouncement";
    public final static String ACTIVITY = "activity";
    public final static String TARGETS = "targets";
    public final static String CHEQUE = "pdc";
    public final static String REPORT = "report";
    public final static String TOURPLAN = "tourplan";
    public final static String NOTE = "note";
    public final static String ZERO_ORDER = "zeroorder";
    public final static String SETTINGS = "setting";
    public final static String ODOMETER = "odometer";
    public final static String RETURN = "return";
    public final static String COLLATERAL = "collateral";
    public static final String INVENTORY = "inventory";
    public static final String STOCK = "stock";
    public static final String PRODUCT = "product";
    public static final String LEAVE = "leave";
    public static final String EMPLOYEE = "employee";
    public static final String EXPENSE = "expense";
    public static final String REMARK = "dayremark";
    public static final String CUSTOMMODULE = "Custom-Module";
    public static final String ACCOUNTING = "Accounting";
    public static final String ALLOW_CREDIT_TO_ORDER = "allow-credit-to-order";

    public static boolean getPermissionStatus(String moduleName, String permissionType){

        // In demo mode every module is allowed without consulting stored permissions.
        if(SharedPreManager.getBoolean("demo-mode", MyApp.getContext()))
            return true;

        return Permissions.getStatus(moduleName,permissionType).equals("1");
    }

    public static void saveOrUpdatePermissions(JsonObject permissionObj){
        Set<String> key = permissionObj.keySet();
        // Each key is a permission name. getAsString turns a JSON number 1 into "1", which matches
        // the comparisons in the status methods.
        for (String perName : key) {
            String permissionValue = permissionObj.get(perName).getAsString();
            Permissions permissions = Permissions.findByName(perName);
            // Upserts by name, so a name sent again updates its record instead of adding a
            // duplicate.
            if (permissions == null) {
                permissions = new Permissions(perName,permissionValue);
            } else {
                permissions.setStatus(permissionValue);
            }
            permissions.save();
        }
    }

    public static boolean getPartyTypePermissionStatus(String partyTypeName,String permissionType){

        // An empty party type name counts as allowed.
        if(SharedPreManager.getBoolean("demo-mode", MyApp.getContext()) || partyTypeName.isEmpty())
            return true;

        return Permissions.getPartyTypePermissionStatus(partyTypeName,permissionType).equals("1");
    }

    public static boolean geCustomModulePermissionStatus(String partyTypeName,String permissionType){
        // null is checked before isEmpty so the empty-name test below cannot fail on null.
        if(partyTypeName==null)
            return true;
        if(SharedPreManager.getBoolean("demo-mode", MyApp.getContext()) || partyTypeName.isEmpty())
            return true;

        // The stored name joins the module with the company id, for example "Visits" and company
        // 12 give "Visits-12".
        String PermissionName = partyTypeName+"-"+ MFunction.getCompanySetting("company_id", MyApp.getContext());

        return Permissions.getPartyTypePermissionStatus(PermissionName,permissionType).equals("1");
    }

    public static boolean geCustomModuleAllPermissionStatus(){
        if(SharedPreManager.getBoolean("demo-mode", MyApp.getContext()))
            return true;

        return Permissions.getAllPartyTypePermissionStatus().equals("1");
    }

    /**
     * Accounting is on only when the company setting allows it, the Accounting view permission is
     * not "0", and parties are not multi-level.
     */
    public static boolean checkIfAccountingIsOn(){
        if(!MFunction.checkIfCompanySettingAllowed("accounting")){
            return false;
        }else{
            // Only an explicit "0" denies, so a missing or different value still lets accounting
            // through, unlike getPermissionStatus, which demands "1".
            if("0".equals(Permissions.getStatus(ACCOUNTING,VIEW_PERMISSION)))
                return false;
            if(PartyType.checkIsMultiLevelParty()){
                return false;
            }else
                return true;
        }
    }

    public static boolean checkIfDispatchAllowedInRolPer(String permissionType){
        //permissionType can be VIEW, CREATE, UPDATE, DELETE, STATUS, etc
        String dispatchPermission = Permissions.getStatus(PermissionHandler.DISPATCH,permissionType);
        // Only "0" denies, so null or any other value returns true.
        if("0".equals(dispatchPermission)){
            return false;
        }
        return true;
    }

    public static boolean checkIfInventoryAllowedInRolPer(String permissionType){
        //permissionType can be VIEW, CREATE, UPDATE, DELETE, STATUS, etc
        String inventoryPermission = Permissions.getStatus(PermissionHandler.INVENTORY,permissionType);
        if("0".equals(inventoryPermission)){
            return false;
        }
        return true;
    }

    public static boolean checkAllowOrderCreditPermission(String permissionType){
        // Goes through getPermissionStatus so that demo mode also grants order credit.
        return getPermissionStatus(ALLOW_CREDIT_TO_ORDER,permissionType);
    }

    /**
     * The company must enable inventory before the role's view permission is checked.
     */
    public static boolean checkIfInventoryAllowed(){
        if(!MFunction.checkIfCompanySettingAllowed("inventory")){
            return false;
        }else{
            return checkIfInventoryAllowedInRolPer(VIEW_PERMISSION);
        }
    }
}
