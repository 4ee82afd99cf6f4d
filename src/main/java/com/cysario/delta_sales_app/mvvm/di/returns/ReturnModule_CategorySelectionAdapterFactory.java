/*
 * Factory for CategorySelectionAdapter. get() resolves the return-add activity from its provider,
 * passes it to ReturnModule.categorySelectionAdapter and throws on a null result. The static
 * create method builds the factory, and the proxy method calls the module with an activity already
 * in hand, keeping the same null check.
 */
package com.cysario.delta_sales_app.mvvm.di.returns;

import com.cysario.delta_sales_app.adapter.CategorySelectionAdapter;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityReturnAdd;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReturnModule_CategorySelectionAdapterFactory implements Factory<CategorySelectionAdapter> {
  private final ReturnModule module;

  /**
   * Read on each get(), so the activity must be available whenever an adapter is requested, not
   * when this factory is built.
   */
  private final Provider<ActivityReturnAdd> activityReturnAddProvider;

  public ReturnModule_CategorySelectionAdapterFactory(
      ReturnModule module, Provider<ActivityReturnAdd> activityReturnAddProvider) {
    this.module = module;
    this.activityReturnAddProvider = activityReturnAddProvider;
  }

  @Override
  public CategorySelectionAdapter get() {
    // Each call builds a new adapter; any per-scope caching belongs to a wrapper.
    return Preconditions.checkNotNull(
        module.categorySelectionAdapter(activityReturnAddProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ReturnModule_CategorySelectionAdapterFactory create(
      ReturnModule module, Provider<ActivityReturnAdd> activityReturnAddProvider) {
    return new ReturnModule_CategorySelectionAdapterFactory(module, activityReturnAddProvider);
  }

  /**
   * Bypasses the provider, for callers that already hold the activity.
   */
  public static CategorySelectionAdapter proxyCategorySelectionAdapter(
      ReturnModule instance, ActivityReturnAdd activityReturnAdd) {
    return Preconditions.checkNotNull(
        instance.categorySelectionAdapter(activityReturnAdd), "Cannot return null from a non-@Nullable @Provides method");
  }
}
