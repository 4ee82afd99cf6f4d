/*
 * Connects ActivityPerformanceReport to a PerformanceScope subcomponent built with
 * PerformanceModule, binding its Builder into the map of injector factories keyed by the
 * activity's class.
 */
package com.cysario.delta_sales_app.mvvm.di.Application;

import android.app.Activity;

import com.cysario.delta_sales_app.mvvm.di.performance.PerformanceModule;
import com.cysario.delta_sales_app.mvvm.di.performance.PerformanceScope;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityPerformanceReport;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = ActivityBuilderModule_ActivityPerformanceReport.ActivityPerformanceReportSubcomponent.class
)
public abstract class ActivityBuilderModule_ActivityPerformanceReport {
  private ActivityBuilderModule_ActivityPerformanceReport() {}

  @Binds
  @IntoMap
  @ClassKey(ActivityPerformanceReport.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(ActivityPerformanceReportSubcomponent.Builder builder);

  /**
   * PerformanceScope on the subcomponent means bindings in PerformanceModule with that scope are
   * created once per injector and live as long as this one activity's subcomponent.
   */
  @Subcomponent(
      modules = PerformanceModule.class
  )
  @PerformanceScope
  public interface ActivityPerformanceReportSubcomponent extends AndroidInjector<ActivityPerformanceReport> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ActivityPerformanceReport> {
    }
  }
}
