/*
 * Wires injection for ActivityAddInactiveOrder through an OrderScope subcomponent that installs
 * OrderModule; the subcomponent's Builder is bound into the class-keyed map of activity injector
 * factories.
 */
package com.cysario.delta_sales_app.mvvm.di.Application;

import android.app.Activity;

import com.cysario.delta_sales_app.mvvm.di.order.OrderModule;
import com.cysario.delta_sales_app.mvvm.di.order.OrderScope;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityAddInactiveOrder;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = ActivityBuilderModule_ActivityAddInactiveOrder.ActivityAddInactiveOrderSubcomponent.class
)
public abstract class ActivityBuilderModule_ActivityAddInactiveOrder {
  private ActivityBuilderModule_ActivityAddInactiveOrder() {}

  @Binds
  @IntoMap
  @ClassKey(ActivityAddInactiveOrder.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(ActivityAddInactiveOrderSubcomponent.Builder builder);

  /**
   * Any OrderScope bindings in OrderModule live in this injector, so they last as long as one
   * ActivityAddInactiveOrder instance and are not shared with the other order activities, which
   * build their own subcomponents.
   */
  @Subcomponent(
      modules = OrderModule.class
  )
  @OrderScope
  public interface ActivityAddInactiveOrderSubcomponent extends AndroidInjector<ActivityAddInactiveOrder> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ActivityAddInactiveOrder> {
    }
  }
}
