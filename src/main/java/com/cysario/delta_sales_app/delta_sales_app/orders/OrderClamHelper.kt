/*
 * Tracks client credit claims applied to an order on the add and edit order screen, shows or hides
 * the credit and due amount views, and works out the due amount from the grand total. The
 * constructor combines company settings and the credit permission into one flag. init() then
 * resets the views, restores an edited order's credit, wires the apply button to the claim picker
 * and observes the view model's claim list. When claims arrive, amounts already used by the edited
 * order are added back into creditAmount, and manageClaimAmountView derives dueAmount. Before
 * saving, putAndGetAppliedClaimForOrder validates and packs the claims into string entries that
 * can move through a Bundle and back.
 */
package com.cysario.delta_sales_app.delta_sales_app.orders

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.cysario.delta_sales_app.delta_sales_app.fragment.FragmentSelectClaim
import com.cysario.delta_sales_app.dto.ValidationDto
import com.cysario.delta_sales_app.dto.response.ClientClaimDto
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler
import com.cysario.delta_sales_app.utility.CLog
import com.cysario.delta_sales_app.utility.GeneralUtil
import com.cysario.delta_sales_app.utility.MFunction
import com.cysario.delta_sales_app.utility.SimpleCallback
import com.google.gson.Gson
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale

class OrderClamHelper(private val activity: ActivityOrderAddNew) {
    val TAG = "OrderClamHelper"

    var creditAmount = 0.0
    var dueAmount = 0.0
    private var hasClamPermissionInOrder = true
    var isFirstSettingEditOrder = true;
    var allowedToUpdateClaim = true
    /**
     * True only when the "order_with_amt" setting check returns false, because the result is
     * negated.
     */
    var isOrderWithAmount = !MFunction.checkIfCompanySettingAllowed("order_with_amt")

    init {
        // All three conditions must hold; any one failing leaves claims switched off for this
        // order.
        hasClamPermissionInOrder = MFunction.checkIfCompanySettingAllowed("credit") &&
                PermissionHandler.checkAllowOrderCreditPermission("create") &&
                isOrderWithAmount


        // Starts equal to the permission flag; onOrderToChanged can later clear it, which keeps
        // the apply button hidden while the amounts still show.
        allowedToUpdateClaim = hasClamPermissionInOrder
    }

    // An edited order that already carries a credit amount keeps the claim permission
    fun  updateAllowClaima(){
        // Only ever raises the flag. It affects init only if called before it, since init returns
        // early when the flag is false.
        if(activity.editOrder != null && isOrderWithAmount && !hasClamPermissionInOrder  && activity.editOrder.credit_amount > 0.0){
            hasClamPermissionInOrder = true;
        }
    }

    fun init() {
        CLog.d(TAG, "has permission to of clam $hasClamPermissionInOrder")

        // Reset runs first, so every claim view starts hidden and only an edited order's existing
        // credit turns the amounts back on.
        resetClaim()

        if (activity.editOrder != null) {
            if (activity.editOrder.credit_amount > 0.0 && isOrderWithAmount) {
                setCreditAmountForEdit()
            }
        }

        // Without permission, no click listener or observer is attached, so a restored credit
        // stays display-only.
        if (!hasClamPermissionInOrder) {
            return
        }

        activity.btnApplyClaim.setOnClickListener {

            try {
                showClamDialog()
            } catch (e: Exception) {
                e.printStackTrace()
            }


        }

        // Runs on each emission. An empty list leaves the button and the amounts as they were.
        activity.viewModel.clientClaimLiveData.observe(activity) {
            CLog.d("OrderClamHelper", "data clam list "+it)
            if (it.isNotEmpty()) {
                updateClientClaimsForEditOrder()
                if(allowedToUpdateClaim) {
                    activity.btnApplyClaim.visibility = View.VISIBLE
                }
                manageClaimAmountView()
            }
        }

        CLog.d(TAG, "@init completed")
    }

    private fun setCreditAmountForEdit() {
        creditAmount = activity.editOrder.credit_amount

        dueAmount = activity.editOrder.due_amount

        showCreditAmountView()
    }

    fun mangeForEditOrder() {
        CLog.d(TAG, "@mangeForEditOrder $hasClamPermissionInOrder")

        // The applied claims of the edited order are fetched only for a selected client with no
        // superior; otherwise permission is dropped and the views are hidden.
        if (hasClamPermissionInOrder && activity.editOrder != null) {
            if (activity.clientInfo != null && !hasSuperior()) {
                activity.viewModel.fetchAppliedClaims(activity.editOrder.order_id.toString())
            } else {
                hasClamPermissionInOrder = false
                resetClaim()
            }
        }

    }


    private fun showClamDialog() {
        CLog.d(TAG, "@showClamDialog \n" +
                activity.viewModel.clientClaimLiveData.value.toString() + " ");
        // Needs a loaded claim list: a null value throws here, and the click listener's catch logs
        // it. The callback stores the amount only when done is 1.
        val claim = FragmentSelectClaim(
            activity.viewModel.clientClaimLiveData.value!!
        ) { amount: Double, done: Int, type: String? ->
            if (done == 1) {
                creditAmount = amount

                manageClaimAmountView()
            }
        }

        claim.orderGrandTotal = activity.grandTotal
        claim.show(activity.supportFragmentManager, "Claim")
    }


