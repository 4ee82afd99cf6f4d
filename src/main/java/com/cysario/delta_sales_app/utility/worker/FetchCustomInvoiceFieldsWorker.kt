/*
 * Replaces the locally stored custom invoice fields with the list fetched from the server as
 * one-time background work, and records in shared preferences that the fetch has happened.
 */
package com.cysario.delta_sales_app.utility.worker

import android.content.Context
import android.util.Log

import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.cysario.delta_sales_app.delta_sales_app.MyApp
import com.cysario.delta_sales_app.delta_sales_app.repo.MainSyncRepo
import com.cysario.delta_sales_app.utility.SharedPreManager

import kotlinx.coroutines.runBlocking

class FetchCustomInvoiceFieldsWorker(private val context: Context, workerParameters: WorkerParameters):  Worker(context, workerParameters){

    companion object {

        fun startWorker(context: Context) {
            // Each call enqueues a new one-time request with no constraints, so repeated calls run
            // the fetch repeatedly.
            val myWorkRequest = OneTimeWorkRequestBuilder<FetchCustomInvoiceFieldsWorker>().build();
            WorkManager.getInstance(context).enqueue(myWorkRequest)
        }
    }

    override fun doWork(): Result {
        fetchCustomInvoiceAndSave()
        return Result.success()
    }

    private fun fetchCustomInvoiceAndSave(){
        // runBlocking keeps the worker thread inside doWork until the block completes, and success
        // is returned afterwards whatever the fetch produced.
        runBlocking {

            MainSyncRepo().fetchCustomInvoiceData { lisData, code, msg ->
                if(lisData!=null){
                    val dao = MyApp.appDbMainThread.getCustomizeInvoiceDao()
                    dao.deleteAll()
                    dao.saveAll(lisData)
                    SharedPreManager.putBoolean("FETCHED_INVOICE_CUSTOM_FIELDS", true, context)

                    val list = dao.getAll()

                    Log.d("FetchCustomInvoiceFieldsWorker", "@launch ${list.size}" + "\n ${list}")
                }
            }

        }
    }




}
