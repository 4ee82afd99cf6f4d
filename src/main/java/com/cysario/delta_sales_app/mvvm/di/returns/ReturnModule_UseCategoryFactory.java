/*
 * Turns a SharedPreferences instance into the use-category Boolean by calling
 * ReturnModule.useCategory each time get() runs. No value is cached here, so every call reflects
 * the current preferences.
 */
package com.cysario.delta_sales_app.mvvm.di.returns;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReturnModule_UseCategoryFactory implements Factory<Boolean> {
  private final ReturnModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ReturnModule_UseCategoryFactory(ReturnModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public Boolean get() {
    // This factory applies no checkNotNull, unlike the object factories. The module's answer is
    // returned as a Boolean to satisfy the Factory interface.
    return module.useCategory(sharedPreferencesProvider.get());
  }

  public static ReturnModule_UseCategoryFactory create(ReturnModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ReturnModule_UseCategoryFactory(module, sharedPreferencesProvider);
  }

  public static boolean proxyUseCategory(ReturnModule instance,
      SharedPreferences sharedPreferences) {
    // Invokes the module directly with a given SharedPreferences, bypassing the provider.
    return instance.useCategory(sharedPreferences);
  }
}
