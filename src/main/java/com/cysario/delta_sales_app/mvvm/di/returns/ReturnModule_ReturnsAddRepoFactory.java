/*
 * Produces a ReturnsAddRepo for Dagger by calling ReturnModule.returnsAddRepo with a Context and
 * the use-category flag. Each is taken from its provider whenever get() runs. The flag is read
 * before the repository is built, so a changed value only reaches repositories built after the
 * change.
 */
package com.cysario.delta_sales_app.mvvm.di.returns;

import android.content.Context;

import com.cysario.delta_sales_app.mvvm.Repository.ReturnsAddRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReturnModule_ReturnsAddRepoFactory implements Factory<ReturnsAddRepo> {
  private final ReturnModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Boolean> useCategoryProvider;

  public ReturnModule_ReturnsAddRepoFactory(ReturnModule module, Provider<Context> contextProvider,
      Provider<Boolean> useCategoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.useCategoryProvider = useCategoryProvider;
  }

  @Override
  public ReturnsAddRepo get() {
    // The providers are resolved left to right, Context first. A null repository from the module
    // triggers NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.returnsAddRepo(contextProvider.get(), useCategoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ReturnModule_ReturnsAddRepoFactory create(ReturnModule module,
      Provider<Context> contextProvider, Provider<Boolean> useCategoryProvider) {
    return new ReturnModule_ReturnsAddRepoFactory(module, contextProvider, useCategoryProvider);
  }

  public static ReturnsAddRepo proxyReturnsAddRepo(ReturnModule instance, Context context,
      boolean useCategory) {
    // Does the same null check as get(), but with the Context and flag supplied directly by the
    // caller.
    return Preconditions.checkNotNull(
        instance.returnsAddRepo(context, useCategory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
