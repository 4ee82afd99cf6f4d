/*
 * Hands out an OrderRepo and a NoOrderRepo, both built by OrderModule from the app-wide request
 * queue and context. The builder collects an optional OrderModule and a required AppComponent.
 * initialize creates one pair of adapter providers over the AppComponent and hands that same pair
 * to both repo factories. Each getter then returns its repo, which is built on the first call.
 */
package com.cysario.delta_sales_app.mvvm.di.order;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.cysario.delta_sales_app.mvvm.Repository.NoOrderRepo;
import com.cysario.delta_sales_app.mvvm.Repository.OrderRepo;
import com.cysario.delta_sales_app.mvvm.di.Application.AppComponent;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Generated form of OrderComponent: both repo bindings are wrapped in DoubleCheck, so each is
 * created once per component instance.
 */
public final class DaggerOrderComponent implements OrderComponent {
  /**
   * Shared by both repo factories, and it reads the AppComponent's queue only when get() is
   * called.
   */
  private RequestQueueProvider requestQueueProvider;

  private ContextProvider contextProvider;

  /**
   * Both repo providers are memoized independently, so asking for one repo never builds the other.
   */
  private Provider<OrderRepo> orderRepoProvider;

  private Provider<NoOrderRepo> noOrderRepoProvider;

  private DaggerOrderComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The adapters are created first because both factory calls take them as arguments, and both
   * factories also receive the same orderModule instance.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.requestQueueProvider = new RequestQueueProvider(builder.appComponent);
    this.contextProvider = new ContextProvider(builder.appComponent);
    this.orderRepoProvider = DoubleCheck.provider(OrderModule_OrderRepoFactory.create(builder.orderModule, requestQueueProvider, contextProvider));
    this.noOrderRepoProvider = DoubleCheck.provider(OrderModule_NoOrderRepoFactory.create(builder.orderModule, requestQueueProvider, contextProvider));
  }

  @Override
  public OrderRepo getOrderRepo() {
    // Repeated calls on one component give the same OrderRepo, while a new component built from
    // the same AppComponent gives a new one.
    return orderRepoProvider.get();
  }

  @Override
  public NoOrderRepo getNoOrderRepo() {
    return noOrderRepoProvider.get();
  }

  public static final class Builder {
    private OrderModule orderModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * A default OrderModule fills in when none was given, but the AppComponent has no default, so
     * leaving it out throws IllegalStateException.
     */
    public OrderComponent build() {
      if (orderModule == null) {
        this.orderModule = new OrderModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerOrderComponent(this);
    }

    /**
     * Rejects null immediately through checkNotNull, so build() never sees a null module that was
     * set explicitly.
     */
    public Builder orderModule(OrderModule orderModule) {
      this.orderModule = Preconditions.checkNotNull(orderModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Each get() asks the AppComponent again and fails with a NullPointerException if it returns
   * null.
   */
  private static class RequestQueueProvider implements Provider<RequestQueue> {
    private final AppComponent appComponent;

    RequestQueueProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public RequestQueue get() {
      return Preconditions.checkNotNull(appComponent.requestQueue(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same contract for the context: it is fetched lazily and null is rejected.
   */
  private static class ContextProvider implements Provider<Context> {
    private final AppComponent appComponent;

    ContextProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(appComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
