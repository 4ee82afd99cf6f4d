/*
 * Supplies DemoScope bindings: a new DemoRepo, and a FragmentViewPagerAdapter built on the support
 * fragment manager of a given ActivityDemoSlider.
 */
package com.cysario.delta_sales_app.mvvm.di.demo;

import com.cysario.delta_sales_app.mvvm.Repository.DemoRepo;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityDemoSlider;
import com.cysario.delta_sales_app.mvvm.view.adapters.FragmentViewPagerAdapter;

import dagger.Provides;

@dagger.Module
public class DemoModule {

    /**
     * With DemoScope, a component that reaches this binding creates one DemoRepo and reuses it.
     */
    @DemoScope
    @Provides
    DemoRepo demoRepo(){
        return new DemoRepo();
    }

    @DemoScope
    @Provides
    FragmentViewPagerAdapter adapter(ActivityDemoSlider demoSlider){
        return new FragmentViewPagerAdapter(demoSlider.getSupportFragmentManager(), 0);

    }
}
