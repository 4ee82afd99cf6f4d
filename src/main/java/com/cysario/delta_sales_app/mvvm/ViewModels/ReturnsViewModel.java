/*
 * Holds the state behind a list of returns: init() builds a ReturnsComponent, takes its
 * ReturnsRepo and asks it to load, and the repository answers through the RepoCallbacks methods
 * implemented here. Each callback posts to MutableLiveData fields that the getters expose only as
 * read-only LiveData. The status field carries 0 while loading, 1 when a returns list arrives and
 * -1 on failure. reloadData() needs init() to have run first, because it uses the repository that
 * init() stores.
 */
package com.cysario.delta_sales_app.mvvm.ViewModels;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Repository.ReturnsRepo;
import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RepoCallbacks;
import com.cysario.delta_sales_app.mvvm.di.returns.DaggerReturnsComponent;
import com.cysario.delta_sales_app.mvvm.di.returns.ReturnModule;
import com.cysario.delta_sales_app.mvvm.di.returns.ReturnsComponent;
import com.cysario.delta_sales_app.mvvm.models.ReturnReason;
import com.cysario.delta_sales_app.mvvm.models.Returns;
import com.cysario.delta_sales_app.utility.MFunction;

import java.util.Collections;
import java.util.List;

public class ReturnsViewModel extends ViewModel implements RepoCallbacks {
    private static final String TAG = "ReturnsViewModel";
    private ReturnsRepo returnsRepo;
    private MutableLiveData<List<Returns>> returnsData = new MutableLiveData<>();
    /**
     * Values are sent with postValue, so a 0 quickly followed by a 1, before the main thread runs,
     * may reach observers only as 1.
     */
    private MutableLiveData<Integer> status = new MutableLiveData<>();
    private MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private MutableLiveData<Boolean> showFAB = new MutableLiveData<>();

    public void init() {
        // A second call returns here, so the component is built and the first load with argument 1
        // runs once per ViewModel instance.
        if (returnsRepo != null) {
            return;
        }
        ReturnsComponent returnsComponent = DaggerReturnsComponent.builder()
                .appComponent(MyApp.getInstance().getAppComponent())
                .returnModule(new ReturnModule()).build();
        returnsRepo = returnsComponent.getReturnsRepo();
        returnsRepo.loadData(this, 1);
    }

    public void reloadData(boolean getOnline) {
        if (returnsRepo == null) {
            throw new NullPointerException("Reload Error, you need to initialize repository first by calling the init() method ");
        }
        if (getOnline) {
            returnsRepo.loadData(this, 2);
        } else {
            returnsRepo.loadData(this, 3);
        }
    }

    public LiveData<Boolean> getFabState() {
        return showFAB;
    }

    public LiveData<List<Returns>> getReturnsData() {
        return returnsData;
    }


    public LiveData<Integer> getStatus() {
        return status;
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }


    @Override
    public void onProgress() {
        status.postValue(0);
    }

    @Override
    public <T> void onSuccess(boolean fromLocal, List<T> list, Class<T> dataClass, Job job) {
        // Class tokens are compared by identity: a Returns list is sorted and published with
        // status 1, a ReturnReason list only sets the FAB flag and leaves status alone, and any
        // other class is ignored.
        if (dataClass == Returns.class) {
            // newest first
            Collections.sort((List<Returns>) list, (first, second) -> {
                // The day-only pattern makes records from the same day compare equal, and since
                // Collections.sort is stable they keep the repository's order.
                long firstTime = MFunction.getUnixTimestamp(first.created_at, "yyyy-MM-dd");
                long secondTime = MFunction.getUnixTimestamp(second.created_at, "yyyy-MM-dd");
                // The arguments are swapped so that a later day sorts ahead of an earlier one.
                return Long.compare(secondTime, firstTime);
            });
            // The sort works in place, so the list the repository handed over is reordered and
            // that same object is posted.
            returnsData.postValue((List<Returns>) list);
            status.postValue(1);
        } else if (dataClass == ReturnReason.class) {
            // Posts true when at least one return reason exists and false for an empty list.
            showFAB.postValue(list.size() != 0);
        }

    }

    @Override
    public <T> void onSuccessSingle(boolean fromLocal, T data, Class<T> dataClass, Job job) {

    }


    @Override
    public void onFailure(boolean fromLocal, String message) {
        // The error text is posted before status -1, so it reaches the main thread first and an
        // observer of the status can read the matching message.
        errorMessage.postValue(message);
        status.postValue(-1);

        Log.i(TAG, "onFailure: " + message);
    }
}
