/*
 * Wraps OrderModule.noOrderRepo as a Factory. get resolves a RequestQueue and then a Context from
 * their providers, hands both to the module and throws if the module returns null. create supplies
 * an instance for component wiring, where it can be wrapped for OrderScope caching, and
 * proxyNoOrderRepo makes the same call with arguments already resolved.
 */
package com.cysario.delta_sales_app.mvvm.di.order;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.cysario.delta_sales_app.mvvm.Repository.NoOrderRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OrderModule_NoOrderRepoFactory implements Factory<NoOrderRepo> {
  private final OrderModule module;

  private final Provider<RequestQueue> requestQueueProvider;

  private final Provider<Context> contextProvider;

  public OrderModule_NoOrderRepoFactory(OrderModule module,
      Provider<RequestQueue> requestQueueProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.requestQueueProvider = requestQueueProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public NoOrderRepo get() {
    // Both providers are queried on every call, so each call builds a new NoOrderRepo unless a
    // caching provider sits in front of this factory.
    return Preconditions.checkNotNull(module.noOrderRepo(requestQueueProvider.get(), contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static OrderModule_NoOrderRepoFactory create(OrderModule module,
      Provider<RequestQueue> requestQueueProvider, Provider<Context> contextProvider) {
    return new OrderModule_NoOrderRepoFactory(module, requestQueueProvider, contextProvider);
  }

  public static NoOrderRepo proxyNoOrderRepo(OrderModule instance, RequestQueue requestQueue,
      Context context) {
    // Same null check as get; the message lets the NullPointerException point at the module
    // method.
    return Preconditions.checkNotNull(instance.noOrderRepo(requestQueue, context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
