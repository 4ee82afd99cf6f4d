/*
 * Downloads the field definitions of one custom module and then its saved records, replacing the
 * local copies of both. A caller schedules a job with the module id in its extras. The job run
 * posts that id to the form endpoint and stores each returned field as a CustomModuleForm row.
 * Only after that does it request the records, whose rows are built from those stored fields. Once
 * the records are stored, a local broadcast tells listeners that the module data changed, and both
 * requests use the same header set and a single two-minute attempt.
 */
package com.cysario.delta_sales_app.utility.jobs

import android.content.Intent
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.cysario.delta_sales_app.delta_sales_app.MyApp
import com.cysario.delta_sales_app.orm.CustomModuleForm
import com.cysario.delta_sales_app.orm.CustomModuleFormData
import com.cysario.delta_sales_app.utility.MFunction
import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest
import com.evernote.android.job.util.support.PersistableBundleCompat
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import org.json.JSONException
import org.json.JSONObject

class JobFetchCustomModule : Job() {

    /**
     * These fields hold the most recently scheduled id. Each run reads its own id from the job
     * extras, so a second schedule call made before a run does not replace it.
     */
    companion object {
        const val TAG = "JobFetchCustomModule"

        var customModuleFormId = ""
        var type = 1

        fun scheduleJobFetchForm(id: String) {
            customModuleFormId = id
            type = 1
            val extras = PersistableBundleCompat()
            extras.putString("id", id)
            // Each call schedules a separate job, and startNow asks the job library to run it as
            // soon as possible instead of waiting for a delay window.
            JobRequest.Builder(TAG).setExtras(extras).startNow().build().schedule()
        }

    }

    override fun onRunJob(p0: Params): Result {
        // scheduleJobFetchForm sets type to 1 before scheduling, so jobs scheduled through it take
        // the fetch branch.
        if (type == 1) {
            // The id stored with this job wins, and the companion field is used only when the
            // extras hold no id entry.
            fetchCustomModuleForm(p0.extras.getString("id", customModuleFormId))
        }
        // SUCCESS is returned unconditionally, so the result does not reflect whether either
        // request later succeeds.
        return Result.SUCCESS
    }

    private fun fetchCustomModuleForm(customModuleId: String){

        val jsonObjectResq = JSONObject()
        try {
            // The request body is a single-field object such as {"id": "42"}.
            jsonObjectResq.put("id", customModuleId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val apiRequest: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST,
            "https://app.fieldsales.example/api/v2/create-custom-modules-form",
            jsonObjectResq,
            Response.Listener { response ->
                Log.i("JobFetchCustomModule", "customModuleformResponse "+response)
                try {
                    val gsOn = JsonParser()
                    // Parsing happens before the delete, so a missing custom_fields key or a value
                    // that is not a JSON array throws into the catch below and leaves the stored
                    // fields untouched.
                    val dataObj = gsOn.parse(response.getString("custom_fields")) as JsonArray
                    // Fields are replaced, not merged: all stored fields of this module are
                    // removed first, so fields dropped on the server disappear locally. If a save
                    // throws partway, the rows saved so far remain and the record fetch is
                    // skipped.
                    CustomModuleForm.deleteAll(CustomModuleForm::class.java, "custommoduleid=?", customModuleId);
                    if (dataObj.size() > 0) {
                        for (jsonItem in dataObj) {
                            val item: JsonObject = jsonItem.getAsJsonObject()
                            val emp = CustomModuleForm(item)
                            emp.save()
                        }
                    }
                    // The record fetch is chained here because it builds its rows from the fields
                    // just saved. It still runs when the field list is empty, and in that case it
                    // clears the old records and creates none.
                    fetchCustomModuleFormData(customModuleId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                Log.e("Sunc scheme", error.toString())
            }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"
                headers["Accept"] = "application/json"
                try {
                    // If reading the token throws, the Authorization header is left out and the
                    // request goes out without it.
                    headers["Authorization"] = MFunction.getAuthToken()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return headers
            }
        }
        // The timeout is 120000 ms with zero retries, so each request gets one two-minute attempt
        // and the backoff multiplier has no retry to act on.
        apiRequest.setRetryPolicy(
            DefaultRetryPolicy(
                2 * 60 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        MyApp.getInstance().addToRequestQueue(apiRequest)

    }


    private fun fetchCustomModuleFormData(customModuleId: String){

        val jsonObjectResq = JSONObject()
        try {
            jsonObjectResq.put("id", customModuleId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val apiRequest: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST,
            "https://app.fieldsales.example/api/v2/get-custom-modules-data",
            jsonObjectResq,
            Response.Listener { response ->
                Log.i("customdata_response", response.toString() + "")
                try {
                    val gsOn = JsonParser()
                    val dataObj = gsOn.parse(response.getString("msg")) as JsonArray
                    // Old records of this module are cleared before the new set is built, so a
                    // record removed on the server is removed here too.
                    CustomModuleFormData.deleteAll(CustomModuleFormData::class.java, "custommoduleid=?", customModuleId)
                    val listCustomForm = CustomModuleForm.findByCustomModuleId(customModuleId);
                    val listCustomFormData = ArrayList<CustomModuleFormData>()
                    if (dataObj.size() > 0) {
                        for (jsonItem in dataObj) {
                            val item: JsonObject = jsonItem.getAsJsonObject()
                            // Each record is split into one row per stored field. For example, 3
                            // records and 4 fields give 12 rows, each carrying the record id,
                            // employee id and creation time plus that field's value.
                            for (j in listCustomForm.indices) {
                                val current__id: String? = MFunction.getStringVal(item, "id")
                                // The record's value for this field is looked up using the field's
                                // slug as the JSON key.
                                val custom_form_data = MFunction.getStringVal(item, listCustomForm[j].slug)
                                val custom_module_field_id = CustomModuleForm.findBySlugAndCustomModuleId(listCustomForm[j].slug, customModuleId)
                                val slug = listCustomForm[j].slug
                                val employee_id = MFunction.getStringVal(item, "employee_id")
                                val created_at = MFunction.getStringVal(item, "created_at")
                                val cmdata = CustomModuleFormData();

                                cmdata.custom_form_data = custom_form_data
                                cmdata.custom_module_form_data_id = current__id
                                cmdata.custom_module_id = customModuleId
                                cmdata.slug = slug
                                cmdata.custom_module_field_id = custom_module_field_id
                                cmdata.employee_id = employee_id
                                cmdata.created_at = created_at
                                cmdata.save()
                                listCustomFormData.add(cmdata)
                            }
                        }
                    }

                    // Sent only after every row is saved. An exception skips it.
                    LocalBroadcastManager.getInstance(MyApp.getContext()).sendBroadcast(Intent("update_custom_module_form"))

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            },
            Response.ErrorListener { error -> }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"
                headers["Accept"] = "application/json"
                try {
                    headers["Authorization"] = MFunction.getAuthToken()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return headers
            }
        }
        apiRequest.setRetryPolicy(
            DefaultRetryPolicy(
                2 * 60 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        MyApp.getInstance().addToRequestQueue(apiRequest)
    }

}
