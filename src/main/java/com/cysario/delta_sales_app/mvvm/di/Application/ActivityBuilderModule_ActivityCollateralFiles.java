/*
 * Sets up injection for ActivityCollateralFiles: a CollateralScope subcomponent with
 * CollateralModule, whose Builder is registered under the activity's class key in the map of
 * injector factories.
 */
package com.cysario.delta_sales_app.mvvm.di.Application;

import android.app.Activity;

import com.cysario.delta_sales_app.mvvm.di.collaterals.CollateralModule;
import com.cysario.delta_sales_app.mvvm.di.collaterals.CollateralScope;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityCollateralFiles;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = ActivityBuilderModule_ActivityCollateralFiles.ActivityCollateralFilesSubcomponent.class
)
public abstract class ActivityBuilderModule_ActivityCollateralFiles {
  private ActivityBuilderModule_ActivityCollateralFiles() {}

  /**
   * The binding has no body; it tells Dagger to use the Builder wherever an injector factory for
   * ActivityCollateralFiles is looked up, and a fresh subcomponent is built for each injection.
   */
  @Binds
  @IntoMap
  @ClassKey(ActivityCollateralFiles.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(ActivityCollateralFilesSubcomponent.Builder builder);

  @Subcomponent(
      modules = CollateralModule.class
  )
  @CollateralScope
  public interface ActivityCollateralFilesSubcomponent extends AndroidInjector<ActivityCollateralFiles> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ActivityCollateralFiles> {
    }
  }
}
