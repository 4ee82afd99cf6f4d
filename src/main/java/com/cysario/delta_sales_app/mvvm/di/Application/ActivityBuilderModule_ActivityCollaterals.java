/*
 * Provides injection for ActivityCollaterals by binding the Builder of a CollateralScope
 * subcomponent, which installs CollateralModule, into the class-keyed map of activity injector
 * factories.
 */
package com.cysario.delta_sales_app.mvvm.di.Application;

import android.app.Activity;

import com.cysario.delta_sales_app.mvvm.di.collaterals.CollateralModule;
import com.cysario.delta_sales_app.mvvm.di.collaterals.CollateralScope;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityCollaterals;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = ActivityBuilderModule_ActivityCollaterals.ActivityCollateralsSubcomponent.class
)
public abstract class ActivityBuilderModule_ActivityCollaterals {
  private ActivityBuilderModule_ActivityCollaterals() {}

  @Binds
  @IntoMap
  @ClassKey(ActivityCollaterals.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(ActivityCollateralsSubcomponent.Builder builder);

  /**
   * This subcomponent and the one for ActivityCollateralFiles are separate instances, so
   * CollateralScope bindings from CollateralModule are held once per activity and are not carried
   * between the two.
   */
  @Subcomponent(
      modules = CollateralModule.class
  )
  @CollateralScope
  public interface ActivityCollateralsSubcomponent extends AndroidInjector<ActivityCollaterals> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ActivityCollaterals> {
    }
  }
}
