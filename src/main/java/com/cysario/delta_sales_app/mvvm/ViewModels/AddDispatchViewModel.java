/*
 * Holds a Gson instance and an OrderDispatchRepo, both created in init; it publishes no data of
 * its own.
 */
package com.cysario.delta_sales_app.mvvm.ViewModels;

import androidx.lifecycle.ViewModel;

import com.cysario.delta_sales_app.mvvm.Repository.OrderDispatchRepo;
import com.google.gson.Gson;

public class AddDispatchViewModel extends ViewModel {
    private OrderDispatchRepo repo;
    private Gson gson;

    public void init(){
        gson = new Gson();
        repo = new OrderDispatchRepo();
    }

}
