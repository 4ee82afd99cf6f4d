/*
 * Registers injection for ActivityDemoSlider: a DemoScope subcomponent built with DemoModule,
 * whose Builder goes into the class-keyed map of activity injector factories.
 */
package com.cysario.delta_sales_app.mvvm.di.Application;

import android.app.Activity;

import com.cysario.delta_sales_app.mvvm.di.demo.DemoModule;
import com.cysario.delta_sales_app.mvvm.di.demo.DemoScope;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityDemoSlider;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = ActivityBuilderModule_ActivityDemoSlider.ActivityDemoSliderSubcomponent.class
)
public abstract class ActivityBuilderModule_ActivityDemoSlider {
  private ActivityBuilderModule_ActivityDemoSlider() {}

  /**
   * The ClassKey must name the activity that the subcomponent injects; a different class here
   * would hand this injector to the wrong activity, and ActivityDemoSlider would find no factory.
   */
  @Binds
  @IntoMap
  @ClassKey(ActivityDemoSlider.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(ActivityDemoSliderSubcomponent.Builder builder);

  @Subcomponent(
      modules = DemoModule.class
  )
  @DemoScope
  public interface ActivityDemoSliderSubcomponent extends AndroidInjector<ActivityDemoSlider> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ActivityDemoSlider> {
    }
  }
}
