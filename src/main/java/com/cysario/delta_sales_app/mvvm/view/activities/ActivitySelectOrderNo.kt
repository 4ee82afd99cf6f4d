/*
 * Shows the order numbers fetched for one client in a list, filters them as the user types, and
 * returns the tapped number to the calling activity. onCreate reads two client extras from the
 * launching intent and asks the view model to fetch. The view model's LiveData fills both a master
 * list and the adapter's list. Tapping a row sets RESULT_OK with the number under the extra
 * "orderNo" and finishes.
 */
package com.cysario.delta_sales_app.mvvm.view.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cysario.delta_sales_app.R
import com.cysario.delta_sales_app.databinding.ActivitySelectOrderNoBinding
import com.cysario.delta_sales_app.databinding.RvSimpleTextBinding
import com.cysario.delta_sales_app.mvvm.ViewModels.ActivitySelectOrderNoViewModel
import com.cysario.delta_sales_app.utility.MFunction

class ActivitySelectOrderNo : AppCompatActivity(), SearchView.OnQueryTextListener {
    val TAG = "ActivitySelectOrderNo"
    lateinit var viewModel: ActivitySelectOrderNoViewModel
    /**
     * Master copy of the fetched numbers; filtering only rewrites the adapter's list, so an empty
     * query can restore everything from here.
     */
    private val orderNoList: MutableList<String> = mutableListOf()
    lateinit var adapter: OrderNoAdapter
    lateinit var binding: ActivitySelectOrderNoBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectOrderNoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The view model is created before initUi because initUi registers an observer on its
        // LiveData.
        viewModel = ViewModelProvider(this).get(ActivitySelectOrderNoViewModel::class.java)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        initUi()
        // The two keys differ in case ("clientId" and "clientUId"), so callers must use exactly
        // these; a missing extra arrives as null.
        val clientId = intent.extras?.getString("clientId")
        val clientUID = intent.extras?.getString("clientUId")
        Log.d(TAG, "client id ${clientId} ${clientUID}")
        // The fetch is started last, so the observer registered in initUi is already in place to
        // receive the result.
        viewModel.fetchAllOrderNo(clientId, clientUID)
    }

    fun initUi() {
        binding.rvOrderNo.layoutManager = LinearLayoutManager(this)
        adapter = OrderNoAdapter(this, mutableListOf())
        binding.rvOrderNo.adapter = adapter
        // Each emission clears both lists before adding the new data, so repeated emissions never
        // accumulate duplicates.
        viewModel.orderNoLiveData.observe(this) {
            orderNoList.clear()
            orderNoList.addAll(it)
            adapter.orderNoList.clear()
            adapter.orderNoList.addAll(it)
            adapter.notifyDataSetChanged()
        }
        initSearchView()

    }

    fun initSearchView() {
        binding.searchView.isSubmitButtonEnabled = true
        binding.searchView.setIconifiedByDefault(false)
        binding.searchView.queryHint = "Search order no"
        binding.searchView.setOnClickListener(View.OnClickListener {
            binding.searchView.isIconified = false
        })
        val searchCloseButton = binding.searchView.findViewById<View>(R.id.search_close_btn)!!
        searchCloseButton.setOnClickListener {
            // Clear the query text here
            clearSearchView()
        }
        binding.searchView.setOnQueryTextListener(this)
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Returning false leaves submit handling to the SearchView itself; filtering happens on
        // every text change instead.
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        if (newText != null) {
            searchOrderNo(newText)
        }
        return false
    }

    /**
     * Case-sensitive substring match: with numbers ["A-120", "B-7"], the query "12" keeps only
     * "A-120", while "a" keeps nothing.
     */
    private fun searchOrderNo(query: String) {
        if (TextUtils.isEmpty(query)) {
            updateAdapter(orderNoList);
            return
        }
        val selectedList: MutableList<String> = mutableListOf()
        for (status in orderNoList) {
            if (status.contains(query) ) {
                selectedList.add(status)
            }
        }
        updateAdapter(selectedList)
    }
    fun updateAdapter(selectedList:List<String>){
        adapter.orderNoList.clear()
        adapter.orderNoList.addAll(selectedList)
        adapter.notifyDataSetChanged()
    }
    private fun clearSearchView() {
        // Clear focus and reset the query text
        binding.searchView.clearFocus()
        // Setting an empty query fires onQueryTextChange with "", which restores the full list
        // through searchOrderNo.
        binding.searchView.setQuery("", false)
    }


    inner class OrderNoAdapter(val activity: Activity, val orderNoList: MutableList<String>) :
        RecyclerView.Adapter<OrderNoAdapter.VH>() {
        var orderPrefix: String = MFunction.getCompanySetting(
            "order_prefix",activity
        )

        inner class VH(val binding: RvSimpleTextBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val binding =
                RvSimpleTextBinding.inflate(LayoutInflater.from(activity), parent, false)
            return VH(binding)
        }

        /**
         * The row's position is captured when it is bound, and the click reads the adapter's
         * current list at that index to build the result.
         */
        override fun onBindViewHolder(holder: VH, position: Int) {
            holder.binding.text.text = "" + orderNoList.get(position)
            holder.binding.root.setOnClickListener {
                Log.d(TAG, "@ActivitySelectOrderNo ${position}")
                val data = Intent()
                data.putExtra("orderNo", orderNoList.get(position))
                activity.setResult(RESULT_OK, data)
                activity.finish()
            }


        }

        override fun getItemCount(): Int {
            return orderNoList.size
        }
    }


}
