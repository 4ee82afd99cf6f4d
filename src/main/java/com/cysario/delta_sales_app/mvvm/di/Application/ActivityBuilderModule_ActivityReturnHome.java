/*
 * Makes ActivityReturnHome injectable the same way: a ReturnsScope subcomponent over ReturnModule,
 * whose builder is entered into the injector-factory map under ActivityReturnHome.class. Each
 * injection builds its own subcomponent, so ReturnsScope objects are shared within one activity's
 * injection, not between this activity and ActivityReturnDetails.
 */
package com.cysario.delta_sales_app.mvvm.di.Application;

import android.app.Activity;

import com.cysario.delta_sales_app.mvvm.di.returns.ReturnModule;
import com.cysario.delta_sales_app.mvvm.di.returns.ReturnsScope;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityReturnHome;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@Module(subcomponents =ActivityBuilderModule_ActivityReturnHome.ActivityReturnHomeSubcomponent.class )
public abstract class ActivityBuilderModule_ActivityReturnHome {

    /**
     * Private constructor; the class is only read for its annotations.
     */
    private  ActivityBuilderModule_ActivityReturnHome(){}

    @Binds
    @IntoMap
    @ActivityKey(ActivityReturnHome.class)
    abstract AndroidInjector.Factory<? extends  Activity> bindAndroidInjectorFactory(ActivityReturnHomeSubcomponent.Builder builder);

    @ReturnsScope
    @Subcomponent(modules = ReturnModule.class)
    public interface ActivityReturnHomeSubcomponent extends AndroidInjector<ActivityReturnHome> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<ActivityReturnHome>{
        }
    }
}
