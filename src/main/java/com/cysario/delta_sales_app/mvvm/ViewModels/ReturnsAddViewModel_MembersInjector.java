/*
 * Dagger members injector for ReturnsAddViewModel. It holds one provider for the repository and
 * one for the boolean. injectMembers takes a value from each and writes returnsRepo and then
 * useCategory straight into the fields. Those fields have package visibility, so this class can
 * set them from the same package. The static inject methods assign one field each.
 */
package com.cysario.delta_sales_app.mvvm.ViewModels;

import com.cysario.delta_sales_app.mvvm.Repository.ReturnsAddRepo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReturnsAddViewModel_MembersInjector implements MembersInjector<ReturnsAddViewModel> {
  private final Provider<ReturnsAddRepo> returnsRepoProvider;

  private final Provider<Boolean> useCategoryProvider;

  public ReturnsAddViewModel_MembersInjector(Provider<ReturnsAddRepo> returnsRepoProvider,
      Provider<Boolean> useCategoryProvider) {
    this.returnsRepoProvider = returnsRepoProvider;
    this.useCategoryProvider = useCategoryProvider;
  }

  public static MembersInjector<ReturnsAddViewModel> create(
      Provider<ReturnsAddRepo> returnsRepoProvider, Provider<Boolean> useCategoryProvider) {
    return new ReturnsAddViewModel_MembersInjector(returnsRepoProvider, useCategoryProvider);
  }

  @Override
  public void injectMembers(ReturnsAddViewModel instance) {
    injectReturnsRepo(instance, returnsRepoProvider.get());
    injectUseCategory(instance, useCategoryProvider.get());
  }

  public static void injectReturnsRepo(ReturnsAddViewModel instance, ReturnsAddRepo returnsRepo) {
    instance.returnsRepo = returnsRepo;
  }

  /**
   * The Boolean from the provider is unboxed into this parameter, so a null value would throw
   * NullPointerException.
   */
  public static void injectUseCategory(ReturnsAddViewModel instance, boolean useCategory) {
    instance.useCategory = useCategory;
  }
}