    // genrally for edit
    private fun updateClientClaimsForEditOrder() {
       // creditAmount is rebuilt from zero, summing only the amounts this order already used.
       creditAmount = 0.0

        val clientId = MFunction.parseInt(activity.clientInfo.client_id,0)

        val orderClaimDtoList = activity.viewModel.orderClaimDtoList
        if(orderClaimDtoList !=null) {
            val clientClaimList = activity.viewModel.clientClaimLiveData.value

            val claimListMap = LinkedHashMap<Int,ClientClaimDto>()

            clientClaimList?.forEach {
                claimListMap.put(it.id,it)
            }

            CLog.d(TAG, "@updateClientClaimsForEditOrder $clientId \n" +
                    claimListMap.toString() + " \n" +
                    orderClaimDtoList.toString() + " ");

           for (appliedCliamDto in orderClaimDtoList) {
                val claim = claimListMap[appliedCliamDto.claim_id];

                Log.d(TAG, "@updateClientClaimsForEditOrder ${claim} ${claim?.client_id} ${clientId}");

               // Applied entries whose claim id is unknown or belongs to another client are
               // skipped. Example: balance 100 and used_amount 30 give balance 130,
               // currentAppliedAmt 30 and creditAmount 30, so the order's own usage is available
               // again while editing.
               if(claim != null && claim.client_id == clientId){
                   claim.currentAppliedAmt = appliedCliamDto.used_amount
                   claim.balance = claim.balance + appliedCliamDto.used_amount
                   creditAmount += appliedCliamDto.used_amount
              }
            }
        }

        CLog.d(TAG, "@updateClientClaimsForEditOrder \n" +
                activity.viewModel.clientClaimLiveData.value.toString() + " ");

        isFirstSettingEditOrder = false;
    }


    fun manageClaimAmountView() {
        // Rounds to two decimals with a US locale, so the decimal point is always '.'; 99.999
        // becomes 100.00, and with a credit of 30 the due amount is 70.
        val grandTotalData = String.format(Locale.US,"%.2f",activity.grandTotal);

        val grandTotal = MFunction.parseDouble(grandTotalData, 0.0)

        dueAmount = grandTotal - creditAmount

        activity.tvCreditVal.setText(
            activity.currencySymbol + " " + GeneralUtil.textInInternationFormat(
                creditAmount
            )
        )
        activity.tvDueAmtVal.setText(
            activity.currencySymbol + " " + GeneralUtil.textInInternationFormat(
                dueAmount
            )
        )

        // A zero credit leaves the visibility unchanged rather than hiding the views.
        if (creditAmount > 0) {
            setVisibleClaimView()
        }
    }


    /**
     * Returns null when the credit is invalid, so callers must handle a missing map.
     */
    fun putAndGetAppliedClaimForOrder(): MutableMap<String, String>? {

        // validate credit
        if (!isCreditAmountValid()) {
            return null
        }

        val requestData  = mutableMapOf<String, String>()

        val claimIds = ArrayList<Int>()
        val claimAmounts = ArrayList<Double>()
        val gson: Gson = Gson()

        var claimSum = 0.0
        // Only claims with a positive applied amount are sent, and the id and amount lists stay in
        // the same order. Example: id 4 at 20 and id 9 at 10 give credit_ids "[4,9]",
        // applied_claims "[20.0,10.0]" and claim_amount "30.0".
        activity.viewModel.clientClaimLiveData.value?.forEach {
            if (it.currentAppliedAmt>0) {
                claimIds.add(it.id)
                claimAmounts.add(it.currentAppliedAmt)

                claimSum +=it.currentAppliedAmt
            }
        }


        requestData["claim_amount"] = claimSum.toString()

        requestData["credit_ids"] = gson.toJson(claimIds).toString()

        requestData["applied_claims"] = gson.toJson(claimAmounts).toString()

        // Uses the unrounded grand total, unlike manageClaimAmountView and isCreditAmountValid.
        requestData["due_amount"]  = "${activity.grandTotal - creditAmount}"

        return requestData
    }


    /**
     * A null map leaves the bundle untouched.
     */
    fun putClaimsDetailsInBundle(dataMap: Map<String, String>?, bundle: Bundle) {
        if (dataMap != null) {
            for ((key, value) in dataMap) {
                bundle.putString(key, value)
            }
        }
    }


    /**
     * Reverses putClaimsDetailsInBundle. Missing keys fall back to "0" for amounts and "[]" for
     * lists, so the request always carries all four entries.
     */
    fun putClaimsDetailsInMap(result: MutableMap<String, String>, bundle: Bundle) {
        val claimAmount: String = bundle.getString("claim_amount", "0")

        result["claim_amount"] = (claimAmount)

        val creditIds: String = bundle.getString("credit_ids", "[]")

        result["credit_ids"] = (creditIds)

        val appliedClaims: String = bundle.getString("applied_claims", "[]")

        result["applied_claims"] = (appliedClaims)

        val dueAmount: String = bundle.getString("due_amount", "0")
        result["due_amount"] = (dueAmount)
    }


