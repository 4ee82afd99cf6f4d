/*
 * Exposes OrderModule.orderRepo through the Factory interface. get pulls the RequestQueue first
 * and the Context second from their providers, passes them to the module and rejects a null
 * result. The static create builds the wired factory, and proxyOrderRepo skips the providers for
 * callers that already hold both arguments.
 */
package com.cysario.delta_sales_app.mvvm.di.order;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.cysario.delta_sales_app.mvvm.Repository.OrderRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OrderModule_OrderRepoFactory implements Factory<OrderRepo> {
  private final OrderModule module;

  private final Provider<RequestQueue> requestQueueProvider;

  private final Provider<Context> contextProvider;

  public OrderModule_OrderRepoFactory(OrderModule module,
      Provider<RequestQueue> requestQueueProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.requestQueueProvider = requestQueueProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public OrderRepo get() {
    // Creates a new OrderRepo each time; a caching wrapper around this factory is what makes it a
    // single instance per OrderScope component.
    return Preconditions.checkNotNull(module.orderRepo(requestQueueProvider.get(), contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static OrderModule_OrderRepoFactory create(OrderModule module,
      Provider<RequestQueue> requestQueueProvider, Provider<Context> contextProvider) {
    return new OrderModule_OrderRepoFactory(module, requestQueueProvider, contextProvider);
  }

  public static OrderRepo proxyOrderRepo(OrderModule instance, RequestQueue requestQueue,
      Context context) {
    // Throws NullPointerException if the module returns null, just as get does.
    return Preconditions.checkNotNull(instance.orderRepo(requestQueue, context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
