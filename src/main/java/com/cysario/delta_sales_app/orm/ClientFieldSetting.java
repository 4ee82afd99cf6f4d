/*
 * Persists the client form's field settings as Sugar ORM rows and answers lookups on them. Each
 * row carries a field name, display text, order, placeholder, section and required and default
 * flags, all kept as strings. The static helpers query by the fieldname column and look only at
 * the first matching row. updateClient overwrites an existing row found by its settings id.
 */
package com.cysario.delta_sales_app.orm;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.util.List;

public class ClientFieldSetting extends SugarRecord {

    public String display_name;
    /**
     * Gson fills this from "party_field_id"; it is the key updateClient matches on, distinct from
     * the Sugar row id.
     */
    @SerializedName("party_field_id")
    String client_field_setting_id;
    public String field_name;
    public String required;
    public String field_order;
    public String placeholder;
    @SerializedName("default")
    public String isDefault;
    public String section;

    /**
     * Copies the id of the first stored row with the same settings id onto the given object, so
     * that save() overwrites that row; when no row matches, nothing is saved, so this method never
     * inserts.
     */
    public static void updateClient(ClientFieldSetting clientFieldSetting){
        List<ClientFieldSetting> samePosition = ClientFieldSetting.find(ClientFieldSetting.class, "clientfieldsettingid = ?",clientFieldSetting.client_field_setting_id);
        if(samePosition.size()>0) {
            clientFieldSetting.setId(samePosition.get(0).getId());
            clientFieldSetting.save();
        }
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setClient_field_setting_id(String client_field_setting_id) {
        this.client_field_setting_id = client_field_setting_id;
    }

    public void setField_name(String field_name) {
        this.field_name = field_name;
    }

    public void setField_order(String field_order) {
        this.field_order = field_order;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public void setSection(String section) {
        this.section = section;
    }

    @Override
    public void setId(Long id) {
        super.setId(id);
    }

    public String getClient_field_setting_id() {
        return client_field_setting_id;
    }

    /**
     * Performs the same check as checkIfFieldIsDefault("country").
     */
    public static boolean checkIfCountryIsDefault(){
        List<ClientFieldSetting> clientFieldSettingList = findListByFieldName("country");
        if(clientFieldSettingList.size()==0)return false;
        return "1".equalsIgnoreCase(clientFieldSettingList.get(0).isDefault);
    }

    /**
     * A field counts as default only when its first stored row has isDefault equal to "1",
     * ignoring case; a missing row or any other value, null included, gives false.
     */
    public static boolean checkIfFieldIsDefault(String fieldName){
        List<ClientFieldSetting> clientFieldSettingList = findListByFieldName(fieldName);
        if(clientFieldSettingList.size()==0)return false;
        return "1".equalsIgnoreCase(clientFieldSettingList.get(0).isDefault);
    }

    public static List<ClientFieldSetting> findListByFieldName(String field_name){
        return ClientFieldSetting.find(ClientFieldSetting.class,"fieldname = ?",field_name);
    }

    /**
     * Returns null when no row has this field name, so callers must check the result before use.
     */
    public static ClientFieldSetting findListByFieldNameFirst(String field_name){
        List<ClientFieldSetting> clientFieldSettingList = findListByFieldName(field_name);
        if(clientFieldSettingList.size()==0)
            return null;
        else
            return clientFieldSettingList.get(0);
    }
    /**
     * Equivalent to findListByFieldNameFirst("business_id"): the first row for that field, or null
     * when none is stored.
     */
    public static ClientFieldSetting getBusinessTypeClientField(){
        List<ClientFieldSetting> fields = findListByFieldName("business_id");
        if(!fields.isEmpty())
            return fields.get(0);
        return null;
    }

}