    /**
     * Clears only the totals and the views; the per-claim currentAppliedAmt values are kept.
     */
    private fun resetClaim() {
        creditAmount = 0.0;
        dueAmount = 0.0;

        activity.btnApplyClaim.visibility = View.GONE;
        activity.tvCredit.visibility = View.GONE;
        activity.tvCreditVal.visibility = View.GONE;
        activity.tvDueAmt.visibility = View.GONE;
        activity.tvDueAmtVal.visibility = View.GONE;
    }

    /**
     * Unlike resetClaim, this also zeroes each claim's applied amount, then shows the views.
     */
    private fun setClaimView() {
        creditAmount = 0.0;
        dueAmount = 0.0;
        activity.viewModel.clientClaimLiveData.value?.forEach {
            it.currentAppliedAmt = 0.0;
        }

        setVisibleClaimView();
    }

    private fun setVisibleClaimView() {
        // The apply button needs both update rights and a network connection, but the amount views
        // are shown either way.
        if (allowedToUpdateClaim && MFunction.isInternetAvailable(activity)) {
            activity.btnApplyClaim.visibility = View.VISIBLE;
        }

        showCreditAmountView();
    }

    private fun showCreditAmountView() {
        activity.tvCredit.visibility = View.VISIBLE;
        activity.tvCreditVal.visibility = View.VISIBLE;

        activity.tvDueAmt.visibility = View.VISIBLE;
        activity.tvDueAmtVal.visibility = View.VISIBLE;
    }

    private fun isCreditAmountValid(): Boolean {
        val grandTotalData = String.format(Locale.US,"%.2f",activity.grandTotal);

        val grandTotal = MFunction.parseDouble(grandTotalData, 0.0)

        CLog.d(TAG, "@isCreditAmountValid  $creditAmount $dueAmount");
        // dueAmount is the value last set by manageClaimAmountView or setCreditAmountForEdit; it
        // is not recomputed here.
        if (creditAmount > grandTotal) {
            return false;
        } else if (dueAmount < 0.0) {
            return false;
        }
        return true;
    }


    fun isClaimValid(): ValidationDto {
        val dataDto = ValidationDto()

        // Without claim permission, a fresh ValidationDto is returned as it is.
        if (!hasClamPermissionInOrder) {
            return dataDto;
        }
        if (!isCreditAmountValid()) {
            dataDto.msg = "Credit Amount cannot be greater than Grand Total";
            dataDto.isValid = false;
        }

        return dataDto
    }

    fun onClientChange() {
        if (!hasClamPermissionInOrder) {
            return
        }

        resetClaim()

        // Claims are fetched again for the new client only if it has no superior.
        // isFirstSettingEditOrder goes back to true until updateClientClaimsForEditOrder handles
        // the result.
        if (shouldApplyClamAccourdingToWarehousAndClientInfo() && !TextUtils.isEmpty(activity.clientInfo.client_id)) {
            isFirstSettingEditOrder = true
            activity.viewModel.fetchClientClaims(activity.clientInfo.client_id)
        }
    }

    fun onOrderToChanged() {
        CLog.d(
            TAG, "@onOrderToChanged " +
                    "" + MFunction.checkIfCompanySettingAllowed("order_to") + " " +
                    "" + activity.idOfOrderTo
        );

        // Compares against the literal text "null", not a null reference. For an edited order with
        // credit, the credit is kept but can no longer be changed; without credit, permission is
        // dropped. In both cases the credit and due views are then shown.
        if (TextUtils.equals(activity.idOfOrderTo,"null")) {
            if(activity.editOrder!=null) {
                CLog.d(TAG, "@onOrderToChanged credit amount "+activity.editOrder.credit_amount)
                if(activity.editOrder.credit_amount>0.0) {
                    creditAmount = activity.editOrder.credit_amount

                    hasClamPermissionInOrder = true
                    allowedToUpdateClaim = false
                }else{
                    creditAmount = 0.0
                    hasClamPermissionInOrder = false
                }
            }

            setVisibleClaimView()
        }
    }


    /**
     * claims apply only to a selected client that has no superior
     */
    private fun shouldApplyClamAccourdingToWarehousAndClientInfo()  : Boolean {
        CLog.d(TAG, "@shouldApplyClamAccourdingToWarehousAndClientInfo ware=${activity.selectedWarehouseId} client=${activity.clientInfo?.name}")

        return   activity.clientInfo != null && !hasSuperior();

    }

    private fun hasSuperior() : Boolean {
        // A superior value that cannot be parsed counts as 0, so only a positive id marks the
        // client as having a superior.
        return MFunction.parseInt(activity.clientInfo.superior,0)>0
    }

    companion object {
        const val ORDER_CLAIM = "orderClaim"
        const val CLAIMS = "claims"
    }
}
