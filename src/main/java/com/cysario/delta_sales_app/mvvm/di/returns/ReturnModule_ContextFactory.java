/*
 * Factory for the ReturnAddContext binding. get() resolves the return-add activity, passes it
 * through ReturnModule.context, which hands it back as a Context, and rejects null. The static
 * methods build the factory or make the same checked call directly.
 */
package com.cysario.delta_sales_app.mvvm.di.returns;

import android.content.Context;

import com.cysario.delta_sales_app.mvvm.view.activities.ActivityReturnAdd;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReturnModule_ContextFactory implements Factory<Context> {
  private final ReturnModule module;

  private final Provider<ActivityReturnAdd> activityReturnAddProvider;

  public ReturnModule_ContextFactory(
      ReturnModule module, Provider<ActivityReturnAdd> activityReturnAddProvider) {
    this.module = module;
    this.activityReturnAddProvider = activityReturnAddProvider;
  }

  @Override
  public Context get() {
    // A null activity from the provider reaches the module unchanged and is then rejected here
    // with the @Provides message.
    return Preconditions.checkNotNull(
        module.context(activityReturnAddProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ReturnModule_ContextFactory create(
      ReturnModule module, Provider<ActivityReturnAdd> activityReturnAddProvider) {
    return new ReturnModule_ContextFactory(module, activityReturnAddProvider);
  }

  /**
   * Same check as get(), without the provider.
   */
  public static Context proxyContext(ReturnModule instance, ActivityReturnAdd activityReturnAdd) {
    return Preconditions.checkNotNull(
        instance.context(activityReturnAdd), "Cannot return null from a non-@Nullable @Provides method");
  }
}
