/*
 * Makes ActivityReturnDetails injectable: the module declares a subcomponent built from
 * ReturnModule under ReturnsScope and binds that subcomponent's builder into the map of injector
 * factories keyed by activity class, so a lookup with ActivityReturnDetails.class returns the
 * builder, which creates one subcomponent and injects that activity.
 */
package com.cysario.delta_sales_app.mvvm.di.Application;

import android.app.Activity;

import com.cysario.delta_sales_app.mvvm.di.returns.ReturnModule;
import com.cysario.delta_sales_app.mvvm.di.returns.ReturnsScope;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityReturnDetails;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@Module(subcomponents =ActivityBuilderModule_ActivityReturnDetails.ActivityReturnDetailsSubcomponent.class )
public abstract class ActivityBuilderModule_ActivityReturnDetails {
    private ActivityBuilderModule_ActivityReturnDetails(){}

    /**
     * The builder is bound as the factory itself, because AndroidInjector.Builder already is an
     * AndroidInjector.Factory.
     */
    @Binds
    @IntoMap
    @ActivityKey(ActivityReturnDetails.class)
    abstract AndroidInjector.Factory<? extends  Activity>bindAndroidInjectorFactory (ActivityReturnDetailsSubcomponent.Builder builder);

    @ReturnsScope
    @Subcomponent(modules = ReturnModule.class)
    public interface ActivityReturnDetailsSubcomponent extends AndroidInjector<ActivityReturnDetails> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<ActivityReturnDetails>{
        }
    }
}
