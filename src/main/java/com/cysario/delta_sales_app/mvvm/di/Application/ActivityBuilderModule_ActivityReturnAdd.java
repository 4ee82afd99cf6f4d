/*
 * Registers injection for ActivityReturnAdd: a ReturnsScope subcomponent built with ReturnModule,
 * whose Builder is bound into the class-keyed map of activity injector factories.
 */
package com.cysario.delta_sales_app.mvvm.di.Application;

import android.app.Activity;

import com.cysario.delta_sales_app.mvvm.di.returns.ReturnModule;
import com.cysario.delta_sales_app.mvvm.di.returns.ReturnsScope;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityReturnAdd;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = ActivityBuilderModule_ActivityReturnAdd.ActivityReturnAddSubcomponent.class
)
public abstract class ActivityBuilderModule_ActivityReturnAdd {
  private ActivityBuilderModule_ActivityReturnAdd() {}

  @Binds
  @IntoMap
  @ClassKey(ActivityReturnAdd.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(ActivityReturnAddSubcomponent.Builder builder);

  /**
   * Installs ReturnModule, the same module ReturnsViewModel passes to the ReturnsComponent it
   * builds; the two are separate component instances, so their ReturnsScope objects are not
   * shared.
   */
  @Subcomponent(
      modules = ReturnModule.class
  )
  @ReturnsScope
  public interface ActivityReturnAddSubcomponent extends AndroidInjector<ActivityReturnAdd> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ActivityReturnAdd> {
    }
  }
}
