/*
 * Supplies a Context by passing the MyApp from its provider to ApplicationModule.appContext and
 * rejecting a null result. create wires it into the graph with a provider, while proxyAppContext
 * calls the same module method with an instance already in hand.
 */
package com.cysario.delta_sales_app.mvvm.di.Application;

import android.content.Context;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_AppContextFactory implements Factory<Context> {
  private final ApplicationModule module;

  private final Provider<MyApp> applicationProvider;

  public ApplicationModule_AppContextFactory(
      ApplicationModule module, Provider<MyApp> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    // The provider is queried on every get(), so caching depends on the provider given; a null
    // from appContext throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.appContext(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_AppContextFactory create(
      ApplicationModule module, Provider<MyApp> applicationProvider) {
    return new ApplicationModule_AppContextFactory(module, applicationProvider);
  }

  public static Context proxyAppContext(ApplicationModule instance, MyApp application) {
    return Preconditions.checkNotNull(
        instance.appContext(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
