/*
 * Lists client claims; each row shows the created date, credit amount and remaining balance, plus
 * a field for the amount to apply. Every edit to a field writes the parsed amount back into the
 * shared ClientClaimDto. It also keeps totalAppliedAmt as a running sum, which tvTotalUseClaimAmt
 * displays. Each position gets its own view type, so a holder is never reused for another row.
 * containHashSet stops a row's watcher and initial text from being set up twice.
 */
package com.cysario.delta_sales_app.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.cysario.delta_sales_app.databinding.ClaimListRvBinding
import com.cysario.delta_sales_app.delta_sales_app.DecimalDigitsInputFilter
import com.cysario.delta_sales_app.dto.response.ClientClaimDto
import com.cysario.delta_sales_app.utility.CLog
import com.cysario.delta_sales_app.utility.GeneralUtil
import com.cysario.delta_sales_app.utility.MFunction

class ClaimListAdapter(private val claimList: List<ClientClaimDto>) :
    RecyclerView.Adapter<ClaimListAdapter.VH>() {
    val TAG = "ClaimListAdapter"
    /**
     * Both are lateinit and are used while rows bind and inside the watchers, so the owner must
     * assign them before the list is shown.
     */
    lateinit var context: Context
    lateinit var tvTotalUseClaimAmt: TextView
    /**
     * Sum of all rows' applied amounts: each field's old value is subtracted before a change and
     * the new value is added after it.
     */
    var totalAppliedAmt: Double = 0.0
    val containHashSet = HashSet<Int>()
    var currencySymbols = ""

    inner class VH(val binding: ClaimListRvBinding) : RecyclerView.ViewHolder(binding.root) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ClaimListRvBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        CLog.d(TAG, "@onBindViewHolder $position/${claimList.size}")

        val binding: ClaimListRvBinding = holder.binding
        var item = claimList[position]

        // Keeps only the text before the first space of created_at; with no space, the whole
        // string is kept.
        var createdDate = item.created_at.split(" ")[0]
        createdDate = GeneralUtil.getDateStrAccordingToSetting(createdDate,context)


        binding.tvCreatedDate.text = "Created Date: $createdDate"
        binding.tvClaimAmt.text = "Credit Amount: $currencySymbols ${GeneralUtil.textInInternationFormat(item.claim_amount)}"
        binding.tvRemaingAmt.text = "Remaining: $currencySymbols ${GeneralUtil.textInInternationFormat(item.balance)}"

        binding.evUseAmt.filters = arrayOf(DecimalDigitsInputFilter(11, 2))

        if (!containHashSet.contains(position)) {
            var textWathcher = object : TextWatcher {
                var preAmtStr = ""

                override fun beforeTextChanged(p0: CharSequence?, start: Int, count: Int, after: Int) {
                    preAmtStr = p0.toString()
                    val oldValue = MFunction.parseDouble(p0.toString(), 0.0)
                    totalAppliedAmt -= oldValue
                }

                override fun onTextChanged(p0: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(p0: Editable?) {
                    var newValue = MFunction.parseDouble(p0.toString(), 0.0)
                    item.currentAppliedAmt = newValue
                    // Example: a field goes from 10 to 15; beforeTextChanged removed 10 and this
                    // adds 15, so the total rises by 5.
                    totalAppliedAmt += item.currentAppliedAmt


                    if (item.currentAppliedAmt > item.balance) {
                        Toast.makeText(context, "Credit value should be less than or equal to ${item.balance}", Toast.LENGTH_SHORT).show()
                        // Restoring the old text fires this watcher again: with balance 12 and
                        // input 15, it subtracts 15 and adds back the previous value, undoing the
                        // rejected edit in the total.
                        binding.evUseAmt.setText(preAmtStr)
                    }

                    tvTotalUseClaimAmt.text = "Total Credits: ${currencySymbols} ${GeneralUtil.textInInternationFormat(totalAppliedAmt)}"
                    CLog.d(TAG, "totalAppliedAmt is $totalAppliedAmt")
                }

            }


            binding.evUseAmt.removeTextChangedListener(textWathcher)
            binding.evUseAmt.addTextChangedListener(textWathcher)

            // The watcher is attached first so this initial text passes through it: the field's
            // prior value is subtracted and the claim's stored amount is added to the total.
            binding.evUseAmt.setText((item.currentAppliedAmt).toString())
            containHashSet.add(position)
        }
    }

    override fun getItemCount(): Int {
        return claimList.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

}
