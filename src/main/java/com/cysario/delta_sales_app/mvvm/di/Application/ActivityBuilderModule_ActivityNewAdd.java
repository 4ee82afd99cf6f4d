/*
 * Sets up injection for ActivityNewAdd: an ActivityScope subcomponent with ActivityModule, whose
 * Builder is bound into the map of injector factories under the activity's class.
 */
package com.cysario.delta_sales_app.mvvm.di.Application;

import android.app.Activity;

import com.cysario.delta_sales_app.mvvm.di.activity.ActivityModule;
import com.cysario.delta_sales_app.mvvm.di.activity.ActivityScope;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityNewAdd;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = ActivityBuilderModule_ActivityNewAdd.ActivityNewAddSubcomponent.class
)
public abstract class ActivityBuilderModule_ActivityNewAdd {
  private ActivityBuilderModule_ActivityNewAdd() {}

  @Binds
  @IntoMap
  @ClassKey(ActivityNewAdd.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(ActivityNewAddSubcomponent.Builder builder);

  /**
   * Uses the same module and scope as the ActivityNewListActivity subcomponent, yet each activity
   * gets its own subcomponent instance and its own scoped objects.
   */
  @Subcomponent(
      modules = ActivityModule.class
  )
  @ActivityScope
  public interface ActivityNewAddSubcomponent extends AndroidInjector<ActivityNewAdd> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ActivityNewAdd> {
    }
  }
}
