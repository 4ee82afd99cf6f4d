/*
 * Registers injection for ActivityOrderListNew: an OrderScope subcomponent that installs
 * OrderModule, with its Builder placed in the class-keyed map of activity injector factories.
 */
package com.cysario.delta_sales_app.mvvm.di.Application;

import android.app.Activity;

import com.cysario.delta_sales_app.mvvm.di.order.OrderModule;
import com.cysario.delta_sales_app.mvvm.di.order.OrderScope;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityOrderListNew;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = ActivityBuilderModule_ActivityOrderListNew.ActivityOrderListNewSubcomponent.class
)
public abstract class ActivityBuilderModule_ActivityOrderListNew {
  private ActivityBuilderModule_ActivityOrderListNew() {}

  /**
   * Keyed by ActivityOrderListNew.class, so only that activity is injected through this Builder; a
   * second entry with the same key would be a duplicate map key and fail the Dagger build.
   */
  @Binds
  @IntoMap
  @ClassKey(ActivityOrderListNew.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(ActivityOrderListNewSubcomponent.Builder builder);

  @Subcomponent(
      modules = OrderModule.class
  )
  @OrderScope
  public interface ActivityOrderListNewSubcomponent extends AndroidInjector<ActivityOrderListNew> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ActivityOrderListNew> {
    }
  }
}
