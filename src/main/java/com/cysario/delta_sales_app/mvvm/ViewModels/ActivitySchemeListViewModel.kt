/*
 * Loads the scheme list by reading a company setting, asking the repository and publishing the
 * result through LiveData.
 */
package com.cysario.delta_sales_app.mvvm.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cysario.delta_sales_app.mvvm.Repository.SchemeListRepo
import com.cysario.delta_sales_app.orm.ProductScheme
import com.cysario.delta_sales_app.utility.MFunction

class ActivitySchemeListViewModel : ViewModel() {
    val schemListPost = MutableLiveData<List<ProductScheme>>()
    val repo=SchemeListRepo()
    fun fetchSchemeList(){
        // The flag negates the setting: when order_with_amt is not allowed, all schemes load, and
        // when it is allowed, only quantity-free ones load.
        val isOrderWithAmt= !MFunction.checkIfCompanySettingAllowed("order_with_amt")
        // postValue works from any thread; a null list is not posted.
        repo.fetchSchemeList(
            isOrderWithAmt
        ){data:List<ProductScheme>?,_:Int,_:String?->
            data?.let { schemListPost.postValue(it) }
        }
    }
}
