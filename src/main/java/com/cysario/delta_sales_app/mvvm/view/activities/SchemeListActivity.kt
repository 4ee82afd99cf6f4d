/*
 * Shows the product schemes from the view model in a vertical list, or a no-data message when the
 * fetched list is empty. onCreate builds the adapter, then registers the observer, then starts the
 * fetch, so the observer can rely on the adapter being initialised.
 */
package com.cysario.delta_sales_app.mvvm.view.activities

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.cysario.delta_sales_app.R
import com.cysario.delta_sales_app.databinding.ActivitySchemeListBinding
import com.cysario.delta_sales_app.mvvm.ViewModels.ActivitySchemeListViewModel
import com.cysario.delta_sales_app.mvvm.view.adapters.SchemeListViewAdapter
import com.cysario.delta_sales_app.orm.ProductScheme

class SchemeListActivity : AppCompatActivity() {
    lateinit var binding: ActivitySchemeListBinding
    lateinit var viewModel: ActivitySchemeListViewModel
    lateinit var schemeListAdapter: SchemeListViewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySchemeListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The toolbar lookup is null-checked here, so a layout without it simply gets no
        // back-navigation listener.
        toolbar?.setNavigationOnClickListener { onBackPressed() }

        viewModel = ViewModelProvider(this).get(ActivitySchemeListViewModel::class.java)
        initUi()
        initObjerver()
        viewModel.fetchSchemeList()
    }

    fun initUi() {
        schemeListAdapter = SchemeListViewAdapter(mutableListOf(), this)
        binding.rvSchemeList.adapter = schemeListAdapter
        binding.rvSchemeList.layoutManager = LinearLayoutManager(this)
    }

    fun initObjerver() {
        viewModel.schemListPost.observe(this, Observer {
            // The helper is called on the list and its return value is not used; the same list
            // object then becomes the adapter's data, replacing the previous list rather than
            // being copied into it.
            if (it.size > 0) {
                 ProductScheme.sortInDecendingCreatedDate(it)
                schemeListAdapter.schemeList = it
                schemeListAdapter.notifyDataSetChanged()
            } else {
                binding.rvSchemeList.visibility = View.GONE
                binding.tvNoData.visibility = View.VISIBLE
            }
        })
    }

}
