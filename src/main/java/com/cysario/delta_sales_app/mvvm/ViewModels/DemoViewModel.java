/*
 * Starts demo data creation through a Dagger-built repository and reports its progress as one
 * integer LiveData: 0 in progress, 1 on success, -1 on failure. init() both builds the repository
 * and starts the work, so no observer sees progress unless it subscribes before the first post
 * reaches the main thread.
 */
package com.cysario.delta_sales_app.mvvm.ViewModels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Repository.DemoRepo;
import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RepoCallbacks;
import com.cysario.delta_sales_app.mvvm.di.demo.DaggerDemoComponent;
import com.cysario.delta_sales_app.mvvm.di.demo.DemoComponent;
import com.cysario.delta_sales_app.mvvm.di.demo.DemoModule;

import java.util.List;

public class DemoViewModel extends ViewModel implements RepoCallbacks{
    private DemoRepo demoRepo;
    private MutableLiveData<Integer> status = new MutableLiveData<>();

    /**
     * A second call returns early, so demo data is created at most once per ViewModel.
     */
    public void init(){
        if (this.demoRepo != null){
            return;
        }
        DemoComponent demoComponent = DaggerDemoComponent.builder()
                .appComponent(MyApp.getInstance().getAppComponent())
                .demoModule(new DemoModule())
                .build();
        this.demoRepo = demoComponent.getDemoRepo();
        this.demoRepo.createDemoData(DemoViewModel.this);
    }

    public LiveData<Integer> getStatus(){
        return status;
    }


    @Override
    public void onProgress() {
        status.postValue(0);
    }

    @Override
    public <T> void onSuccess(boolean isRemoteOperation, List<T> clazz, Class<T> clazzType, RepoCallbacks.Job job) {
        // The returned list and its type are ignored; any success counts as done.
        status.postValue(1);
    }

    @Override
    public void onFailure(boolean isRemoteOperation, String message) {
        // The failure message is dropped; observers learn only that the work failed.
        status.postValue(-1);
    }

    @Override
    public <T> void onSuccessSingle(boolean isRemoteOperation, T clazz, Class<T> clazzType, Job job) {
        //unused
    }
}
