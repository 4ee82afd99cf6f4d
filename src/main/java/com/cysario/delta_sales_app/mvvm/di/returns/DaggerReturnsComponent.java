/*
 * Implements ReturnsComponent by wiring ReturnModule factories to the request queue, context and
 * shared preferences that AppComponent exports. The Builder collects the module and the parent
 * component, then the constructor runs initialize once. It creates bridge providers that query
 * AppComponent on each get(), and wraps every module binding used here in DoubleCheck, so each
 * repository and the category flag are built once per component instance. Accessors and inject()
 * read those memoized providers, so a view model injected here gets the same ReturnsAddRepo
 * instance that getReturnsAddRepo() returns.
 */
package com.cysario.delta_sales_app.mvvm.di.returns;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.cysario.delta_sales_app.mvvm.Repository.ReturnsAddRepo;
import com.cysario.delta_sales_app.mvvm.Repository.ReturnsConfirmRepo;
import com.cysario.delta_sales_app.mvvm.Repository.ReturnsRepo;
import com.cysario.delta_sales_app.mvvm.ViewModels.ReturnsAddViewModel;
import com.cysario.delta_sales_app.mvvm.ViewModels.ReturnsAddViewModel_MembersInjector;
import com.cysario.delta_sales_app.mvvm.di.Application.AppComponent;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerReturnsComponent implements ReturnsComponent {
  /**
   * The three AppComponent bridge fields are unmemoized; the Provider fields for module bindings
   * hold DoubleCheck wrappers.
   */
  private AppComponentRequestQueueProvider requestQueueProvider;

  private AppComponentContextProvider contextProvider;

  private Provider<ReturnsRepo> returnsRepoProvider;

  private AppComponentSharedPrefsProvider sharedPrefsProvider;

  private Provider<Boolean> useCategoryProvider;

  private Provider<ReturnsAddRepo> returnsAddRepoProvider;

  private Provider<ReturnsConfirmRepo> returnsConfirmRepoProvider;

  private DaggerReturnsComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each provider is created after the providers passed into it, for example contextProvider
   * before returnsRepoProvider and useCategoryProvider before returnsAddRepoProvider; moving one
   * earlier would hand a null field to create and fail on the first get().
   */
  private void initialize(final Builder builder) {
    this.requestQueueProvider = new AppComponentRequestQueueProvider(builder.appComponent);
    this.contextProvider = new AppComponentContextProvider(builder.appComponent);
    this.returnsRepoProvider =
        DoubleCheck.provider(
            ReturnModule_ReturnsRepoFactory.create(
                builder.returnModule, requestQueueProvider, contextProvider));
    this.sharedPrefsProvider = new AppComponentSharedPrefsProvider(builder.appComponent);
    // DoubleCheck fixes the flag at its first get(), so later changes to the product_filter_switch
    // preference do not reach this component instance.
    this.useCategoryProvider =
        DoubleCheck.provider(
            ReturnModule_UseCategoryFactory.create(builder.returnModule, sharedPrefsProvider));
    // Depends on the already memoized useCategoryProvider, so the repository and inject() see the
    // same flag value.
    this.returnsAddRepoProvider =
        DoubleCheck.provider(
            ReturnModule_ReturnsAddRepoFactory.create(
                builder.returnModule, contextProvider, useCategoryProvider));
    this.returnsConfirmRepoProvider =
        DoubleCheck.provider(
            ReturnModule_ReturnsConfirmRepoFactory.create(
                builder.returnModule, contextProvider, requestQueueProvider));
  }

  /**
   * Returns the same ReturnsRepo on every call for this component instance.
   */
  @Override
  public ReturnsRepo getReturnsRepo() {
    return returnsRepoProvider.get();
  }

  @Override
  public ReturnsAddRepo getReturnsAddRepo() {
    return returnsAddRepoProvider.get();
  }

  @Override
  public ReturnsConfirmRepo getReturnsConfirmRepo() {
    return returnsConfirmRepoProvider.get();
  }

  @Override
  public void inject(ReturnsAddViewModel returnsAddViewModel) {
    injectReturnsAddViewModel(returnsAddViewModel);
  }

  /**
   * Injects the repository and the category flag from the memoized providers; for example, with
   * product_filter_switch unset, getBoolean gives false and useCategory is set to true.
   */
  private ReturnsAddViewModel injectReturnsAddViewModel(ReturnsAddViewModel instance) {
    ReturnsAddViewModel_MembersInjector.injectReturnsRepo(
        instance, returnsAddRepoProvider.get());
    ReturnsAddViewModel_MembersInjector.injectUseCategory(
        instance, useCategoryProvider.get());
    return instance;
  }

  public static final class Builder {
    private ReturnModule returnModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * A missing ReturnModule is replaced by a default instance, but a missing AppComponent throws
     * IllegalStateException naming that class, because every bridge provider needs it.
     */
    public ReturnsComponent build() {
      if (returnModule == null) {
        this.returnModule = new ReturnModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerReturnsComponent(this);
    }

    /**
     * A null argument fails here through checkNotNull, not later in build().
     */
    public Builder returnModule(ReturnModule returnModule) {
      this.returnModule = Preconditions.checkNotNull(returnModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Each get() asks AppComponent again and rejects null, so any caching of the queue is
   * AppComponent's; the context and preferences bridges below follow the same pattern.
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

  private static class AppComponentSharedPrefsProvider implements Provider<SharedPreferences> {
    private final AppComponent appComponent;

    AppComponentSharedPrefsProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public SharedPreferences get() {
      return Preconditions.checkNotNull(appComponent.sharedPrefs(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
