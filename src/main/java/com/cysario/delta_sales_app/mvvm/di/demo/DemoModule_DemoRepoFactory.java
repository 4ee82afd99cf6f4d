/*
 * Adapts DemoModule.demoRepo into a Factory<DemoRepo>. DaggerDemoComponent wraps the instance from
 * create in DoubleCheck to cache it, while proxyDemoRepo calls the module without any factory.
 */
package com.cysario.delta_sales_app.mvvm.di.demo;

import com.cysario.delta_sales_app.mvvm.Repository.DemoRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DemoModule_DemoRepoFactory implements Factory<DemoRepo> {
  private final DemoModule module;

  public DemoModule_DemoRepoFactory(DemoModule module) {
    this.module = module;
  }

  @Override
  public DemoRepo get() {
    // Builds a fresh DemoRepo on every call; a null return throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(module.demoRepo(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DemoModule_DemoRepoFactory create(DemoModule module) {
    return new DemoModule_DemoRepoFactory(module);
  }

  public static DemoRepo proxyDemoRepo(DemoModule instance) {
    return Preconditions.checkNotNull(instance.demoRepo(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
