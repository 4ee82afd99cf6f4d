/*
 * Fetches a client's order numbers and posts them to LiveData for observers.
 */
package com.cysario.delta_sales_app.mvvm.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cysario.delta_sales_app.mvvm.models.OrderNew

class ActivitySelectOrderNoViewModel:ViewModel() {

    val orderNoLiveData= MutableLiveData<List<String>>()

    fun fetchAllOrderNo(clientId:String?,clientUId:String?){
        // The lookup runs on the calling thread, and postValue hands the list to the main thread.
        orderNoLiveData.postValue(OrderNew.getAllOrderNo(clientId, clientUId)!!)

    }
}
