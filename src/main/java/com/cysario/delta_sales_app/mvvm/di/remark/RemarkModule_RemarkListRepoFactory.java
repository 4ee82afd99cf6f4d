/*
 * Factory for RemarkListRepo. get() resolves the request queue and context from its providers,
 * passes them to RemarkModule.remarkListRepo and rejects a null result with the standard message.
 * The static create method builds the factory, and the proxy method calls the module with a queue
 * and context the caller already holds.
 */
package com.cysario.delta_sales_app.mvvm.di.remark;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.cysario.delta_sales_app.mvvm.Repository.RemarkListRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RemarkModule_RemarkListRepoFactory implements Factory<RemarkListRepo> {
  private final RemarkModule module;

  /**
   * Resolved lazily on each get(), not at construction, so the queue binding need not exist until
   * the repository is first requested.
   */
  private final Provider<RequestQueue> requestQueueProvider;

  private final Provider<Context> contextProvider;

  public RemarkModule_RemarkListRepoFactory(
      RemarkModule module,
      Provider<RequestQueue> requestQueueProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.requestQueueProvider = requestQueueProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public RemarkListRepo get() {
    // Arguments follow the module's parameter order, queue then context; each call builds a new
    // repository unless a caching wrapper memoizes it.
    return Preconditions.checkNotNull(
        module.remarkListRepo(requestQueueProvider.get(), contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RemarkModule_RemarkListRepoFactory create(
      RemarkModule module,
      Provider<RequestQueue> requestQueueProvider,
      Provider<Context> contextProvider) {
    return new RemarkModule_RemarkListRepoFactory(module, requestQueueProvider, contextProvider);
  }

  /**
   * Same null check as get(), without the provider lookups.
   */
  public static RemarkListRepo proxyRemarkListRepo(
      RemarkModule instance,
      RequestQueue requestQueue,
      Context context) {
    return Preconditions.checkNotNull(
        instance.remarkListRepo(requestQueue, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
