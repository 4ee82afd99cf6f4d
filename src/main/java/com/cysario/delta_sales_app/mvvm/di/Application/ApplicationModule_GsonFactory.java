/*
 * Adapts ApplicationModule.gson() to Dagger's Factory interface. get() calls the module on every
 * invocation, and the module builds a new Expose-only Gson each time, so callers that want one
 * shared instance must cache it. A null result becomes a NullPointerException, and proxyGson
 * applies the same check to a module passed in directly.
 */
package com.cysario.delta_sales_app.mvvm.di.Application;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies Gson from ApplicationModule.gson.
 */
public final class ApplicationModule_GsonFactory implements Factory<Gson> {
  private final ApplicationModule module;

  public ApplicationModule_GsonFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return Preconditions.checkNotNull(
        module.gson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_GsonFactory create(ApplicationModule module) {
    return new ApplicationModule_GsonFactory(module);
  }

  public static Gson proxyGson(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.gson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
