/*
 * Registers how ActivityNewListActivity gets injected: an ActivityScope subcomponent built with
 * ActivityModule, whose Builder is added to the map of injector factories keyed by the activity's
 * class.
 */
package com.cysario.delta_sales_app.mvvm.di.Application;

import android.app.Activity;

import com.cysario.delta_sales_app.mvvm.di.activity.ActivityModule;
import com.cysario.delta_sales_app.mvvm.di.activity.ActivityScope;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityNewListActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBuilderModule_AcitivityNew.ActivityNewListActivitySubcomponent.class)
public abstract class ActivityBuilderModule_AcitivityNew {
    private ActivityBuilderModule_AcitivityNew() {
    }

    /**
     * dagger.android looks up ActivityNewListActivity.class in this map and calls the Builder,
     * giving each activity instance its own subcomponent and so its own ActivityScope bindings.
     */
    @Binds
    @IntoMap
    @ClassKey(ActivityNewListActivity.class)
    abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(ActivityNewListActivitySubcomponent.Builder builder);

    @ActivityScope
    @Subcomponent(modules = {ActivityModule.class})
    public interface ActivityNewListActivitySubcomponent extends AndroidInjector<ActivityNewListActivity> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<ActivityNewListActivity> {
        }
    }

}
