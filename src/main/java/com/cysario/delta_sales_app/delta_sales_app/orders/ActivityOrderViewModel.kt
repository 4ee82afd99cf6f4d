/*
 * Holds the claim data for an order screen. Both fetch methods call OrderRepo asynchronously and
 * publish the claims list through the single clientClaimLiveData, so observers cannot tell which
 * request produced it. Only status code 100 leads to any update. fetchAppliedClaims also fills
 * orderClaimDtoList, which is a plain field, so it is not observable.
 */
package com.cysario.delta_sales_app.delta_sales_app.orders

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.cysario.delta_sales_app.delta_sales_app.repo.OrderRepo
import com.cysario.delta_sales_app.dto.response.AppliedCliamDto
import com.cysario.delta_sales_app.dto.response.ClientClaimDto
import com.cysario.delta_sales_app.orm.DeliveryStatus
import com.cysario.delta_sales_app.utility.CLog

class ActivityOrderViewModel : ViewModel() {
    val TAG = "ActivityOrderViewModel"
    val repo: OrderRepo
    val clientClaimLiveData = MutableLiveData<List<ClientClaimDto>>()
    var orderClaimDtoList: List<AppliedCliamDto>? = null

    init {
        repo = OrderRepo()
    }

    fun fetchClientClaims(clientId: String) {
        CLog.d(TAG, "@fetchClientClaims fetching claim of $clientId")
        repo.fetchClientClaims(clientId) { call, statusCode, response -> CLog.d(TAG, "@fetchClientClaims $call $statusCode $response")
            // Other status codes are only logged, and the LiveData keeps its previous value.
            if (100 == statusCode) {
                // postValue can be called from any thread, so the repo callback does not need to
                // run on the main thread.
                clientClaimLiveData.postValue(call!!)
            } }
    }

    fun fetchAppliedClaims(orderId: String) {
        repo.fetchAppliedClaims(orderId) { call, statusCode, response ->
            if (statusCode == 100) {
                // The response is a map here: "orderClaim" holds the claims already applied to the
                // order, and "claims" holds the list that is shown.
                orderClaimDtoList = call["orderClaim"] as List<AppliedCliamDto>?
                clientClaimLiveData.postValue(call["claims"] as List<ClientClaimDto>)
            }
        }
    }

    fun defaultDeliverStatus(): DeliveryStatus {
        return DeliveryStatus.getDefaultDeliveryStatus()
    }
}
