/*
 * Keeps the employee list received from the server in a Sugar ORM table and serves it to screens
 * as lists of names or as single ids and names. Rows built from JSON are marked synced. The
 * getUnsincedData and getSyncedData queries split rows by comparing the syncflag column with 0 and
 * 1. The name-list helpers put a "*** Select User ***" placeholder at index 0, so each employee's
 * position in those lists is one more than its position in the query result.
 */
package com.cysario.delta_sales_app.orm;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

public class Employee extends SugarRecord {


    public String employee_id;
    public String firebase_token;
    public String employee_name;
    public String status;
    public boolean sync_flag;

    public Employee()
    {

    }
    /**
     * The server's "id" becomes employee_id, and sync_flag is set to true because the row already
     * matches the server.
     */
    public Employee(JsonObject object)
    {
        employee_id=getStringVal(object,"id");
        firebase_token=getStringVal(object,"firebase_token");
        employee_name=getStringVal(object,"name");
        status=getStringVal(object,"status");
        sync_flag=true;
    }

    /**
     * Returns only rows whose status is exactly "Active", and returns null rather than an empty
     * list when there are none, so callers must check for null.
     */
    public static List<Employee> getEmployees()
    {
        List<Employee> employeeList=new ArrayList<>();
        employeeList=Select.from(Employee.class).where((Condition.prop("status").eq("Active"))).list();
        if (employeeList.isEmpty())
        {
            return null;
        }
        else
        {
            return employeeList;
        }
    }


    /**
     * Includes every employee whatever the status; with no rows, the result still holds the
     * placeholder and has size 1.
     */
    public static ArrayList<String> getEmployeeName(){
        ArrayList<String> employeeNamelist=new ArrayList<>();
        List<Employee> employeelist=new ArrayList<>();
        employeelist=Select.from(Employee.class).list();
        employeeNamelist.add("*** Select User ***");
        for(int i=0;i< employeelist.size();i++)
        {
            employeeNamelist.add(employeelist.get(i).employee_name);
        }
        return employeeNamelist;
    }

    /**
     * Same list as getEmployeeName but limited to status "Active", so indexes differ between the
     * two lists for the same employee.
     */
    public static ArrayList<String> getActiveEmployeeName(){
        ArrayList<String> employeeNamelist=new ArrayList<>();
        List<Employee> employeelist=new ArrayList<>();
        employeelist=Select.from(Employee.class).where(Condition.prop("status").eq("Active")).list();
        employeeNamelist.add("*** Select User ***");
        for(int i=0;i< employeelist.size();i++)
        {
            employeeNamelist.add(employeelist.get(i).employee_name);
        }
        return employeeNamelist;
    }

    public static Employee findByEmployeeID(String tempid)
    {
        List<Employee> employeelist=new ArrayList<>();
        employeelist= Employee.find(Employee.class, "employeeid = ?", tempid);
        if(employeelist.isEmpty())
        {
            return null;
        }
        else
        {
            return employeelist.get(0);
        }
    }

    /**
     * The name match is exact; if two employees share a name, the first row's employee_id is
     * returned, and null when none matches.
     */
    public static String getEmployeeIdByName(String tempname){
        List<Employee> employeelist=new ArrayList<>();

        employeelist= Employee.find(Employee.class, "employeename = ?", tempname);
        if(employeelist.isEmpty())
        {
            return null;
        }
        else
        {
            return employeelist.get(0).employee_id;
        }
    }

    /**
     * Returns "" rather than null when not found, unlike findByEmployeeID and getEmployeeIdByName.
     */
    public static String getEmployeeNameByEmployeeId(String employeeid){
        List<Employee> employeelist=new ArrayList<>();

        employeelist=Select.from(Employee.class).where(Condition.prop("employeeid").eq(employeeid)).list();
        if(employeelist.isEmpty())
        {
            return "";
        }
        else
        {
            return employeelist.get(0).employee_name;
        }
    }

    public static List<Employee> getUnsincedData()
    {
        return Select.from(Employee.class).where(Condition.prop("syncflag").eq(0)).list();
    }

    /**
     * The boolean argument is not read; it only separates this overload, which returns Gson JSON
     * of unsynced rows, or "" when there are none.
     */
    public static String getUnsincedData(boolean val)
    {
        String json="";
        List<Employee> employeelist=Select.from(Employee.class).where(Condition.prop("syncflag").eq(0)).list();
        if (employeelist.isEmpty())
        {
            return json;
        }
        json=new Gson().toJson(employeelist);
        return json;
    }

    public static List<Employee> getSyncedData()
    {
        List<Employee> employeelist=new ArrayList<>();
        employeelist=Select.from(Employee.class).where(Condition.prop("syncflag").eq(1)).list();
        return employeelist;
    }

    /**
     * Like CustomModules' helper, but it also accepts a null object and returns "" for it.
     */
    private String getStringVal(JsonObject obj,String key) {
        String val="";
        if(obj!=null) {
            if (obj.has(key)) {
                JsonElement e = obj.get(key);
                if (!e.isJsonNull()) {
                    val = e.getAsString();
                }
            }
        }
        return val;
    }
}
