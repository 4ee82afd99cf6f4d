/*
 * Supplies SharedPreferences from ApplicationModule.sharedPreferences, fed with a Context from its
 * provider rather than with MyApp directly. create builds the factory for the graph, and
 * proxySharedPreferences calls the module method with a Context already at hand.
 */
package com.cysario.delta_sales_app.mvvm.di.Application;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_SharedPreferencesFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // The Context is fetched fresh on each get() before the module call; a null return throws
    // NullPointerException carrying the message below instead of flowing to callers.
    return Preconditions.checkNotNull(
        module.sharedPreferences(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_SharedPreferencesFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_SharedPreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences proxySharedPreferences(ApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.sharedPreferences(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
