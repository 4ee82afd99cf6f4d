/*
 * Test helpers for saving and reloading local data: they save fetched return reasons, write every
 * Location row to a timestamped JSON file, re-save locations read from a JSON file, and log
 * company settings and preferences. Every file write goes through saveRequestInFile, which gets
 * its target file from FileUtil's EOD directory, and long text is logged through the chunking log
 * function in the companion object.
 */
package com.cysario.delta_sales_app.utility

import android.content.Context
import android.os.AsyncTask
import android.os.Environment
import android.util.Log

import androidx.preference.PreferenceManager

import com.cysario.delta_sales_app.delta_sales_app.MyApp
import com.cysario.delta_sales_app.delta_sales_app.repo.MainSyncRepo
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity
import com.cysario.delta_sales_app.orm.Location
import com.cysario.delta_sales_app.utility.worker.FetchCustomInvoiceFieldsWorker
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

import java.io.File
import java.io.IOException

class TestUtil(private val mContext: Context) {
    val TAG = "TestUtil"
    fun init() {
    }

    private fun fetchFromRepo() {
        val repository = MainSyncRepo()
        // Items are saved only when the callback reports code 100; other codes are ignored.
        repository.fetchReturnReason(mContext) { data, code, message ->
            if (code == 100) {
                data?.forEach {
                    it.save()
                }
            }
        }
    }

    private fun startCustomInvoiceFieldWorker() {
        FetchCustomInvoiceFieldsWorker.startWorker(mContext)
    }

    fun generateLocationFile() {
        // Runs on a background executor, so the database read and the file write stay off the
        // calling thread; the call returns before the file is written.
        AsyncTask.execute {
            val locations = Location.listAll(
                Location::class.java
            )
            val gson = Gson()
            val fileName = "loc_" + MFunction.getCurrentDateTime() + ".json"
            val res = gson.toJson(locations)
            saveRequestInFile(fileName, res)
        }
    }

    @Throws(IOException::class)
    fun addDummyLocation() {
        val gson = Gson();
        val dir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOCUMENTS
        )
        val eodRequestFile = File(dir, "loc_2022-03-14 12:26:22.json")
        val request = eodRequestFile.readText()

        val locType = object : TypeToken<List<Location>>() {}.type
        val locations = gson.fromJson<List<Location>>(request, locType)
        Log.d(TAG, "@addLocationFromFile ${locations.size}")

        val dummyLoc = locations.map { it ->
            it.id = null
            it.save()
            it
        }

        saveRequestInFile("console.txt", gson.toJson(dummyLoc))
    }


    /**
     * Uses the application Context from MyApp rather than mContext; writeText replaces any
     * existing content of the file.
     */
    private fun saveRequestInFile(fileName: String, objVal: String) {
        val context: Context = MyApp.getContext()
        val obj = FileUtil(context)
        val file: File = obj.getFileForEODDir(fileName)
        file.writeText(objVal);
    }

    private fun logSettingForTest(mContext: Context?) {
        val companyModuleSetting = MFunction.getMyPrefVal("company_settings", mContext)
        val companyModuleSettingjsonArray = JsonParser().parse(companyModuleSetting)
        log("CompanySetting","company setting is \n"+companyModuleSettingjsonArray)
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext)
        Log.i(MainActivity.TAG,"SharedPreferences is "+sharedPreferences.all)
        Log.i(MainActivity.TAG,"SECURE KEY")
        val selection_type = MFunction.getMyPrefVal("selection_type", mContext)
        val selection_value = MFunction.getMyPrefVal("selection_value", mContext)
        // The !! throws if the company_settings preference is absent.
        saveRequestInFile("company_setting.json", companyModuleSetting!!)
        Log.i(MainActivity.TAG, "selection_type $selection_type    -    selection_value$selection_value")
    }

    companion object {
        fun log(tag: String, message: String) {
            // Splits long messages into 1000-character pieces, recursing on the rest with an empty
            // tag: 2500 characters log as 1000 under tag, then 1000 and 500 under "".
            if (message.length > 1000) {
                val newMsg = message.substring(0, 1000)
                Log.d(tag, newMsg)
                log("", message.substring(1000, message.length))
            } else {
                Log.d(tag, message)
            }
        }
    }
}
