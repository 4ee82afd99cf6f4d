/*
 * Shows a confirmation screen for a stock entry whose products arrive as a JSON string in the
 * fragment arguments, and lists them in a RecyclerView. On confirm it saves a Stock row locally
 * with sync_flag false and, when the network is available, posts it to the server. A successful
 * reply finds the row again by unique_id and marks it synced with the server id. The caller learns
 * the outcome through the SimpleCallback given to newInstance, getting SUCCESS with the stock or
 * CANCEL with null. onCreateView must inflate the binding before onActivityCreated reads views
 * from it.
 */
package com.cysario.delta_sales_app.delta_sales_app.stock

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.cysario.delta_sales_app.R
import com.cysario.delta_sales_app.adapter.StockBeforeConfirmAdapter
import com.cysario.delta_sales_app.databinding.FragmentConfirmStockBinding
import com.cysario.delta_sales_app.delta_sales_app.MyApp
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler
import com.cysario.delta_sales_app.orm.NepaliEngDate
import com.cysario.delta_sales_app.orm.Product
import com.cysario.delta_sales_app.orm.Stock
import com.cysario.delta_sales_app.utility.MFunction
import com.cysario.delta_sales_app.utility.SimpleCallback
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import org.json.JSONException
import org.json.JSONObject

class FragmentConfirmStock : Fragment() {
    var tvpartyname: TextView? = null
    var tvDate: TextView? = null
    var confirm: Button? = null
    var abort: Button? = null
    /**
     * Filled from the sproduct JSON in onActivityCreated and handed to the adapter as the same
     * list instance.
     */
    private var productList: ArrayList<Product>? = null
    var mContext: Context? = null
    var recyclerView: RecyclerView? = null
    var stockBeforeConfirmAdapter: StockBeforeConfirmAdapter? = null
    var partyname: String? = null
    var selectedClientId: String? = null
    var selectedClientUID: String? = null
    private var isFromFragment = false
    var sproduct: String? = null
    var timestamp: String? = null
    var oplist: List<Stock> = ArrayList()
    var seletedClientName: String? = null
    lateinit var binding: FragmentConfirmStockBinding
    var toolbar: Toolbar? = null
    /**
     * Read from the "use_nepali_date" preference and false when the preference is absent.
     */
    var showNepaliDate = false
    /**
     * Set by newInstance and null-checked before each use, so a fragment created another way still
     * saves but notifies no one.
     */
    var callback: SimpleCallback<Stock>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {

            Log.d(TAG, "@onCreate $savedInstanceState")

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate<FragmentConfirmStockBinding>(
            inflater,
            R.layout.fragment_confirm_stock,
            container,
            false
        )
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        toolbar = binding.myToolbar

        mContext = context
        val preferences = PreferenceManager.getDefaultSharedPreferences(
            mContext!!
        )
        showNepaliDate = preferences.getBoolean("use_nepali_date", false)

        //Get sproduct  and partyname
        if (arguments != null) {
            // Any key missing from the arguments leaves its field null, or false for
            // isFromFragment.
            partyname = requireArguments().getString("partyName")
            sproduct = requireArguments().getString("sproduct")

            selectedClientId = requireArguments().getString("selectedClientId")
            seletedClientName = requireArguments().getString("selectedClientName")
            selectedClientUID = requireArguments().getString("selectedClientUID")
            isFromFragment = requireArguments().getBoolean("isFromFragment")
        }

        productList = ArrayList()
        val sproductList = JsonArray()
        // sproduct must be a JSON array of Product objects, and each element is converted with
        // Gson; a null or empty string leaves the list empty. A malformed string makes the parser
        // throw here.
        if (!TextUtils.isEmpty(sproduct)) {
            val jsonArray = JsonParser().parse(sproduct).asJsonArray
            var i = 0
            val len = jsonArray.size()
            while (i < len) {
                val `object` = jsonArray[i].asJsonObject
                val product = Gson().fromJson<Product>(`object`, Product::class.java)
                productList?.add(product)
                i++
            }
        }
        oplist =  Stock.listAll(Stock::class.java)



        //Set particular strings
        tvpartyname = binding.tvPartyName
        tvpartyname!!.text = partyname
        tvDate = binding.tvDate
        // If the Nepali date lookup finds no match, tvDate keeps whatever text the layout gave it.
        if (!showNepaliDate){
            tvDate!!.text = MFunction.getCurrentDate()
        } else {
            val nepEngDate = NepaliEngDate.findByEngDate(MFunction.getCurrentDate())
            if (nepEngDate != null) {
                tvDate!!.text = nepEngDate.nepDate
            }
        }

        //Set Recycler view
        recyclerView = binding.rvbeforeConfirm
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.setNestedScrollingEnabled(true)
        recyclerView!!.setLayoutManager(LinearLayoutManager(mContext))
        stockBeforeConfirmAdapter = StockBeforeConfirmAdapter(activity, productList)
        recyclerView!!.setAdapter(stockBeforeConfirmAdapter)

        //clickListeners
        confirm = binding.btnconfirm
        abort = binding.btnabrot
        confirm!!.setOnClickListener(View.OnClickListener {
            // The permission is checked before anything is built, so a denied user writes no row
            // and the callback is not called.
            if (!PermissionHandler.getPermissionStatus("stock", "create")) {
                Toast.makeText(
                    mContext,
                    getString(R.string.permission_denied),
                    Toast.LENGTH_SHORT
                ).show()
                return@OnClickListener
            }
            val S = Stock()
            S.sproducts = sproduct
            // stock_id stays null until a server reply supplies it in saveToServer, and the raw
            // sproduct string, not the parsed list, is what gets stored.
            S.stock_id = null
            S.unique_id = MFunction.getUID()
            S.company_id = MFunction.getMyPrefVal("company_id", mContext)
            S.employee_id = MFunction.getMyPrefVal("employee_id", mContext)
            S.created_at_unix = MFunction.getUnixTimestamp()
            S.stock_date_unix = MFunction.getUnixTimestamp()
            S.stock_date = MFunction.getCurrentDate()
            S.party_name = partyname
            S.client_id = selectedClientId
            S.client_unique_id = selectedClientUID
            S.sync_flag = false

            // The result of save is treated as a row id. Only a positive value triggers the
            // upload, the callback and the toast, so a failed insert gives no feedback.
            val row = S.save()

            if(row>0){
                // When offline, the row simply remains with sync_flag false.
                if (MFunction.isInternetAvailable(mContext)) {
                    saveToServer(S)
                }
                // This fires right after the request is queued, before any server reply, so the
                // caller gets the object while it is still unsynced.
                if (callback != null) callback!!.call(S, SUCCESS, "Added")
                Toast.makeText(mContext, "Stock added successfully", Toast.LENGTH_SHORT).show()
            }
        })
        abort!!.setOnClickListener(View.OnClickListener { if (callback != null) callback!!.call(null, CANCEL, "cancel") })
    }

