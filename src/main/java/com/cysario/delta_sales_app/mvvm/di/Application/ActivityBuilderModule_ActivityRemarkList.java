/*
 * Provides injection for ActivityRemarkList through a RemarkScope subcomponent that installs
 * RemarkModule; its Builder is registered under the activity's class in the map of injector
 * factories.
 */
package com.cysario.delta_sales_app.mvvm.di.Application;

import android.app.Activity;

import com.cysario.delta_sales_app.mvvm.di.remark.RemarkModule;
import com.cysario.delta_sales_app.mvvm.di.remark.RemarkScope;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityRemarkList;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = ActivityBuilderModule_ActivityRemarkList.ActivityRemarkListSubcomponent.class
)
public abstract class ActivityBuilderModule_ActivityRemarkList {
  private ActivityBuilderModule_ActivityRemarkList() {}

  @Binds
  @IntoMap
  @ClassKey(ActivityRemarkList.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(ActivityRemarkListSubcomponent.Builder builder);

  /**
   * Objects scoped with RemarkScope in RemarkModule are held by this subcomponent, so a new
   * ActivityRemarkList instance gets new ones rather than reusing the last activity's.
   */
  @Subcomponent(
      modules = RemarkModule.class
  )
  @RemarkScope
  public interface ActivityRemarkListSubcomponent extends AndroidInjector<ActivityRemarkList> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ActivityRemarkList> {
    }
  }
}
