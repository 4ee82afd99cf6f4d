/*
 * Binds injection for ActivityInactiveOrderDetail through an OrderScope subcomponent that installs
 * OrderModule, registering its Builder in the class-keyed map of injector factories.
 */
package com.cysario.delta_sales_app.mvvm.di.Application;

import android.app.Activity;

import com.cysario.delta_sales_app.mvvm.di.order.OrderModule;
import com.cysario.delta_sales_app.mvvm.di.order.OrderScope;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityInactiveOrderDetail;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = ActivityBuilderModule_ActivityInactiveOrderDetail.ActivityInactiveOrderDetailSubcomponent.class
)
public abstract class ActivityBuilderModule_ActivityInactiveOrderDetail {
  private ActivityBuilderModule_ActivityInactiveOrderDetail() {}

  @Binds
  @IntoMap
  @ClassKey(ActivityInactiveOrderDetail.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(ActivityInactiveOrderDetailSubcomponent.Builder builder);

  @Subcomponent(
      modules = OrderModule.class
  )
  @OrderScope
  public interface ActivityInactiveOrderDetailSubcomponent extends AndroidInjector<ActivityInactiveOrderDetail> {
    /**
     * The abstract Builder extends AndroidInjector.Builder, which seeds the activity instance
     * before building the subcomponent, so the activity itself can be injected into bindings from
     * OrderModule.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ActivityInactiveOrderDetail> {
    }
  }
}
