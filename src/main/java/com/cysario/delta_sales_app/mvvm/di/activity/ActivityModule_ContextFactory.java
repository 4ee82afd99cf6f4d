/*
 * Exposes the ActivityNewAdd from its provider as a Context through ActivityModule.context, which
 * returns the activity unchanged. create builds the factory, and proxyContext calls the same
 * method with an activity given directly.
 */
package com.cysario.delta_sales_app.mvvm.di.activity;

import android.content.Context;

import com.cysario.delta_sales_app.mvvm.view.activities.ActivityNewAdd;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityModule_ContextFactory implements Factory<Context> {
  private final ActivityModule module;

  private final Provider<ActivityNewAdd> activityNewAddProvider;

  public ActivityModule_ContextFactory(
      ActivityModule module, Provider<ActivityNewAdd> activityNewAddProvider) {
    this.module = module;
    this.activityNewAddProvider = activityNewAddProvider;
  }

  @Override
  public Context get() {
    // A null activity from the provider comes straight back from context and trips this check,
    // throwing NullPointerException rather than injecting null.
    return Preconditions.checkNotNull(
        module.context(activityNewAddProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ActivityModule_ContextFactory create(
      ActivityModule module, Provider<ActivityNewAdd> activityNewAddProvider) {
    return new ActivityModule_ContextFactory(module, activityNewAddProvider);
  }

  public static Context proxyContext(ActivityModule instance, ActivityNewAdd activityNewAdd) {
    return Preconditions.checkNotNull(
        instance.context(activityNewAdd), "Cannot return null from a non-@Nullable @Provides method");
  }
}
