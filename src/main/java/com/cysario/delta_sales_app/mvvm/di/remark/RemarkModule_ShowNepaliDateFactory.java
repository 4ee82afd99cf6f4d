/*
 * Factory for the remark feature's Nepali-date flag. get() reads shared preferences from its
 * provider and returns RemarkModule.showNepaliDate boxed as a Boolean, and the static methods
 * build the factory or call the module directly.
 */
package com.cysario.delta_sales_app.mvvm.di.remark;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemarkModule_ShowNepaliDateFactory implements Factory<Boolean> {
  private final RemarkModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public RemarkModule_ShowNepaliDateFactory(
      RemarkModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public Boolean get() {
    // No null check is needed: the module returns a primitive boolean, and boxing it never yields
    // null.
    return module.showNepaliDate(sharedPreferencesProvider.get());
  }

  public static RemarkModule_ShowNepaliDateFactory create(
      RemarkModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new RemarkModule_ShowNepaliDateFactory(module, sharedPreferencesProvider);
  }

  /**
   * Returns the primitive, so callers with preferences in hand avoid boxing.
   */
  public static boolean proxyShowNepaliDate(
      RemarkModule instance, SharedPreferences sharedPreferences) {
    return instance.showNepaliDate(sharedPreferences);
  }
}
