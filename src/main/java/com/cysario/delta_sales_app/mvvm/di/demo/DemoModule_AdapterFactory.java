/*
 * Turns DemoModule.adapter into a Factory. Each get pulls an ActivityDemoSlider from its provider,
 * passes it to the module and rejects a null result. create builds a factory for wiring into a
 * component, while proxyAdapter calls the module directly with an activity already in hand.
 */
package com.cysario.delta_sales_app.mvvm.di.demo;

import com.cysario.delta_sales_app.mvvm.view.activities.ActivityDemoSlider;
import com.cysario.delta_sales_app.mvvm.view.adapters.FragmentViewPagerAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DemoModule_AdapterFactory implements Factory<FragmentViewPagerAdapter> {
  private final DemoModule module;

  // Resolved on each get call rather than at construction, so the activity is looked up only when
  // an adapter is requested.
  private final Provider<ActivityDemoSlider> activityDemoSliderProvider;

  public DemoModule_AdapterFactory(DemoModule module,
      Provider<ActivityDemoSlider> activityDemoSliderProvider) {
    this.module = module;
    this.activityDemoSliderProvider = activityDemoSliderProvider;
  }

  @Override
  public FragmentViewPagerAdapter get() {
    // Nothing is cached here, so each call builds a new adapter unless a scoping provider such as
    // DoubleCheck wraps this factory.
    return Preconditions.checkNotNull(module.adapter(activityDemoSliderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DemoModule_AdapterFactory create(DemoModule module,
      Provider<ActivityDemoSlider> activityDemoSliderProvider) {
    return new DemoModule_AdapterFactory(module, activityDemoSliderProvider);
  }

  public static FragmentViewPagerAdapter proxyAdapter(DemoModule instance,
      ActivityDemoSlider demoSlider) {
    // Uses the same null check as get, so both paths throw NullPointerException with the same
    // message.
    return Preconditions.checkNotNull(instance.adapter(demoSlider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
