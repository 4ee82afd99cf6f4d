/*
 * Wraps OrderModule.showNepaliDate as a Factory<Boolean>. get fetches SharedPreferences from its
 * provider and returns the module's flag autoboxed, while proxyShowNepaliDate returns the
 * primitive directly.
 */
package com.cysario.delta_sales_app.mvvm.di.order;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OrderModule_ShowNepaliDateFactory implements Factory<Boolean> {
  private final OrderModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public OrderModule_ShowNepaliDateFactory(OrderModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public Boolean get() {
    // No null check is needed, because the module returns a primitive boolean that boxing turns
    // into a non-null Boolean.
    return module.showNepaliDate(sharedPreferencesProvider.get());
  }

  public static OrderModule_ShowNepaliDateFactory create(OrderModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new OrderModule_ShowNepaliDateFactory(module, sharedPreferencesProvider);
  }

  public static boolean proxyShowNepaliDate(OrderModule instance,
      SharedPreferences sharedPreferences) {
    return instance.showNepaliDate(sharedPreferences);
  }
}
