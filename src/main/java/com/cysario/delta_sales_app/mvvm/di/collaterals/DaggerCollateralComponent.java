/*
 * Implements CollateralComponent by wiring CollateralModule factories to dependencies taken from
 * an AppComponent. A caller gets a builder from builder(), sets an AppComponent and optionally a
 * CollateralModule, then calls build(); initialize then creates the providers once. Each
 * repository factory is wrapped in DoubleCheck, so the first request creates the repository and
 * later requests on the same component return that instance. RequestQueue and Context are not
 * captured at build time but fetched from AppComponent whenever a factory runs.
 */
package com.cysario.delta_sales_app.mvvm.di.collaterals;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.cysario.delta_sales_app.mvvm.Repository.CollateralFilesRepo;
import com.cysario.delta_sales_app.mvvm.Repository.CollateralRepo;
import com.cysario.delta_sales_app.mvvm.Repository.CollateralSearchRepo;
import com.cysario.delta_sales_app.mvvm.di.Application.AppComponent;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerCollateralComponent implements CollateralComponent {
  private Provider<CollateralRepo> getCollateralRepoProvider;

  private Provider<CollateralFilesRepo> getCollateralFilesRepoProvider;

  private Provider<CollateralSearchRepo> getCollateralSearchRepoProvider;

  private RequestQueueProvider requestQueueProvider;

  private ContextProvider contextProvider;

  private DaggerCollateralComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // These two providers must be created before the repository factories below, which capture
    // them as constructor arguments; swapping the order would pass null providers.
    this.requestQueueProvider = new RequestQueueProvider(builder.appComponent);
    this.contextProvider = new ContextProvider(builder.appComponent);
    // DoubleCheck caches the first result, which is how CollateralScope's one-per-component rule
    // is kept for the three repositories.
    this.getCollateralRepoProvider = DoubleCheck.provider(CollateralModule_GetCollateralRepoFactory.create(builder.collateralModule, requestQueueProvider, contextProvider));
    this.getCollateralFilesRepoProvider = DoubleCheck.provider(CollateralModule_GetCollateralFilesRepoFactory.create(builder.collateralModule, contextProvider));
    this.getCollateralSearchRepoProvider = DoubleCheck.provider(CollateralModule_GetCollateralSearchRepoFactory.create(builder.collateralModule, contextProvider));
  }

  @Override
  public CollateralRepo getCollateralRepo() {
    return getCollateralRepoProvider.get();
  }

  @Override
  public CollateralFilesRepo getCollateralFilesRepo() {
    return getCollateralFilesRepoProvider.get();
  }

  @Override
  public CollateralSearchRepo getCollateralSearchRepo() {
    return getCollateralSearchRepoProvider.get();
  }

  public static final class Builder {
    private CollateralModule collateralModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * The module is optional and defaults to a new CollateralModule; AppComponent has no default,
     * so build() without it throws IllegalStateException.
     */
    public CollateralComponent build() {
      if (collateralModule == null) {
        this.collateralModule = new CollateralModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerCollateralComponent(this);
    }

    public Builder collateralModule(CollateralModule collateralModule) {
      // Passing null throws NullPointerException here, at set time, rather than later in build().
      this.collateralModule = Preconditions.checkNotNull(collateralModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  private static class RequestQueueProvider implements Provider<RequestQueue> {
    private final AppComponent appComponent;

    RequestQueueProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    /**
     * Delegates to AppComponent each time it is called; a null queue throws NullPointerException.
     */
    @Override
    public RequestQueue get() {
      return Preconditions.checkNotNull(appComponent.requestQueue(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ContextProvider implements Provider<Context> {
    private final AppComponent appComponent;

    ContextProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Context get() {
      // Works like the queue provider: no caching, and a null Context is rejected.
      return Preconditions.checkNotNull(appComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
