/*
 * Supplies one ViewPagerAdapter per PerformanceScope component, built on the performance report
 * activity's support fragment manager.
 */
package com.cysario.delta_sales_app.mvvm.di.performance;

import com.cysario.delta_sales_app.adapter.ViewPagerAdapter;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityPerformanceReport;

import dagger.Module;
import dagger.Provides;

@Module
public class PerformanceModule {
    @PerformanceScope
    @Provides
    ViewPagerAdapter adapter(ActivityPerformanceReport context){
        // The adapter is bound to this activity's fragment manager, so it belongs to that
        // activity's lifetime.
        return new ViewPagerAdapter(context.getSupportFragmentManager());
    }
}
