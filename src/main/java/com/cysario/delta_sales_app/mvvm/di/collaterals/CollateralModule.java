/*
 * Supplies the bindings for the collateral scope: three repositories built from a Context and, for
 * CollateralRepo, a Volley RequestQueue, plus three list adapters. Each method is marked with
 * CollateralScope, so a component of that scope creates each object once and hands back the same
 * instance afterwards.
 */
package com.cysario.delta_sales_app.mvvm.di.collaterals;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.cysario.delta_sales_app.mvvm.Repository.CollateralFilesRepo;
import com.cysario.delta_sales_app.mvvm.Repository.CollateralRepo;
import com.cysario.delta_sales_app.mvvm.Repository.CollateralSearchRepo;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityCollateralFiles;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivitySearchCollateral;
import com.cysario.delta_sales_app.mvvm.view.adapters.CollateralFilesAdapter;
import com.cysario.delta_sales_app.mvvm.view.adapters.CollateralFolderAdapter;
import com.cysario.delta_sales_app.mvvm.view.adapters.CollateralSearchAdapter;

import dagger.Provides;

@dagger.Module
public class CollateralModule {

    @CollateralScope
    @Provides
    CollateralRepo getCollateralRepo(RequestQueue queue,Context context){
        return new CollateralRepo(queue,context);
    }

    @CollateralScope
    @Provides
    CollateralFilesRepo getCollateralFilesRepo(Context context){
        return new CollateralFilesRepo(context);
    }

    @CollateralScope
    @Provides
    CollateralSearchRepo getCollateralSearchRepo(Context context){
        return new CollateralSearchRepo(context);
    }

    @CollateralScope
    @Provides
    CollateralFolderAdapter collateralFolderAdapter(Context context){
        return new CollateralFolderAdapter(context);
    }

    @CollateralScope
    @Provides
    CollateralFilesAdapter collateralFilesAdapter(ActivityCollateralFiles activity){
        return new CollateralFilesAdapter(activity);
    }

    @CollateralScope
    @Provides
    CollateralSearchAdapter collateralSearchAdapter(ActivitySearchCollateral activity){
        return new CollateralSearchAdapter(activity);
    }
}
