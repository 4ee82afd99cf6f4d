/*
 * Supplies the Volley RequestQueue by passing the MyApp from its provider to
 * ApplicationModule.requestQueue; create builds the factory for the graph, and proxyRequestQueue
 * runs the module method directly on a given module and MyApp.
 */
package com.cysario.delta_sales_app.mvvm.di.Application;

import com.android.volley.RequestQueue;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_RequestQueueFactory implements Factory<RequestQueue> {
  private final ApplicationModule module;

  private final Provider<MyApp> applicationProvider;

  public ApplicationModule_RequestQueueFactory(
      ApplicationModule module, Provider<MyApp> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public RequestQueue get() {
    // No caching happens here: each get() fetches MyApp and calls requestQueue again, so whether
    // the same queue comes back depends on the wrapping provider or the module method; a null
    // result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.requestQueue(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_RequestQueueFactory create(
      ApplicationModule module, Provider<MyApp> applicationProvider) {
    return new ApplicationModule_RequestQueueFactory(module, applicationProvider);
  }

  public static RequestQueue proxyRequestQueue(ApplicationModule instance, MyApp application) {
    return Preconditions.checkNotNull(
        instance.requestQueue(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
