/*
 * Dialog that lists client claims through ClaimListAdapter and returns the chosen credit total
 * through callback. The adapter writes typed amounts straight into the ClientClaimDto objects, so
 * construction snapshots each claim's currentAppliedAmt by id. Closing restores those values and
 * reports their sum with "Cancel". Submitting reports the adapter's running total with "Submit",
 * but only when it does not exceed orderGrandTotal, which the caller sets. While orderGrandTotal
 * stays 0.0, any positive total is rejected.
 */
package com.cysario.delta_sales_app.delta_sales_app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.cysario.delta_sales_app.adapter.ClaimListAdapter
import com.cysario.delta_sales_app.databinding.FragmentSelectClaimBinding
import com.cysario.delta_sales_app.dto.response.ClientClaimDto
import com.cysario.delta_sales_app.utility.CLog
import com.cysario.delta_sales_app.utility.GeneralUtil
import com.cysario.delta_sales_app.utility.MFunction
import com.cysario.delta_sales_app.utility.SimpleCallback
import java.util.Locale

class FragmentSelectClaim(private val clientClaims: List<ClientClaimDto>, private val callback: SimpleCallback<Double>) : DialogFragment() {
    lateinit var binding: FragmentSelectClaimBinding
    lateinit var adapter: ClaimListAdapter
    var orderGrandTotal = 0.0
    /**
     * Filled from the same list that onClose walks, so each lookup there finds its key.
     */
    val preUseCreditMap = mutableMapOf<Int, Double>()

    init {
        clientClaims.forEach {
            preUseCreditMap[it.id] = it.currentAppliedAmt
        }
    }

    /**
     * Used by the fragment manager alone when it re-creates the dialog (rotation, process restore).
     * The claims and callback came through the other constructor and are gone, so onCreate closes
     * that copy.
     */
    constructor() : this(emptyList(), SimpleCallback<Double> { _, _, _ -> })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setRvAdapter()

        binding.btnAdd.setOnClickListener {
            onClickSubmit()
        }

        binding.btnClose.setOnClickListener {
            onClose()
        }
    }

    private fun onClickSubmit() {
        CLog.d("FragmentSelectClaim", "${orderGrandTotal} ${adapter.totalAppliedAmt} ${String.format(Locale.US, "%.2f", orderGrandTotal)}")
        // The grand total is rounded to two decimals with Locale.US, so the text uses a dot and
        // parses back. For example, 100.004 becomes 100.00, so an applied total of 100.00 passes
        // and 100.01 is rejected.
        if (MFunction.parseDouble(String.format(Locale.US, "%.2f", orderGrandTotal), 0.0) < adapter.totalAppliedAmt) {
            Toast.makeText(getContext(), "Credit Amount cannot be greater than Grand Total", Toast.LENGTH_LONG).show()
            return
        }

        callback.call(adapter.totalAppliedAmt, 1, "Submit")
        dialog?.dismiss()
    }

    private fun onClose() {
        var totalAmount = 0.0
        clientClaims.forEach {
            it.currentAppliedAmt = preUseCreditMap[it.id]!!
            totalAmount += it.currentAppliedAmt
        }
        callback.call(totalAmount, 1, "Cancel")
        dialog?.dismiss()
    }

    /**
     * Runs from onActivityCreated, after onCreateView has set binding; the adapter's lateinit
     * fields are filled before it is attached, so rows never bind without them.
     */
    fun setRvAdapter() {
        adapter = ClaimListAdapter(clientClaims)
        adapter.context = requireContext()
        adapter.tvTotalUseClaimAmt = binding.tvTotalUseClaimAmt
        adapter.currencySymbols = GeneralUtil.currencySymbol

        binding.rvClaim.layoutManager = LinearLayoutManager(getContext())
        binding.rvClaim.adapter = adapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSelectClaimBinding.inflate(inflater, null, false)
        return binding.root
    }


    override fun onResume() {
        super.onResume()
        // Widens the dialog to full screen width with content height; setCancelable(false) blocks
        // dismissal by back press or outside touch, leaving the buttons to close it.
        val params: WindowManager.LayoutParams? = dialog?.window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = params as android.view.WindowManager.LayoutParams
        dialog?.setCancelable(false)
    }
}
