/*
 * Produces ActivityRepo by fetching a RequestQueue and a Context from their providers and handing
 * both to ActivityModule.activityRepo, failing fast on null. create assembles the factory from the
 * module and two providers, and proxyActivityRepo runs the module method with values already
 * obtained.
 */
package com.cysario.delta_sales_app.mvvm.di.activity;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.cysario.delta_sales_app.mvvm.Repository.ActivityRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityModule_ActivityRepoFactory implements Factory<ActivityRepo> {
  private final ActivityModule module;

  private final Provider<RequestQueue> requestQueueProvider;

  private final Provider<Context> contextProvider;

  public ActivityModule_ActivityRepoFactory(
      ActivityModule module,
      Provider<RequestQueue> requestQueueProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.requestQueueProvider = requestQueueProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ActivityRepo get() {
    // Arguments are evaluated left to right, so the RequestQueue provider runs before the Context
    // provider; this class keeps no instance, so any reuse of one ActivityRepo across calls comes
    // from a wrapper, not from here.
    return Preconditions.checkNotNull(
        module.activityRepo(requestQueueProvider.get(), contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ActivityModule_ActivityRepoFactory create(
      ActivityModule module,
      Provider<RequestQueue> requestQueueProvider,
      Provider<Context> contextProvider) {
    return new ActivityModule_ActivityRepoFactory(module, requestQueueProvider, contextProvider);
  }

  public static ActivityRepo proxyActivityRepo(
      ActivityModule instance, RequestQueue requestQueue, Context context) {
    return Preconditions.checkNotNull(
        instance.activityRepo(requestQueue, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
