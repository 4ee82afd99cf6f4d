/*
 * Stores countries received from the server in Sugar ORM, with their states and cities kept as
 * JSON array strings. The JsonObject constructor marks each row as synced and sets created_at to
 * the device's current time, not to a server value. Lookups by server id, name or ISO code return
 * the first matching row or null; the id and name lookups also turn query exceptions into null.
 * The phone-code helpers build on those lookups and return an empty string when no country
 * matches.
 */
package com.cysario.delta_sales_app.orm;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Country extends SugarRecord{
    public String country_id;
    public String code;
    public String name;
    public String phonecode;
    /**
     * Filled by MFunction.getArrayVal and stored as text, not as related rows.
     */
    public String states; //json array
    public String cities; //json array
    public String created_at;
    public long unix_created_at;
    public boolean sync_flag;



    public Country(){
        //empty constructor
    }

    @Override
    public String toString() {
        return "Country{" +
                "country_id='" + country_id + '\'' +
                ", code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", phonecode='" + phonecode + '\'' +
                ", states='" + states + '\'' +
                ", cities='" + cities + '\'' +
                ", created_at='" + created_at + '\'' +
                ", unix_created_at=" + unix_created_at +
                ", sync_flag='" + sync_flag + '\'' +
                "} " + super.toString();
    }


    //--------------------SORTING-----------------------//
    public static Comparator<Country> comparatorNameAsc = new Comparator<Country>() {
        @Override
        public int compare(Country lhs, Country rhs) {

            // Compares names case-insensitively by upper-casing both; a null name throws
            // NullPointerException.
            return (lhs.name.toUpperCase()).compareTo((rhs.name.toUpperCase()));
        }
    };


    /**
     * Builds a synced country from a JSON object
     *
     * @param obj
     */
    public Country(JsonObject obj) {

        // The creation time comes from the device clock at construction, not from the JSON.
        String created_at = MFunction.getCurrentDateTime();

        this.country_id = MFunction.getStringVal(obj, "id");
        this.code = MFunction.getStringVal(obj, "code");
        this.name = MFunction.getStringVal(obj, "name");
        this.phonecode = MFunction.getStringVal(obj, "phonecode");
        this.states = MFunction.getArrayVal(obj, "states");
        this.cities = MFunction.getArrayVal(obj, "cities");
        this.created_at =created_at;
        // A parse failure is ignored, which leaves unix_created_at at 0.
        try {
            this.unix_created_at = MFunction.getUnixTimestamp(created_at,"yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {

        }
        this.sync_flag = true;
    }

    public static Country findByCountryID(String countryID) {
        List<Country> countries = new ArrayList<Country>();
        try{
            // Query exceptions are swallowed and reported as null, the same result as finding no
            // match.
            countries = Country.find(Country.class, "countryid = ?", new String[]{countryID});
            if (countries.isEmpty()) {
                return null;
            } else {
                Country q = countries.get(0);
                return q;
            }
        }catch(Exception e){
            return null;
        }
    }

    public static Country findByCountryName(String countryName) {
        List<Country> countries = new ArrayList<Country>();
        try{
            // SQLite's default comparison makes this exact-name match case-sensitive.
            countries = Country.find(Country.class, "name = ?", new String[]{countryName});
            if (countries.isEmpty()) {
                return null;
            } else {
                Country q = countries.get(0);
                return q;
            }
        }catch(Exception e){
            return null;
        }
    }

    /**
     * Find Phone Code By Country name
     * @param countryName
     * @return
     */
    public static String  findPhoneByCountryName(String countryName){
        Country country;
        country = findByCountryName(countryName);
        if(country != null){
            return country.phonecode;
        }else{
            // Returns "" rather than null when no country matches the name.
            return "";
        }
    }

    /**
     * Find Phone Code By Country id
     * @param countryId
     * @return
     */
    public static String findPhoneByCountryId(String countryId){
        Country country;
        country = findByCountryID(countryId);
        if(country != null){
            return country.phonecode;
        }else{
            return "";
        }
    }

    public static Country findByISOCode(String countryISOCode) {
        List<Country> countries = new ArrayList<Country>();
        // Unlike the id and name lookups, this method lets query exceptions propagate.
        countries = Country.find(Country.class, "code = ?", new String[]{countryISOCode});
        if (countries.isEmpty()) {
            return null;
        } else {
            Country q = countries.get(0);
            return q;
        }
    }

    public static String getCountryNameByID(String id){
        List<Country> countries = new ArrayList<Country>();
        countries = Country.find(Country.class, "countryid = ?", new String[]{id});
        if (countries.isEmpty()) {
            // Returns null when no country matches, and otherwise only the name of the first
            // match.
            return null;
        } else {
            Country q = countries.get(0);
            return q.name;
        }
    }


}
