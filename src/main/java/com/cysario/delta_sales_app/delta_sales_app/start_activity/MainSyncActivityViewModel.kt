/*
 * Signs the user in on the start screen by fetching the user's company and permission data once,
 * caching it, and then signalling through isUserDataFetched that the app may continue. init must
 * run first, after mContext is set, because it creates the repo that every fetch method uses. A
 * preference flag set to "1" after a successful fetch makes later launches skip the network call.
 * The other fetch methods save server lists (collection types, returns, return reasons) into the
 * local database and only log when the status is not 100.
 */
package com.cysario.delta_sales_app.delta_sales_app.start_activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.cysario.delta_sales_app.delta_sales_app.MyApp
import com.cysario.delta_sales_app.delta_sales_app.repo.MainSyncRepo
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler
import com.cysario.delta_sales_app.orm.BussinessTypes
import com.cysario.delta_sales_app.orm.PartyType
import com.cysario.delta_sales_app.utility.MFunction
import com.cysario.delta_sales_app.utility.SecurePreferences
import com.cysario.delta_sales_app.utility.SharedPreManager
import com.cysario.delta_sales_app.utility.worker.FetchCustomInvoiceFieldsWorker
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import org.json.JSONObject

/**
 * Both mContext and repo are lateinit, so calling any method before mContext is assigned and init
 * has run throws UninitializedPropertyAccessException.
 */
class MainSyncActivityViewModel:ViewModel() {
    lateinit var repo: MainSyncRepo
    lateinit var mContext: Context
    val TAG = "MainSyncActivityViewModel"
    /**
     * Receives true once the user data is in the preferences, either from an earlier launch or at
     * the end of setUseData; postValue lets this come from a callback thread.
     */
    val isUserDataFetched = MutableLiveData<Boolean>()

    fun init() {
        repo = MainSyncRepo()
        // The default "0" means a fresh install or a fetch that never finished, so the fetch runs.
        val isUserDataFetch =
            MFunction.getMyPrefVal("USER_COMPANY_PERMISSION_FETCH", "0", mContext)
        if (TextUtils.equals(isUserDataFetch, "0")) {
            fetchUserData()
        } else {
            isUserDataFetched.postValue(true)
        }
    }

    fun fetchUserData() {
        // The status code is not checked here; a failed response is expected to throw inside
        // setUseData and land in the catch.
        repo.fetchUserCompanyAndPermissionData { data, reslt_status, message ->
            try {
                //save data to shared preference
                setUseData(data)
                // The flag is written only after setUseData returns without throwing, so a partial
                // or failed parse leaves it at "0" and the next init fetches again.
                MFunction.putMyPrefVal(
                    "USER_COMPANY_PERMISSION_FETCH",
                    "1",
                    mContext
                )
            } catch (e: Exception) {
                // On failure isUserDataFetched is never posted, so observers wait until a later
                // fetch succeeds.
                Toast.makeText(mContext, "$message ", Toast.LENGTH_LONG).show()
                e.printStackTrace()
            }
        }
    }



    fun fetchCollectionType() {
        // The status 100 means success; any other value only logs the server message, and nothing
        // is saved.
        repo.fetchCollectionTypes { list, reslt_status, message ->
            if (reslt_status == 100) {
                val collectionDto= MyApp.appDbMainThread.getCollectionDto()
                collectionDto.saveAll(list)
            } else {
                Log.d(TAG, message.toString())
            }
        }


    }

    fun fetchNewReturns() {
        repo.fetchNewReturns { list, reslt_status, message ->
            if (reslt_status == 100) {

                // Each item is saved one by one; the result of each save is not checked.
                for (cusFields in list!!) {
                    cusFields.save()
                }

            } else {
                Log.d(TAG, message.toString())
            }
        }
    }

