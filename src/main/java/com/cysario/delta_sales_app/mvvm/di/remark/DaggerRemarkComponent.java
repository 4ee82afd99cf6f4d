/*
 * Hands out a RemarkListRepo built by RemarkModule from the app-wide request queue and context.
 * The builder takes an optional RemarkModule and a required AppComponent. initialize wraps that
 * component in two adapter providers and gives them to the module's factory, whose result is
 * memoized. Only builder().appComponent(...).build() can create the component.
 */
package com.cysario.delta_sales_app.mvvm.di.remark;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.cysario.delta_sales_app.mvvm.Repository.RemarkListRepo;
import com.cysario.delta_sales_app.mvvm.di.Application.AppComponent;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Generated form of RemarkComponent: the repo binding is wrapped in DoubleCheck, so it is created once per
 * component instance.
 */
public final class DaggerRemarkComponent implements RemarkComponent {
  /**
   * Reads the request queue from the AppComponent only inside get(), not while the component is
   * being built.
   */
  private AppComponentRequestQueueProvider requestQueueProvider;

  private AppComponentContextProvider contextProvider;

  /**
   * Memoized, so every getRemarkListRepo call on this component shares one repo.
   */
  private Provider<RemarkListRepo> remarkListRepoProvider;

  private DaggerRemarkComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The adapter providers must be assigned before the factory call that consumes them.
   */
  private void initialize(final Builder builder) {
    this.requestQueueProvider = new AppComponentRequestQueueProvider(builder.appComponent);
    this.contextProvider = new AppComponentContextProvider(builder.appComponent);
    this.remarkListRepoProvider =
        DoubleCheck.provider(
            RemarkModule_RemarkListRepoFactory.create(
                builder.remarkModule, requestQueueProvider, contextProvider));
  }

  @Override
  public RemarkListRepo getRemarkListRepo() {
    // Builds the repo on the first call and returns the cached object afterwards.
    return remarkListRepoProvider.get();
  }

  public static final class Builder {
    private RemarkModule remarkModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * The module falls back to a default instance, but the AppComponent is mandatory and its
     * absence throws IllegalStateException.
     */
    public RemarkComponent build() {
      if (remarkModule == null) {
        this.remarkModule = new RemarkModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerRemarkComponent(this);
    }

    public Builder remarkModule(RemarkModule remarkModule) {
      this.remarkModule = Preconditions.checkNotNull(remarkModule);
      return this;
    }

    /**
     * Null is rejected here with a NullPointerException rather than being caught at build().
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Throws a NullPointerException with the message below if the AppComponent returns no queue.
   */
  private static class AppComponentRequestQueueProvider implements Provider<RequestQueue> {
    private final AppComponent appComponent;

    AppComponentRequestQueueProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public RequestQueue get() {
      return Preconditions.checkNotNull(appComponent.requestQueue(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class AppComponentContextProvider implements Provider<Context> {
    private final AppComponent appComponent;

    AppComponentContextProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(appComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
