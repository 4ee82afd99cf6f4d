/*
 * Hands out an ActivityRepo built by ActivityModule from the app-wide request queue and context.
 * The builder collects an optional ActivityModule and a required AppComponent. initialize wires
 * two small adapter providers that read those two values from the AppComponent and passes them to
 * the module's repo factory. The constructor is private, so an instance exists only through
 * builder().appComponent(...).build().
 */
package com.cysario.delta_sales_app.mvvm.di.activity;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.cysario.delta_sales_app.mvvm.Repository.ActivityRepo;
import com.cysario.delta_sales_app.mvvm.di.Application.AppComponent;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Generated form of ActivityComponent: the repo binding is wrapped in DoubleCheck, so it is created once per
 * component instance.
 */
public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * Asks the AppComponent for its request queue on every get(), so no value is read from it while
   * the component is being built.
   */
  private AppComponentRequestQueueProvider requestQueueProvider;

  private AppComponentContextProvider contextProvider;

  /**
   * Memoizing wrapper around the module factory, so getAcitivityRepo never builds a second repo
   * from the same component.
   */
  private Provider<ActivityRepo> activityRepoProvider;

  private DaggerActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The adapters must exist before the factory is created, because they are its constructor
   * arguments.
   */
  private void initialize(final Builder builder) {
    this.requestQueueProvider = new AppComponentRequestQueueProvider(builder.appComponent);
    this.contextProvider = new AppComponentContextProvider(builder.appComponent);
    this.activityRepoProvider =
        DoubleCheck.provider(
            ActivityModule_ActivityRepoFactory.create(
                builder.activityModule, requestQueueProvider, contextProvider));
  }

  @Override
  public ActivityRepo getAcitivityRepo() {
    // The first call builds the repo and later calls return that object, but a second
    // DaggerActivityComponent builds its own repo.
    return activityRepoProvider.get();
  }

  public static final class Builder {
    private ActivityModule activityModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * A missing ActivityModule is replaced by a default one, but a missing AppComponent fails here
     * with IllegalStateException, before any provider is wired.
     */
    public ActivityComponent build() {
      if (activityModule == null) {
        this.activityModule = new ActivityModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerActivityComponent(this);
    }

    /**
     * A null argument throws at once, not later at build().
     */
    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * A null request queue from the AppComponent turns into a NullPointerException with the message
   * below, not into a null repo dependency.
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
