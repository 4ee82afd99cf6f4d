/*
 * Turns a SharedPreferences instance into the show-Nepali-date Boolean by delegating to
 * ReturnModule.showNepaliDate on each get(). The preference is therefore re-read each time this
 * factory is asked.
 */
package com.cysario.delta_sales_app.mvvm.di.returns;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReturnModule_ShowNepaliDateFactory implements Factory<Boolean> {
  private final ReturnModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ReturnModule_ShowNepaliDateFactory(ReturnModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public Boolean get() {
    // Unlike the adapter and repository factories, this one applies no null check. The module's
    // result is returned as a Boolean to satisfy the Factory contract.
    return module.showNepaliDate(sharedPreferencesProvider.get());
  }

  public static ReturnModule_ShowNepaliDateFactory create(ReturnModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ReturnModule_ShowNepaliDateFactory(module, sharedPreferencesProvider);
  }

  public static boolean proxyShowNepaliDate(ReturnModule instance,
      SharedPreferences sharedPreferences) {
    // Calls the module directly with a given SharedPreferences, without going through a provider.
    return instance.showNepaliDate(sharedPreferences);
  }
}