    /**
     * Throws if any required key is missing or if party_types or businessTypes is not a JSON
     * array; the caller catches this. Rows and direct preference writes made before the failure
     * stay in place, but the values gathered in preffPair are written only at the end.
     */
    private fun setUseData(response: JSONObject) {


        val parser = JsonParser()
        // The "data" field holds JSON as a string, so it is parsed a second time with Gson.
        val user_data: JsonElement = parser.parse(response.getString("data"))
        val userData = user_data.asJsonObject
        val preffPair= HashMap<String,String>()
        preffPair["selection_value"] = MFunction.getStringVal(userData, "selection_value")
        preffPair["selection_type"] = MFunction.getStringVal(userData, "selection_type")
        preffPair["isLowestInChain"] = MFunction.getStringVal(userData, "isLowestInChain")
        // This is always "true" here and does not come from the server.
        preffPair["is_login"] = "true"
        preffPair["company_id"] = MFunction.getStringVal(userData, "company_id")
        preffPair["employee_id"] = MFunction.getStringVal(userData, "id")
        preffPair["firebase_token"] = MFunction.getStringVal(userData, "firebase_token")
        preffPair["employee_code"] = MFunction.getStringVal(userData, "employee_code")
        preffPair["name"] = MFunction.getStringVal(userData, "name")
        preffPair["gender"] = MFunction.getStringVal(userData, "gender")
        preffPair["email"] = MFunction.getStringVal(userData, "email")
        preffPair["phone"] = MFunction.getStringVal(userData, "phone")
        // The device info is read from the phone, not from the response.
        preffPair["device"] = MFunction.getDeviceInfo()
        preffPair["local_add"] = MFunction.getStringVal(userData, "local_add")
        preffPair["image_path"] = MFunction.getStringVal(userData, "image_path")

        preffPair["domain"] = MFunction.getStringVal(userData, "domain")

        preffPair["country_code"] = MFunction.getStringVal(userData, "country_code")
        preffPair["tax_types"] = MFunction.getStringVal(userData, "tax_types")
        preffPair["superior"] = MFunction.getStringVal(userData, "superior")

        preffPair["b_date"] = MFunction.getStringVal(userData, "b_date")
        preffPair["icon_config"] = MFunction.getStringVal(userData, "icon_config")

        val element: JsonElement = parser.parse(userData.get("party_types").toString())
        // This cast throws ClassCastException if party_types is not an array, for example when it
        // is a JSON null.
        val partyTypesArray = element as JsonArray

        if (partyTypesArray.size() > 0) {
            for (i in 0 until partyTypesArray.size()) {
                val partyTypesDataObject: JsonObject = partyTypesArray.get(i).asJsonObject
                val type_id = MFunction.getStringVal(partyTypesDataObject, "id")
                val parent_id = MFunction.getStringVal(partyTypesDataObject, "parent_id")
                val company_id = MFunction.getStringVal(partyTypesDataObject, "company_id")
                val name = MFunction.getStringVal(partyTypesDataObject, "name")
                val short_name = MFunction.getStringVal(partyTypesDataObject, "short_name")
                val status = MFunction.getStringVal(partyTypesDataObject, "status")
                val allow_salesman = MFunction.getStringVal(partyTypesDataObject, "allow_salesman")

                // A new row is saved for each entry; nothing here removes party types saved by an
                // earlier call.
                val partyTypesDB = PartyType()
                partyTypesDB.type_id = type_id
                partyTypesDB.parent_id = parent_id
                partyTypesDB.company_id = company_id
                partyTypesDB.name = name
                partyTypesDB.status = status
                partyTypesDB.allow_salesman = allow_salesman
                partyTypesDB.save()
            }
        }
        preffPair["banks"] = MFunction.getStringVal(userData, "banks")
        preffPair["marketareas"] = MFunction.getStringVal(userData, "marketareas")
        preffPair["company_name"] = MFunction.getStringVal(userData, "company_name")
        preffPair["company_settings"] = MFunction.getStringVal(userData, "company_settings")
        preffPair["is_admin"] = MFunction.getStringVal(userData, "is_admin")
        // Written directly to preferences, not through preffPair, so it persists even if a later
        // step throws.
        MFunction.putMyPrefVal("pending_color", MFunction.getStringVal(userData, "pendingColorStatus"), mContext)

        // The fetch token comes from the top-level response, not from the "data" object.
        val fetchToken: String = response.getString("fetch_token")
        preffPair["fetch_token"] = fetchToken

        val employees_permission: String = response.getString("permissions")
        val perm_data_object: JsonObject = parser.parse(employees_permission).asJsonObject

        Log.i("sendRequsetToServer",MFunction.getStringVal(userData, "banks"))

        // Permissions are handed to PermissionHandler as a parsed Gson object.
        PermissionHandler.saveOrUpdatePermissions(perm_data_object)
        Log.e("login_permissiion", "$employees_permission")

        val businessTypesStr = response.getString("businessTypes")
        val businessTypesElements: JsonElement = parser.parse(businessTypesStr)
        BussinessTypes.saveOrUpdateTypes(businessTypesElements as JsonArray)

        // The subscription message and alert texts go to plain preferences, while their display
        // and dismiss flags go to SharedPreManager booleans.
        val subs_msg = response.getJSONObject("subsMsg")
        MFunction.putMyPrefVal("subs_msg", subs_msg.getString("msg"), mContext)
        SharedPreManager.putBoolean("subs_display", subs_msg.getBoolean("display"), mContext)

        val subs_alerts = response.getJSONObject("subsAlerts")
        MFunction.putMyPrefVal("subs_alert_msg", subs_alerts.getString("msg"), mContext)
        SharedPreManager.putBoolean("subs_alert_display", subs_alerts.getBoolean("display"), mContext)
        SharedPreManager.putBoolean("subs_alert_dismiss", subs_alerts.getBoolean("dismiss"), mContext)

        SharedPreManager.putBoolean("106_version_login", true, mContext)
        // A real sign-in always turns demo mode off.
        SharedPreManager.putBoolean("demo-mode", false, mContext)

        //save to shared preference
        savePreferenceData(preffPair)
        val args = Bundle()
        args.putBoolean("isFromLogin", true)
        MFunction.putMyPrefVal("has_just_login", "true", mContext)

        MFunction.putMyPrefVal("hasloggedin", "true", mContext)
        // This is posted last, so observers run only after every preference and database write
        // above has finished.
        isUserDataFetched.postValue(true)
    }

    /**
     * Writes each entry to the encrypted store "deltasalesapp-preference". The map allows null
     * values and passes them to put unchanged.
     */
    private fun savePreferenceData(employeeData: Map<String, String?>) {
        //save to shared preference
        val mPrefs = SecurePreferences(mContext,"deltasalesapp-preference","deltasalesapp",true)
        for ((key, value) in employeeData) {
            mPrefs.put(key, value)
        }

    }

    /**
     * Only needs mContext, so it does not depend on init having created the repo.
     */
    fun startFetchCustomsFieldsWorker() {
        FetchCustomInvoiceFieldsWorker.startWorker(mContext)
    }

    fun fetchReturnReason() {
        repo.fetchReturnReason(mContext) { list, reslt_status, message ->
            if (reslt_status == 100 && list != null) {
                for (reason in list) {
                    // use the server id as the local id when it is numeric
                    val returnReasonId = MFunction.parseInt(reason.returnreason_id, -1)
                    // Non-numeric or missing ids give -1 and keep the default local id. For
                    // example, "12" gives id 12, but "x" leaves the id unset before save.
                    if (returnReasonId > -1) {
                        reason.setId(returnReasonId.toLong())
                    }
                    reason.save()
                }
            }
        }
    }

    companion object {
    }
}
