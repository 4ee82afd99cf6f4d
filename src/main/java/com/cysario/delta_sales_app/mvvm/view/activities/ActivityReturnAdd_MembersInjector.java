/*
 * Fills seven fields of an ActivityReturnAdd: the two fragment dispatchers used by its Dagger
 * Android base activity, a return-product adapter, a category selection adapter, two boolean flags
 * and a Context. Each dependency comes from a javax.inject Provider captured once at construction.
 * injectMembers draws one value from each provider per call and passes it to a static setter that
 * assigns the matching field directly. The static setters can also be called on their own to set a
 * single field, and the target fields must be non-private for these assignments to compile.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.cysario.delta_sales_app.adapter.CategorySelectionAdapter;
import com.cysario.delta_sales_app.mvvm.view.adapters.ReturnProductAddAdapter;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Holds only final provider references, so one injector can serve any number of activity
 * instances.
 */
public final class ActivityReturnAdd_MembersInjector implements MembersInjector<ActivityReturnAdd> {
  private final Provider<DispatchingAndroidInjector<Fragment>>
      supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>>
      frameworkFragmentInjectorProvider;

  private final Provider<ReturnProductAddAdapter> adapterProvider;

  private final Provider<CategorySelectionAdapter> categorySelectionAdapterProvider;

  /**
   * Both flag providers yield Boolean objects that are unboxed when passed to the boolean setters,
   * so a provider returning null would throw a NullPointerException during injection.
   */
  private final Provider<Boolean> useCategoryProvider;

  private final Provider<Boolean> useNepaliDateProvider;

  private final Provider<Context> contextProvider;

  public ActivityReturnAdd_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<ReturnProductAddAdapter> adapterProvider,
      Provider<CategorySelectionAdapter> categorySelectionAdapterProvider,
      Provider<Boolean> useCategoryProvider,
      Provider<Boolean> useNepaliDateProvider,
      Provider<Context> contextProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.adapterProvider = adapterProvider;
    this.categorySelectionAdapterProvider = categorySelectionAdapterProvider;
    this.useCategoryProvider = useCategoryProvider;
    this.useNepaliDateProvider = useNepaliDateProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Same as the constructor. The two Boolean providers share a type, so swapping
   * useCategoryProvider and useNepaliDateProvider would still compile but set the wrong flags.
   */
  public static MembersInjector<ActivityReturnAdd> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<ReturnProductAddAdapter> adapterProvider,
      Provider<CategorySelectionAdapter> categorySelectionAdapterProvider,
      Provider<Boolean> useCategoryProvider,
      Provider<Boolean> useNepaliDateProvider,
      Provider<Context> contextProvider) {
    return new ActivityReturnAdd_MembersInjector(
        supportFragmentInjectorProvider,
        frameworkFragmentInjectorProvider,
        adapterProvider,
        categorySelectionAdapterProvider,
        useCategoryProvider,
        useNepaliDateProvider,
        contextProvider);
  }

  /**
   * Every call asks each provider for a value again. Whether that value is a new object or a
   * shared one depends on how the provider is bound.
   */
  @Override
  public void injectMembers(ActivityReturnAdd instance) {
    // These two calls compile only because ActivityReturnAdd is a DaggerAppCompatActivity. They
    // set the dispatchers that the base class uses to inject its fragments.
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, frameworkFragmentInjectorProvider.get());
    injectAdapter(instance, adapterProvider.get());
    injectCategorySelectionAdapter(instance, categorySelectionAdapterProvider.get());
    injectUseCategory(instance, useCategoryProvider.get());
    injectUseNepaliDate(instance, useNepaliDateProvider.get());
    injectContext(instance, contextProvider.get());
  }

  public static void injectAdapter(ActivityReturnAdd instance, ReturnProductAddAdapter adapter) {
    instance.adapter = adapter;
  }

  public static void injectCategorySelectionAdapter(ActivityReturnAdd instance,
      CategorySelectionAdapter categorySelectionAdapter) {
    instance.categorySelectionAdapter = categorySelectionAdapter;
  }

  /**
   * Takes a primitive boolean, so the Boolean from useCategoryProvider is unboxed at the call site
   * in injectMembers.
   */
  public static void injectUseCategory(ActivityReturnAdd instance, boolean useCategory) {
    instance.useCategory = useCategory;
  }

  public static void injectUseNepaliDate(ActivityReturnAdd instance, boolean useNepaliDate) {
    instance.useNepaliDate = useNepaliDate;
  }

  /**
   * Assigns whichever Context the provider is bound to. The code here does not show whether that
   * is this activity or the application context.
   */
  public static void injectContext(ActivityReturnAdd instance, Context context) {
    instance.context = context;
  }
}
