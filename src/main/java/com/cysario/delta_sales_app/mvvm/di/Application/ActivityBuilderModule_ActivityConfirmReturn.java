/*
 * Connects ActivityConfirmReturn to a ReturnsScope subcomponent that installs ReturnModule; the
 * subcomponent's Builder is placed in the map of injector factories under the activity's class.
 */
package com.cysario.delta_sales_app.mvvm.di.Application;

import android.app.Activity;

import com.cysario.delta_sales_app.mvvm.di.returns.ReturnModule;
import com.cysario.delta_sales_app.mvvm.di.returns.ReturnsScope;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityConfirmReturn;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Listing the subcomponent here makes it a child of whatever component installs this module, so
 * its graph can use that parent's bindings alongside those from ReturnModule.
 */
@dagger.Module(
    subcomponents = ActivityBuilderModule_ActivityConfirmReturn.ActivityConfirmReturnSubcomponent.class
)
public abstract class ActivityBuilderModule_ActivityConfirmReturn {
  private ActivityBuilderModule_ActivityConfirmReturn() {}

  @Binds
  @IntoMap
  @ClassKey(ActivityConfirmReturn.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(ActivityConfirmReturnSubcomponent.Builder builder);

  @Subcomponent(
      modules = ReturnModule.class
  )
  @ReturnsScope
  public interface ActivityConfirmReturnSubcomponent extends AndroidInjector<ActivityConfirmReturn> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ActivityConfirmReturn> {
    }
  }
}