    /**
     * Posts one stock with the company and employee values from preferences. The async listener
     * then updates the stored row matching tempStock.unique_id.
     */
    private fun saveToServer(tempStock: Stock) {
        val context = mContext!!
        val params: MutableMap<String, String> = HashMap()
        params["api_key"] = "YOUR_API_KEY"
        params["company_id"] = MFunction.getMyPrefVal("company_id", context)
        params["employee_id"] = MFunction.getMyPrefVal("employee_id", context)
        params["employee_name"] = MFunction.getMyPrefVal("name", context)
        val gson = Gson()
        // The whole Stock is serialized to a JSON string and nested as a string value under
        // "stock" in the body.
        params["stock"] = gson.toJson(tempStock)
        val paramData = JSONObject(params)
        // The api key is left out of the log output
        Log.i("saveToServer: ", JSONObject(params - "api_key").toString())
        val listener =
            Response.Listener<JSONObject> { response ->
                Log.i("saveStock", "saveToServer: $response")
                try {
                    // A missing "status", "data" or "id" throws JSONException, which is only
                    // printed, and a false status is ignored. In both cases the row stays
                    // unsynced.
                    if (response.getBoolean("status")) {
                        val dataObj = response.getJSONObject("data")
                        // The numeric id becomes the text form of the long, e.g. 42 becomes "42".
                        val stock_id: String = java.lang.Long.toString(dataObj.getLong("id"))
                        // The row is reloaded by unique_id rather than reusing tempStock, so the
                        // update lands on the stored record; if it was deleted meanwhile, nothing
                        // is saved.
                        val stock: Stock? = Stock.findByUniqueID(tempStock.unique_id)
                        if(stock != null){
                            stock.sync_flag = true
                            stock.stock_id = stock_id
                            stock.save()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        val errorListener =
            Response.ErrorListener { error -> Log.i("Error", error.toString()) }
        val jsonObjectRequest: JsonObjectRequest =
            object : JsonObjectRequest(
                Method.POST,
                "https://app.example/api/v2/saveStock",
                paramData,
                listener,
                errorListener
            ) {
                // If getAuthToken throws, the request still goes out without an Authorization
                // header.
                override fun getHeaders(): Map<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    params["Content-Type"] = "application/json"
                    params["Accept"] = "application/json"
                    try {
                        val authToken: String = MFunction.getAuthToken()
                        params["Authorization"] = authToken
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return params
                }
            }
        // A 20-second timeout with zero retries means a timed-out POST is not resent, so the
        // backoff multiplier has no effect.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            0,
            1.0f
        )
        // The request runs on the app-wide Volley queue, which delivers the listener callbacks on
        // the main thread.
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    companion object {
        /**
         * SUCCESS and CANCEL are the status codes passed as the callback's second argument.
         */
        const val SUCCESS = 1
        const val CANCEL = -1
        const val TAG = "FragmentConfirmStock"
        @JvmStatic
        fun newInstance(bundle: Bundle, callback: SimpleCallback<Stock>): FragmentConfirmStock {
            val stock = FragmentConfirmStock()

            stock.arguments = bundle
            stock.callback = callback

            return stock
        }
    }
}
