/*
 * Wires the application's object graph for dependency injection. A root component built from a
 * MyApp instance holds app-wide singletons: the request queue, application context, shared
 * preferences and Gson. For each of fifteen activity classes it also holds a provider of a
 * per-activity subcomponent builder. When MyApp is injected, its activity dispatcher routes each
 * activity class to its builder provider, seeds a fresh builder with the activity, builds a
 * subcomponent and calls that subcomponent's inject method. The component must be created through
 * builder() with application(...) set before build(), and initialize must assign providers before
 * anything that depends on them.
 */
package com.cysario.delta_sales_app.mvvm.di.Application;

import android.app.Activity;
import android.app.Fragment;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.cysario.delta_sales_app.adapter.CategorySelectionAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.di.activity.ActivityModule;
import com.cysario.delta_sales_app.mvvm.di.activity.ActivityModule_ContextFactory;
import com.cysario.delta_sales_app.mvvm.di.collaterals.CollateralModule;
import com.cysario.delta_sales_app.mvvm.di.collaterals.CollateralModule_CollateralFilesAdapterFactory;
import com.cysario.delta_sales_app.mvvm.di.collaterals.CollateralModule_CollateralFolderAdapterFactory;
import com.cysario.delta_sales_app.mvvm.di.collaterals.CollateralModule_CollateralSearchAdapterFactory;
import com.cysario.delta_sales_app.mvvm.di.demo.DemoModule;
import com.cysario.delta_sales_app.mvvm.di.demo.DemoModule_AdapterFactory;
import com.cysario.delta_sales_app.mvvm.di.order.OrderModule;
import com.cysario.delta_sales_app.mvvm.di.order.OrderModule_ShowNepaliDateFactory;
import com.cysario.delta_sales_app.mvvm.di.remark.RemarkModule;
import com.cysario.delta_sales_app.mvvm.di.remark.RemarkModule_RemarkListAdapterFactory;
import com.cysario.delta_sales_app.mvvm.di.remark.RemarkModule_ShowNepaliDateFactory;
import com.cysario.delta_sales_app.mvvm.di.returns.ReturnModule;
import com.cysario.delta_sales_app.mvvm.di.returns.ReturnModule_CategorySelectionAdapterFactory;
import com.cysario.delta_sales_app.mvvm.di.returns.ReturnModule_ContextFactory;
import com.cysario.delta_sales_app.mvvm.di.returns.ReturnModule_ReturnListAdapterFactory;
import com.cysario.delta_sales_app.mvvm.di.returns.ReturnModule_ReturnProductAdapterFactory;
import com.cysario.delta_sales_app.mvvm.di.returns.ReturnModule_ReturnProductDetailAdapterFactory;
import com.cysario.delta_sales_app.mvvm.di.returns.ReturnModule_ShowNepaliDateFactory;
import com.cysario.delta_sales_app.mvvm.di.returns.ReturnModule_UseCategoryFactory;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityAddInactiveOrder;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityAddInactiveOrder_MembersInjector;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityCollateralFiles;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityCollateralFiles_MembersInjector;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityCollaterals;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityCollaterals_MembersInjector;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityConfirmReturn;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityConfirmReturn_MembersInjector;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityDemoSlider;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityDemoSlider_MembersInjector;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityInactiveOrderDetail;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityInactiveOrderDetail_MembersInjector;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityNewAdd;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityNewAdd_MembersInjector;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityNewListActivity;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityOrderListNew;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityPerformanceReport;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityRemarkList;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityRemarkList_MembersInjector;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityReturnAdd;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityReturnAdd_MembersInjector;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityReturnDetails;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityReturnDetails_MembersInjector;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityReturnHome;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityReturnHome_MembersInjector;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivitySearchCollateral;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivitySearchCollateral_MembersInjector;
import com.cysario.delta_sales_app.mvvm.view.adapters.CollateralFilesAdapter;
import com.cysario.delta_sales_app.mvvm.view.adapters.CollateralFolderAdapter;
import com.cysario.delta_sales_app.mvvm.view.adapters.CollateralSearchAdapter;
import com.cysario.delta_sales_app.mvvm.view.adapters.FragmentViewPagerAdapter;
import com.cysario.delta_sales_app.mvvm.view.adapters.RemarkListAdapter;
import com.cysario.delta_sales_app.mvvm.view.adapters.ReturnListAdapter;
import com.cysario.delta_sales_app.mvvm.view.adapters.ReturnProductAddAdapter;
import com.cysario.delta_sales_app.mvvm.view.adapters.ReturnProductDetailAdapter;
import com.google.gson.Gson;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

/**
 * Root component. Its fields are assigned only by initialize during construction and are not
 * reassigned later, so every subcomponent created afterwards reads the same shared providers
 * through the enclosing instance.
 */
public final class DaggerAppComponent implements AppComponent {
    /**
     * The MyApp passed to the builder, kept as a plain reference so application() can return it
     * without going through applicationProvider.
     */
    private MyApp application;

    /**
     * Wraps the same MyApp in an InstanceFactory so the ApplicationModule factories for the
     * request queue and the application context can take it as a Provider argument.
     */
    private Provider<MyApp> applicationProvider;

    /**
     * DoubleCheck-wrapped, so the first get builds the RequestQueue through ApplicationModule and
     * every later get on this component returns that same object.
     */
    private Provider<RequestQueue> requestQueueProvider;

    /**
     * Memoized application-level Context. The collateral, remark, confirm-return and return-home
     * subcomponents inject this one, while the NewAdd and ReturnAdd subcomponents build their own
     * context from the activity.
     */
    private Provider<Context> appContextProvider;

    /**
     * Shared with subcomponents: every showNepaliDate provider and the ReturnAdd useCategory
     * provider are built from it. They therefore all read the one SharedPreferences object this
     * component memoizes.
     */
    private Provider<SharedPreferences> sharedPreferencesProvider;

    /**
     * Memoized Gson, returned by gson() and injected into both inactive-order activities through
     * their subcomponents.
     */
    private Provider<Gson> gsonProvider;

    /**
     * Each of these fifteen fields hands out a brand-new subcomponent builder on every get, so no
     * builder is reused across two activity injections. They are assigned at the top of initialize
     * and collected by getMapOfClassOfAndProviderOfFactoryOf.
     */
    private Provider<ActivityBuilderModule_ActivityNewAdd.ActivityNewAddSubcomponent.Builder> activityNewAddSubcomponentBuilderProvider;

    private Provider<ActivityBuilderModule_AcitivityNew.ActivityNewListActivitySubcomponent.Builder> activityNewListActivitySubcomponentBuilderProvider;

    private Provider<ActivityBuilderModule_ActivityAddInactiveOrder.ActivityAddInactiveOrderSubcomponent.Builder> activityAddInactiveOrderSubcomponentBuilderProvider;

    private Provider<ActivityBuilderModule_ActivityInactiveOrderDetail.ActivityInactiveOrderDetailSubcomponent.Builder> activityInactiveOrderDetailSubcomponentBuilderProvider;

    private Provider<ActivityBuilderModule_ActivityOrderListNew.ActivityOrderListNewSubcomponent.Builder> activityOrderListNewSubcomponentBuilderProvider;

    private Provider<ActivityBuilderModule_ActivityPerformanceReport.ActivityPerformanceReportSubcomponent.Builder> activityPerformanceReportSubcomponentBuilderProvider;

    private Provider<ActivityBuilderModule_ActivityDemoSlider.ActivityDemoSliderSubcomponent.Builder> activityDemoSliderSubcomponentBuilderProvider;

    private Provider<ActivityBuilderModule_ActivitySearchCollateral.ActivitySearchCollateralSubcomponent.Builder> activitySearchCollateralSubcomponentBuilderProvider;

    private Provider<ActivityBuilderModule_ActivityCollateralFiles.ActivityCollateralFilesSubcomponent.Builder> activityCollateralFilesSubcomponentBuilderProvider;

    private Provider<ActivityBuilderModule_ActivityCollaterals.ActivityCollateralsSubcomponent.Builder> activityCollateralsSubcomponentBuilderProvider;

    private Provider<ActivityBuilderModule_ActivityRemarkList.ActivityRemarkListSubcomponent.Builder> activityRemarkListSubcomponentBuilderProvider;

    private Provider<ActivityBuilderModule_ActivityReturnDetails.ActivityReturnDetailsSubcomponent.Builder> activityReturnDetailsSubcomponentBuilderProvider;

    private Provider<ActivityBuilderModule_ActivityConfirmReturn.ActivityConfirmReturnSubcomponent.Builder> activityConfirmReturnSubcomponentBuilderProvider;

    private Provider<ActivityBuilderModule_ActivityReturnAdd.ActivityReturnAddSubcomponent.Builder> activityReturnAddSubcomponentBuilderProvider;

    private Provider<ActivityBuilderModule_ActivityReturnHome.ActivityReturnHomeSubcomponent.Builder> activityReturnHomeSubcomponentBuilderProvider;

    /**
     * Private, so construction happens only through Builder.build, which has already rejected a
     * missing application before initialize reads it.
     */
    private DaggerAppComponent(Builder builder) {
        initialize(builder);
    }

    /**
     * Entry point for creating the root component. The caller passes the MyApp to application(...)
     * and then calls build(); build throws if the application was never set.
     */
    public static AppComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Builds the map that the activity dispatcher searches by the class of the activity being
     * injected. The size hint 15 matches the fifteen put calls. The raw Provider casts widen each
     * typed builder provider to the map's value type, Provider<AndroidInjector.Factory<? extends
     * Activity>>. A new map is assembled on each call, but it always holds the same provider
     * fields.
     */
    private Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>> getMapOfClassOfAndProviderOfFactoryOf() {
        // Example: for an ActivityReturnHome, the lookup returns
        // activityReturnHomeSubcomponentBuilderProvider. Its get yields a new
        // ActivityReturnHomeSubcomponentBuilder, which is seeded with the activity and built into
        // ActivityReturnHomeSubcomponentImpl; that subcomponent's inject then sets the context and
        // the return list adapter. An activity class that is not among these fifteen keys finds no
        // factory.
        return MapBuilder.<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>newMapBuilder(15).put(ActivityReturnHome.class, (Provider) activityReturnHomeSubcomponentBuilderProvider).put(ActivityReturnAdd.class, (Provider) activityReturnAddSubcomponentBuilderProvider).put(ActivityConfirmReturn.class, (Provider) activityConfirmReturnSubcomponentBuilderProvider).put(ActivityReturnDetails.class, (Provider) activityReturnDetailsSubcomponentBuilderProvider).put(ActivityRemarkList.class, (Provider) activityRemarkListSubcomponentBuilderProvider).put(ActivityCollaterals.class, (Provider) activityCollateralsSubcomponentBuilderProvider).put(ActivityCollateralFiles.class, (Provider) activityCollateralFilesSubcomponentBuilderProvider).put(ActivitySearchCollateral.class, (Provider) activitySearchCollateralSubcomponentBuilderProvider).put(ActivityDemoSlider.class, (Provider) activityDemoSliderSubcomponentBuilderProvider).put(ActivityPerformanceReport.class, (Provider) activityPerformanceReportSubcomponentBuilderProvider).put(ActivityOrderListNew.class, (Provider) activityOrderListNewSubcomponentBuilderProvider).put(ActivityInactiveOrderDetail.class, (Provider) activityInactiveOrderDetailSubcomponentBuilderProvider).put(ActivityAddInactiveOrder.class, (Provider) activityAddInactiveOrderSubcomponentBuilderProvider).put(ActivityNewListActivity.class, (Provider) activityNewListActivitySubcomponentBuilderProvider).put(ActivityNewAdd.class, (Provider) activityNewAddSubcomponentBuilderProvider).build();
    }

    /**
     * Returns a new dispatcher over a freshly built activity map on each call. injectMyApp calls
     * it once, so MyApp keeps a single dispatcher for all fifteen activity classes.
     */
    private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity() {
        return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf());
    }

    /**
     * Dispatcher over an empty map, so no BroadcastReceiver class has a factory registered and any
     * lookup through it finds nothing.
     */
    private DispatchingAndroidInjector<BroadcastReceiver> getDispatchingAndroidInjectorOfBroadcastReceiver() {
        return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends BroadcastReceiver>, Provider<AndroidInjector.Factory<? extends BroadcastReceiver>>>emptyMap());
    }

    /**
     * Framework (android.app) fragments also get an empty map. Besides MyApp, every activity
     * subcomponent except the performance-report one calls this through DaggerAppComponent.this to
     * fill its framework fragment injector, and each call creates a new empty dispatcher.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
        return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>emptyMap());
    }

    /**
     * Services likewise have no registered factories, so this dispatcher and the content-provider
     * one below only satisfy the application's injection points.
     */
    private DispatchingAndroidInjector<Service> getDispatchingAndroidInjectorOfService() {
        return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends Service>, Provider<AndroidInjector.Factory<? extends Service>>>emptyMap());
    }

    private DispatchingAndroidInjector<ContentProvider> getDispatchingAndroidInjectorOfContentProvider() {
        return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends ContentProvider>, Provider<AndroidInjector.Factory<? extends ContentProvider>>>emptyMap());
    }

    /**
     * Assigns every provider field. The builder providers come first and capture only this, so
     * they depend on nothing else. The remaining lines run in dependency order because each
     * factory receives the provider object itself. A factory would receive null if it ran before
     * the provider it depends on had been assigned.
     */
    private void initialize(final Builder builder) {
        // Anonymous Provider whose get returns a new builder on each call. The builder is an
        // inner-class instance, so it and the subcomponent it builds can reach this component's
        // shared providers.
        this.activityNewAddSubcomponentBuilderProvider = new Provider<ActivityBuilderModule_ActivityNewAdd.ActivityNewAddSubcomponent.Builder>() {
            @Override
            public ActivityBuilderModule_ActivityNewAdd.ActivityNewAddSubcomponent.Builder get() {
                return new ActivityNewAddSubcomponentBuilder();
            }
        };
        this.activityNewListActivitySubcomponentBuilderProvider = new Provider<ActivityBuilderModule_AcitivityNew.ActivityNewListActivitySubcomponent.Builder>() {
            @Override
            public ActivityBuilderModule_AcitivityNew.ActivityNewListActivitySubcomponent.Builder get() {
                return new ActivityNewListActivitySubcomponentBuilder();
            }
        };
        this.activityAddInactiveOrderSubcomponentBuilderProvider = new Provider<ActivityBuilderModule_ActivityAddInactiveOrder.ActivityAddInactiveOrderSubcomponent.Builder>() {
            @Override
            public ActivityBuilderModule_ActivityAddInactiveOrder.ActivityAddInactiveOrderSubcomponent.Builder get() {
                return new ActivityAddInactiveOrderSubcomponentBuilder();
            }
        };
        this.activityInactiveOrderDetailSubcomponentBuilderProvider = new Provider<ActivityBuilderModule_ActivityInactiveOrderDetail.ActivityInactiveOrderDetailSubcomponent.Builder>() {
            @Override
            public ActivityBuilderModule_ActivityInactiveOrderDetail.ActivityInactiveOrderDetailSubcomponent.Builder get() {
                return new ActivityInactiveOrderDetailSubcomponentBuilder();
            }
        };
        this.activityOrderListNewSubcomponentBuilderProvider = new Provider<ActivityBuilderModule_ActivityOrderListNew.ActivityOrderListNewSubcomponent.Builder>() {
            @Override
            public ActivityBuilderModule_ActivityOrderListNew.ActivityOrderListNewSubcomponent.Builder get() {
                return new ActivityOrderListNewSubcomponentBuilder();
            }
        };
        this.activityPerformanceReportSubcomponentBuilderProvider = new Provider<ActivityBuilderModule_ActivityPerformanceReport.ActivityPerformanceReportSubcomponent.Builder>() {
            @Override
            public ActivityBuilderModule_ActivityPerformanceReport.ActivityPerformanceReportSubcomponent.Builder get() {
                return new ActivityPerformanceReportSubcomponentBuilder();
            }
        };
        this.activityDemoSliderSubcomponentBuilderProvider = new Provider<ActivityBuilderModule_ActivityDemoSlider.ActivityDemoSliderSubcomponent.Builder>() {
            @Override
            public ActivityBuilderModule_ActivityDemoSlider.ActivityDemoSliderSubcomponent.Builder get() {
                return new ActivityDemoSliderSubcomponentBuilder();
            }
        };
        this.activitySearchCollateralSubcomponentBuilderProvider = new Provider<ActivityBuilderModule_ActivitySearchCollateral.ActivitySearchCollateralSubcomponent.Builder>() {
            @Override
            public ActivityBuilderModule_ActivitySearchCollateral.ActivitySearchCollateralSubcomponent.Builder get() {
                return new ActivitySearchCollateralSubcomponentBuilder();
            }
        };
        this.activityCollateralFilesSubcomponentBuilderProvider = new Provider<ActivityBuilderModule_ActivityCollateralFiles.ActivityCollateralFilesSubcomponent.Builder>() {
            @Override
            public ActivityBuilderModule_ActivityCollateralFiles.ActivityCollateralFilesSubcomponent.Builder get() {
                return new ActivityCollateralFilesSubcomponentBuilder();
            }
        };
        this.activityCollateralsSubcomponentBuilderProvider = new Provider<ActivityBuilderModule_ActivityCollaterals.ActivityCollateralsSubcomponent.Builder>() {
            @Override
            public ActivityBuilderModule_ActivityCollaterals.ActivityCollateralsSubcomponent.Builder get() {
                return new ActivityCollateralsSubcomponentBuilder();
            }
        };
        this.activityRemarkListSubcomponentBuilderProvider = new Provider<ActivityBuilderModule_ActivityRemarkList.ActivityRemarkListSubcomponent.Builder>() {
            @Override
            public ActivityBuilderModule_ActivityRemarkList.ActivityRemarkListSubcomponent.Builder get() {
                return new ActivityRemarkListSubcomponentBuilder();
            }
        };
        this.activityReturnDetailsSubcomponentBuilderProvider = new Provider<ActivityBuilderModule_ActivityReturnDetails.ActivityReturnDetailsSubcomponent.Builder>() {
            @Override
            public ActivityBuilderModule_ActivityReturnDetails.ActivityReturnDetailsSubcomponent.Builder get() {
                return new ActivityReturnDetailsSubcomponentBuilder();
            }
        };
        this.activityConfirmReturnSubcomponentBuilderProvider = new Provider<ActivityBuilderModule_ActivityConfirmReturn.ActivityConfirmReturnSubcomponent.Builder>() {
            @Override
            public ActivityBuilderModule_ActivityConfirmReturn.ActivityConfirmReturnSubcomponent.Builder get() {
                return new ActivityConfirmReturnSubcomponentBuilder();
            }
        };
        this.activityReturnAddSubcomponentBuilderProvider = new Provider<ActivityBuilderModule_ActivityReturnAdd.ActivityReturnAddSubcomponent.Builder>() {
            @Override
            public ActivityBuilderModule_ActivityReturnAdd.ActivityReturnAddSubcomponent.Builder get() {
                return new ActivityReturnAddSubcomponentBuilder();
            }
        };
        this.activityReturnHomeSubcomponentBuilderProvider = new Provider<ActivityBuilderModule_ActivityReturnHome.ActivityReturnHomeSubcomponent.Builder>() {
            @Override
            public ActivityBuilderModule_ActivityReturnHome.ActivityReturnHomeSubcomponent.Builder get() {
                return new ActivityReturnHomeSubcomponentBuilder();
            }
        };
        // InstanceFactory wraps the application, which build has already checked is non-null, so
        // it can be passed as a Provider. This line must come before the two lines that hand
        // applicationProvider to factories.
        this.applicationProvider = InstanceFactory.create(builder.application);
        // The request queue factory receives the module and the application provider. DoubleCheck
        // defers building the queue until the first requestQueue() call and then caches it.
        this.requestQueueProvider = DoubleCheck.provider(ApplicationModule_RequestQueueFactory.create(builder.applicationModule, applicationProvider));
        // Kept as a plain instance so application() can return it directly.
        this.application = builder.application;
        // Application Context derived from applicationProvider. It is assigned here, before the
        // next line, because the shared-preferences factory takes this provider.
        this.appContextProvider = DoubleCheck.provider(ApplicationModule_AppContextFactory.create(builder.applicationModule, applicationProvider));
        // SharedPreferences are built from the memoized context provider. Moving this line above
        // the previous one would pass a null provider into the factory.
        this.sharedPreferencesProvider = DoubleCheck.provider(ApplicationModule_SharedPreferencesFactory.create(builder.applicationModule, appContextProvider));
        // The Gson factory takes only the module, so this line's position among the others does
        // not matter.
        this.gsonProvider = DoubleCheck.provider(ApplicationModule_GsonFactory.create(builder.applicationModule));
    }

    /**
     * Delegates to injectMyApp, which installs all five dispatching injectors on the given app.
     */
    @Override
    public void inject(MyApp app) {
        injectMyApp(app);
    }

    /**
     * Returns the component-wide memoized RequestQueue, so repeated calls yield the same object.
     */
    @Override
    public RequestQueue requestQueue() {
        return requestQueueProvider.get();
    }

    /**
     * Returns the stored instance without a provider lookup.
     */
    @Override
    public MyApp application() {
        return application;
    }

    /**
     * The same memoized application Context that subcomponents receive through appContextProvider.
     */
    @Override
    public Context context() {
        return appContextProvider.get();
    }

    /**
     * Memoized SharedPreferences: the same object that every showNepaliDate provider and the
     * useCategory provider read from.
     */
    @Override
    public SharedPreferences sharedPrefs() {
        return sharedPreferencesProvider.get();
    }

    /**
     * Returns the same Gson instance that the inactive-order activities receive.
     */
    @Override
    public Gson gson() {
        return gsonProvider.get();
    }

    /**
     * Sets the five dispatching injectors that DaggerApplication expects, one for each Android
     * component kind, and then marks injection as done. Only the activity dispatcher has entries;
     * the other four are built over empty maps.
     */
    private MyApp injectMyApp(MyApp instance) {
        DaggerApplication_MembersInjector.injectActivityInjector(instance, getDispatchingAndroidInjectorOfActivity());
        DaggerApplication_MembersInjector.injectBroadcastReceiverInjector(instance, getDispatchingAndroidInjectorOfBroadcastReceiver());
        DaggerApplication_MembersInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
        DaggerApplication_MembersInjector.injectServiceInjector(instance, getDispatchingAndroidInjectorOfService());
        DaggerApplication_MembersInjector.injectContentProviderInjector(instance, getDispatchingAndroidInjectorOfContentProvider());
        // Called last, so the injected flag is recorded only after all five dispatchers have been
        // assigned.
        DaggerApplication_MembersInjector.injectSetInjected(instance);
        return instance;
    }

    /**
     * Subcomponent for a single ActivityNewAdd injection. A new instance is created for each
     * seeded builder, so its DoubleCheck-wrapped context belongs to that one activity rather than
     * to the app.
     */
    private final class ActivityNewAddSubcomponentImpl implements ActivityBuilderModule_ActivityNewAdd.ActivityNewAddSubcomponent {
        /**
         * The seeded ActivityNewAdd wrapped as a Provider, so it can be passed to the
         * ActivityModule context factory.
         */
        private Provider<ActivityNewAdd> seedInstanceProvider;

        /**
         * Context derived from this activity through ActivityModule and memoized only within this
         * subcomponent.
         */
        private Provider<Context> contextProvider;

        private ActivityNewAddSubcomponentImpl(ActivityNewAddSubcomponentBuilder builder) {
            initialize(builder);
        }

        /**
         * AndroidX fragment dispatcher over an empty map, so the activity's support fragment
         * injector holds no fragment factories.
         */
        private DispatchingAndroidInjector<androidx.fragment.app.Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends androidx.fragment.app.Fragment>, Provider<AndroidInjector.Factory<? extends androidx.fragment.app.Fragment>>>emptyMap());
        }

        private void initialize(final ActivityNewAddSubcomponentBuilder builder) {
            // InstanceFactory requires a non-null value. build has already rejected a missing
            // seed, so this line never receives null.
            this.seedInstanceProvider = InstanceFactory.create(builder.seedInstance);
            // Must follow the previous line because the context factory receives
            // seedInstanceProvider.
            this.contextProvider = DoubleCheck.provider(ActivityModule_ContextFactory.create(builder.activityModule, seedInstanceProvider));
        }

        @Override
        public void inject(ActivityNewAdd activity) {
            injectActivityNewAdd(activity);
        }

        private ActivityNewAdd injectActivityNewAdd(ActivityNewAdd instance) {
            // Two separate fragment injectors are set: the support one from this subcomponent, for
            // androidx fragments, and the framework one from the outer component, for android.app
            // fragments. Both are built over empty maps.
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
            // mContext receives the activity-derived context. ActivityRemarkList's mContext, by
            // contrast, gets the application context.
            ActivityNewAdd_MembersInjector.injectMContext(instance, contextProvider.get());
            return instance;
        }
    }

    /**
     * Builder created fresh by activityNewAddSubcomponentBuilderProvider for each injection. The
     * dispatcher seeds it with the activity and then calls build.
     */
    private final class ActivityNewAddSubcomponentBuilder extends ActivityBuilderModule_ActivityNewAdd.ActivityNewAddSubcomponent.Builder {
        private ActivityModule activityModule;

        private ActivityNewAdd seedInstance;

        @Override
        public ActivityBuilderModule_ActivityNewAdd.ActivityNewAddSubcomponent build() {
            // Nothing else assigns activityModule, so build always supplies a default
            // ActivityModule here.
            if (activityModule == null) {
                this.activityModule = new ActivityModule();
            }
            // A builder that was never seeded fails here with an IllegalStateException whose
            // message is the activity's canonical class name followed by " must be set". This
            // happens before any subcomponent is created.
            if (seedInstance == null) {
                throw new IllegalStateException(ActivityNewAdd.class.getCanonicalName() + " must be set");
            }
            return new ActivityNewAddSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(ActivityNewAdd instance) {
            // checkNotNull rejects a null argument immediately with a NullPointerException.
            // build's own null check therefore only catches a builder that was never seeded.
            this.seedInstance = Preconditions.checkNotNull(instance);
        }
    }

    /**
     * Subcomponent with no bindings of its own: it injects only the two empty fragment dispatchers
     * into ActivityNewListActivity. Its constructor ignores the builder because nothing here reads
     * the seed.
     */
    private final class ActivityNewListActivitySubcomponentImpl implements ActivityBuilderModule_AcitivityNew.ActivityNewListActivitySubcomponent {
        private ActivityNewListActivitySubcomponentImpl(ActivityNewListActivitySubcomponentBuilder builder) {
        }

        private DispatchingAndroidInjector<androidx.fragment.app.Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends androidx.fragment.app.Fragment>, Provider<AndroidInjector.Factory<? extends androidx.fragment.app.Fragment>>>emptyMap());
        }

        @Override
        public void inject(ActivityNewListActivity activity) {
            injectActivityNewListActivity(activity);
        }

        private ActivityNewListActivity injectActivityNewListActivity(ActivityNewListActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
            return instance;
        }
    }

    /**
     * No module field, since this subcomponent has no bindings of its own. build only checks that
     * seedInstance was set.
     */
    private final class ActivityNewListActivitySubcomponentBuilder extends ActivityBuilderModule_AcitivityNew.ActivityNewListActivitySubcomponent.Builder {
        private ActivityNewListActivity seedInstance;

        @Override
        public ActivityBuilderModule_AcitivityNew.ActivityNewListActivitySubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(ActivityNewListActivity.class.getCanonicalName() + " must be set");
            }
            return new ActivityNewListActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(ActivityNewListActivity instance) {
            this.seedInstance = Preconditions.checkNotNull(instance);
        }
    }

    /**
     * Subcomponent for adding an inactive order. Its only binding of its own is a memoized
     * Nepali-date flag; Gson comes from the outer component.
     */
    private final class ActivityAddInactiveOrderSubcomponentImpl implements ActivityBuilderModule_ActivityAddInactiveOrder.ActivityAddInactiveOrderSubcomponent {
        /**
         * Boolean flag from OrderModule, computed from the shared SharedPreferences provider and
         * cached for the lifetime of this subcomponent.
         */
        private Provider<Boolean> showNepaliDateProvider;

        private ActivityAddInactiveOrderSubcomponentImpl(ActivityAddInactiveOrderSubcomponentBuilder builder) {
            initialize(builder);
        }

        private DispatchingAndroidInjector<androidx.fragment.app.Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends androidx.fragment.app.Fragment>, Provider<AndroidInjector.Factory<? extends androidx.fragment.app.Fragment>>>emptyMap());
        }

        private void initialize(final ActivityAddInactiveOrderSubcomponentBuilder builder) {
            // OrderModule_ShowNepaliDateFactory receives the outer sharedPreferencesProvider
            // directly, because this inner class can read the enclosing component's fields.
            this.showNepaliDateProvider = DoubleCheck.provider(OrderModule_ShowNepaliDateFactory.create(builder.orderModule, sharedPreferencesProvider));
        }

        @Override
        public void inject(ActivityAddInactiveOrder activity) {
            injectActivityAddInactiveOrder(activity);
        }

        private ActivityAddInactiveOrder injectActivityAddInactiveOrder(ActivityAddInactiveOrder instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
            // The activity receives the Boolean value itself, not a provider, so it holds whatever
            // the flag was when this injection ran.
            ActivityAddInactiveOrder_MembersInjector.injectShowNepaliDate(instance, showNepaliDateProvider.get());
            // The same Gson instance used across the app, taken from the outer component's
            // memoized provider.
            ActivityAddInactiveOrder_MembersInjector.injectGson(instance, gsonProvider.get());
            return instance;
        }
    }

    /**
     * Builder for the add-inactive-order subcomponent. It supplies a default OrderModule and
     * requires the activity seed before building.
     */
    private final class ActivityAddInactiveOrderSubcomponentBuilder extends ActivityBuilderModule_ActivityAddInactiveOrder.ActivityAddInactiveOrderSubcomponent.Builder {
        private OrderModule orderModule;

        private ActivityAddInactiveOrder seedInstance;

        @Override
        public ActivityBuilderModule_ActivityAddInactiveOrder.ActivityAddInactiveOrderSubcomponent build() {
            // Nothing else assigns orderModule, so a new OrderModule is created for each builder.
            if (orderModule == null) {
                this.orderModule = new OrderModule();
            }
            if (seedInstance == null) {
                throw new IllegalStateException(ActivityAddInactiveOrder.class.getCanonicalName() + " must be set");
            }
            return new ActivityAddInactiveOrderSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(ActivityAddInactiveOrder instance) {
            this.seedInstance = Preconditions.checkNotNull(instance);
        }
    }

    /**
     * Same bindings as the add-inactive-order subcomponent but a separate instance. Its
     * Nepali-date flag is memoized independently, even though both use the same factory and the
     * same preferences.
     */
    private final class ActivityInactiveOrderDetailSubcomponentImpl implements ActivityBuilderModule_ActivityInactiveOrderDetail.ActivityInactiveOrderDetailSubcomponent {
        private Provider<Boolean> showNepaliDateProvider;

        private ActivityInactiveOrderDetailSubcomponentImpl(ActivityInactiveOrderDetailSubcomponentBuilder builder) {
            initialize(builder);
        }

        private DispatchingAndroidInjector<androidx.fragment.app.Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends androidx.fragment.app.Fragment>, Provider<AndroidInjector.Factory<? extends androidx.fragment.app.Fragment>>>emptyMap());
        }

        private void initialize(final ActivityInactiveOrderDetailSubcomponentBuilder builder) {
            // A new OrderModule per builder and a new DoubleCheck per subcomponent mean that each
            // ActivityInactiveOrderDetail injection computes its own flag.
            this.showNepaliDateProvider = DoubleCheck.provider(OrderModule_ShowNepaliDateFactory.create(builder.orderModule, sharedPreferencesProvider));
        }

        @Override
        public void inject(ActivityInactiveOrderDetail activity) {
            injectActivityInactiveOrderDetail(activity);
        }

        private ActivityInactiveOrderDetail injectActivityInactiveOrderDetail(ActivityInactiveOrderDetail instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
            // Flag value and shared Gson are set on the activity, in the same order as for
            // ActivityAddInactiveOrder.
            ActivityInactiveOrderDetail_MembersInjector.injectShowNepaliDate(instance, showNepaliDateProvider.get());
            ActivityInactiveOrderDetail_MembersInjector.injectGson(instance, gsonProvider.get());
            return instance;
        }
    }

    /**
     * Builder for the inactive-order-detail subcomponent: defaults the OrderModule and rejects an
     * unseeded build.
     */
    private final class ActivityInactiveOrderDetailSubcomponentBuilder extends ActivityBuilderModule_ActivityInactiveOrderDetail.ActivityInactiveOrderDetailSubcomponent.Builder {
        private OrderModule orderModule;

        private ActivityInactiveOrderDetail seedInstance;

        @Override
        public ActivityBuilderModule_ActivityInactiveOrderDetail.ActivityInactiveOrderDetailSubcomponent build() {
            if (orderModule == null) {
                this.orderModule = new OrderModule();
            }
            if (seedInstance == null) {
                throw new IllegalStateException(ActivityInactiveOrderDetail.class.getCanonicalName() + " must be set");
            }
            return new ActivityInactiveOrderDetailSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(ActivityInactiveOrderDetail instance) {
            this.seedInstance = Preconditions.checkNotNull(instance);
        }
    }

    /**
     * Like the new-list subcomponent, this one only sets the two empty fragment dispatchers; its
     * constructor does not read the builder.
     */
    private final class ActivityOrderListNewSubcomponentImpl implements ActivityBuilderModule_ActivityOrderListNew.ActivityOrderListNewSubcomponent {
        private ActivityOrderListNewSubcomponentImpl(ActivityOrderListNewSubcomponentBuilder builder) {
        }

        private DispatchingAndroidInjector<androidx.fragment.app.Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends androidx.fragment.app.Fragment>, Provider<AndroidInjector.Factory<? extends androidx.fragment.app.Fragment>>>emptyMap());
        }

        @Override
        public void inject(ActivityOrderListNew activity) {
            injectActivityOrderListNew(activity);
        }

        private ActivityOrderListNew injectActivityOrderListNew(ActivityOrderListNew instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
            return instance;
        }
    }

    /**
     * Builder with no module field; build checks only that the ActivityOrderListNew seed was set.
     */
    private final class ActivityOrderListNewSubcomponentBuilder extends ActivityBuilderModule_ActivityOrderListNew.ActivityOrderListNewSubcomponent.Builder {
        private ActivityOrderListNew seedInstance;

        @Override
        public ActivityBuilderModule_ActivityOrderListNew.ActivityOrderListNewSubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(ActivityOrderListNew.class.getCanonicalName() + " must be set");
            }
            return new ActivityOrderListNewSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(ActivityOrderListNew instance) {
            this.seedInstance = Preconditions.checkNotNull(instance);
        }
    }

    /**
     * Subcomponent for ActivityPerformanceReport. It holds no providers, and its inject assigns
     * nothing to the activity, not even fragment injectors.
     */
    private final class ActivityPerformanceReportSubcomponentImpl implements ActivityBuilderModule_ActivityPerformanceReport.ActivityPerformanceReportSubcomponent {
        private ActivityPerformanceReportSubcomponentImpl(ActivityPerformanceReportSubcomponentBuilder builder) {
        }

        @Override
        public void inject(ActivityPerformanceReport activity) {
        }
    }

    /**
     * Still requires a seed in build, like the other builders, although the built subcomponent
     * never reads it.
     */
    private final class ActivityPerformanceReportSubcomponentBuilder extends ActivityBuilderModule_ActivityPerformanceReport.ActivityPerformanceReportSubcomponent.Builder {
        private ActivityPerformanceReport seedInstance;

        @Override
        public ActivityBuilderModule_ActivityPerformanceReport.ActivityPerformanceReportSubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(ActivityPerformanceReport.class.getCanonicalName() + " must be set");
            }
            return new ActivityPerformanceReportSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(ActivityPerformanceReport instance) {
            this.seedInstance = Preconditions.checkNotNull(instance);
        }
    }

    /**
     * Demo-slider subcomponent: the FragmentViewPagerAdapter is built from the activity itself and
     * cached per subcomponent, so each ActivityDemoSlider gets its own adapter.
     */
    private final class ActivityDemoSliderSubcomponentImpl implements ActivityBuilderModule_ActivityDemoSlider.ActivityDemoSliderSubcomponent {
        private Provider<ActivityDemoSlider> seedInstanceProvider;

        private Provider<FragmentViewPagerAdapter> adapterProvider;

        private ActivityDemoSliderSubcomponentImpl(ActivityDemoSliderSubcomponentBuilder builder) {
            initialize(builder);
        }

        private DispatchingAndroidInjector<androidx.fragment.app.Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends androidx.fragment.app.Fragment>, Provider<AndroidInjector.Factory<? extends androidx.fragment.app.Fragment>>>emptyMap());
        }

        private void initialize(final ActivityDemoSliderSubcomponentBuilder builder) {
            this.seedInstanceProvider = InstanceFactory.create(builder.seedInstance);
            // DemoModule's adapter factory takes the seeded-activity provider, which is assigned
            // on the previous line. The adapter is therefore tied to this activity instance.
            this.adapterProvider = DoubleCheck.provider(DemoModule_AdapterFactory.create(builder.demoModule, seedInstanceProvider));
        }

        @Override
        public void inject(ActivityDemoSlider activity) {
            injectActivityDemoSlider(activity);
        }

        private ActivityDemoSlider injectActivityDemoSlider(ActivityDemoSlider instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
            // The memoized adapter is injected. A second get on the same subcomponent would return
            // the same adapter.
            ActivityDemoSlider_MembersInjector.injectAdapter(instance, adapterProvider.get());
            return instance;
        }
    }

    /**
     * Builder for the demo-slider subcomponent: defaults DemoModule and requires the activity
     * seed.
     */
    private final class ActivityDemoSliderSubcomponentBuilder extends ActivityBuilderModule_ActivityDemoSlider.ActivityDemoSliderSubcomponent.Builder {
        private DemoModule demoModule;

        private ActivityDemoSlider seedInstance;

        @Override
        public ActivityBuilderModule_ActivityDemoSlider.ActivityDemoSliderSubcomponent build() {
            if (demoModule == null) {
                this.demoModule = new DemoModule();
            }
            if (seedInstance == null) {
                throw new IllegalStateException(ActivityDemoSlider.class.getCanonicalName() + " must be set");
            }
            return new ActivityDemoSliderSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(ActivityDemoSlider instance) {
            this.seedInstance = Preconditions.checkNotNull(instance);
        }
    }

    /**
     * Collateral-search subcomponent: the adapter is built from the activity, while the injected
     * context is the application-level one from the outer component.
     */
    private final class ActivitySearchCollateralSubcomponentImpl implements ActivityBuilderModule_ActivitySearchCollateral.ActivitySearchCollateralSubcomponent {
        private Provider<ActivitySearchCollateral> seedInstanceProvider;

        private Provider<CollateralSearchAdapter> collateralSearchAdapterProvider;

        private ActivitySearchCollateralSubcomponentImpl(ActivitySearchCollateralSubcomponentBuilder builder) {
            initialize(builder);
        }

        private DispatchingAndroidInjector<androidx.fragment.app.Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends androidx.fragment.app.Fragment>, Provider<AndroidInjector.Factory<? extends androidx.fragment.app.Fragment>>>emptyMap());
        }

        private void initialize(final ActivitySearchCollateralSubcomponentBuilder builder) {
            this.seedInstanceProvider = InstanceFactory.create(builder.seedInstance);
            // CollateralModule's search-adapter factory receives the activity provider, so
            // seedInstanceProvider must be assigned on the line before.
            this.collateralSearchAdapterProvider = DoubleCheck.provider(CollateralModule_CollateralSearchAdapterFactory.create(builder.collateralModule, seedInstanceProvider));
        }

        @Override
        public void inject(ActivitySearchCollateral activity) {
            injectActivitySearchCollateral(activity);
        }

        private ActivitySearchCollateral injectActivitySearchCollateral(ActivitySearchCollateral instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
            ActivitySearchCollateral_MembersInjector.injectAdapter(instance, collateralSearchAdapterProvider.get());
            // Injects the application Context, not the activity, even though the adapter above was
            // built from the activity.
            ActivitySearchCollateral_MembersInjector.injectContext(instance, appContextProvider.get());
            return instance;
        }
    }

    /**
     * Builder for the collateral-search subcomponent: defaults CollateralModule and rejects a
     * missing seed.
     */
    private final class ActivitySearchCollateralSubcomponentBuilder extends ActivityBuilderModule_ActivitySearchCollateral.ActivitySearchCollateralSubcomponent.Builder {
        private CollateralModule collateralModule;

        private ActivitySearchCollateral seedInstance;

        @Override
        public ActivityBuilderModule_ActivitySearchCollateral.ActivitySearchCollateralSubcomponent build() {
            if (collateralModule == null) {
                this.collateralModule = new CollateralModule();
            }
            if (seedInstance == null) {
                throw new IllegalStateException(ActivitySearchCollateral.class.getCanonicalName() + " must be set");
            }
            return new ActivitySearchCollateralSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(ActivitySearchCollateral instance) {
            this.seedInstance = Preconditions.checkNotNull(instance);
        }
    }

    /**
     * Collateral-files subcomponent with the same shape as the search one, but it binds a
     * CollateralFilesAdapter built from the activity.
     */
    private final class ActivityCollateralFilesSubcomponentImpl implements ActivityBuilderModule_ActivityCollateralFiles.ActivityCollateralFilesSubcomponent {
        private Provider<ActivityCollateralFiles> seedInstanceProvider;

        private Provider<CollateralFilesAdapter> collateralFilesAdapterProvider;

        private ActivityCollateralFilesSubcomponentImpl(ActivityCollateralFilesSubcomponentBuilder builder) {
            initialize(builder);
        }

        private DispatchingAndroidInjector<androidx.fragment.app.Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends androidx.fragment.app.Fragment>, Provider<AndroidInjector.Factory<? extends androidx.fragment.app.Fragment>>>emptyMap());
        }

        private void initialize(final ActivityCollateralFilesSubcomponentBuilder builder) {
            this.seedInstanceProvider = InstanceFactory.create(builder.seedInstance);
            // The files adapter is created from the seeded activity and cached for this
            // subcomponent.
            this.collateralFilesAdapterProvider = DoubleCheck.provider(CollateralModule_CollateralFilesAdapterFactory.create(builder.collateralModule, seedInstanceProvider));
        }

        @Override
        public void inject(ActivityCollateralFiles activity) {
            injectActivityCollateralFiles(activity);
        }

        private ActivityCollateralFiles injectActivityCollateralFiles(ActivityCollateralFiles instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
            ActivityCollateralFiles_MembersInjector.injectAdapter(instance, collateralFilesAdapterProvider.get());
            // Application-level context from the outer component, as in the other collateral
            // subcomponents.
            ActivityCollateralFiles_MembersInjector.injectContext(instance, appContextProvider.get());
            return instance;
        }
    }

    /**
     * Builder for the collateral-files subcomponent: defaults CollateralModule and requires the
     * seed.
     */
    private final class ActivityCollateralFilesSubcomponentBuilder extends ActivityBuilderModule_ActivityCollateralFiles.ActivityCollateralFilesSubcomponent.Builder {
        private CollateralModule collateralModule;

        private ActivityCollateralFiles seedInstance;

        @Override
        public ActivityBuilderModule_ActivityCollateralFiles.ActivityCollateralFilesSubcomponent build() {
            if (collateralModule == null) {
                this.collateralModule = new CollateralModule();
            }
            if (seedInstance == null) {
                throw new IllegalStateException(ActivityCollateralFiles.class.getCanonicalName() + " must be set");
            }
            return new ActivityCollateralFilesSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(ActivityCollateralFiles instance) {
            this.seedInstance = Preconditions.checkNotNull(instance);
        }
    }

    /**
     * Collateral-folder subcomponent. Unlike the other two collateral subcomponents, it keeps no
     * seed provider, because its adapter is built from the application context.
     */
    private final class ActivityCollateralsSubcomponentImpl implements ActivityBuilderModule_ActivityCollaterals.ActivityCollateralsSubcomponent {
        private Provider<CollateralFolderAdapter> collateralFolderAdapterProvider;

        private ActivityCollateralsSubcomponentImpl(ActivityCollateralsSubcomponentBuilder builder) {
            initialize(builder);
        }

        private DispatchingAndroidInjector<androidx.fragment.app.Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends androidx.fragment.app.Fragment>, Provider<AndroidInjector.Factory<? extends androidx.fragment.app.Fragment>>>emptyMap());
        }

        private void initialize(final ActivityCollateralsSubcomponentBuilder builder) {
            // The folder adapter factory receives the outer appContextProvider, so the adapter
            // does not depend on the activity instance.
            this.collateralFolderAdapterProvider = DoubleCheck.provider(CollateralModule_CollateralFolderAdapterFactory.create(builder.collateralModule, appContextProvider));
        }

        @Override
        public void inject(ActivityCollaterals activity) {
            injectActivityCollaterals(activity);
        }

        private ActivityCollaterals injectActivityCollaterals(ActivityCollaterals instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
            // Both the adapter and the context come from application-level sources; the adapter is
            // memoized for this subcomponent only.
            ActivityCollaterals_MembersInjector.injectAdapter(instance, collateralFolderAdapterProvider.get());
            ActivityCollaterals_MembersInjector.injectContext(instance, appContextProvider.get());
            return instance;
        }
    }

    /**
     * Builder for the collateral-folder subcomponent: defaults CollateralModule and requires the
     * seed, even though the folder adapter is not built from it.
     */
    private final class ActivityCollateralsSubcomponentBuilder extends ActivityBuilderModule_ActivityCollaterals.ActivityCollateralsSubcomponent.Builder {
        private CollateralModule collateralModule;

        private ActivityCollaterals seedInstance;

        @Override
        public ActivityBuilderModule_ActivityCollaterals.ActivityCollateralsSubcomponent build() {
            if (collateralModule == null) {
                this.collateralModule = new CollateralModule();
            }
            if (seedInstance == null) {
                throw new IllegalStateException(ActivityCollaterals.class.getCanonicalName() + " must be set");
            }
            return new ActivityCollateralsSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(ActivityCollaterals instance) {
            this.seedInstance = Preconditions.checkNotNull(instance);
        }
    }

    /**
     * Remark-list subcomponent: a memoized Nepali-date flag feeds a memoized RemarkListAdapter,
     * both scoped to this one injection.
     */
    private final class ActivityRemarkListSubcomponentImpl implements ActivityBuilderModule_ActivityRemarkList.ActivityRemarkListSubcomponent {
        private Provider<Boolean> showNepaliDateProvider;

        private Provider<RemarkListAdapter> remarkListAdapterProvider;

        private ActivityRemarkListSubcomponentImpl(ActivityRemarkListSubcomponentBuilder builder) {
            initialize(builder);
        }

        private DispatchingAndroidInjector<androidx.fragment.app.Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends androidx.fragment.app.Fragment>, Provider<AndroidInjector.Factory<? extends androidx.fragment.app.Fragment>>>emptyMap());
        }

        private void initialize(final ActivityRemarkListSubcomponentBuilder builder) {
            // Must come before the next line, because the adapter factory receives
            // showNepaliDateProvider and would otherwise get null.
            this.showNepaliDateProvider = DoubleCheck.provider(RemarkModule_ShowNepaliDateFactory.create(builder.remarkModule, sharedPreferencesProvider));
            // The adapter factory gets the application context and the same DoubleCheck flag
            // provider, so any flag value it reads is the one cached in this subcomponent.
            this.remarkListAdapterProvider = DoubleCheck.provider(RemarkModule_RemarkListAdapterFactory.create(builder.remarkModule, appContextProvider, showNepaliDateProvider));
        }

        @Override
        public void inject(ActivityRemarkList activity) {
            injectActivityRemarkList(activity);
        }

        private ActivityRemarkList injectActivityRemarkList(ActivityRemarkList instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
            // mContext here is the application Context. ActivityNewAdd's mContext, by contrast, is
            // derived from the activity.
            ActivityRemarkList_MembersInjector.injectMContext(instance, appContextProvider.get());
            ActivityRemarkList_MembersInjector.injectAdapter(instance, remarkListAdapterProvider.get());
            return instance;
        }
    }

    /**
     * Builder for the remark-list subcomponent: defaults RemarkModule and rejects an unseeded
     * build.
     */
    private final class ActivityRemarkListSubcomponentBuilder extends ActivityBuilderModule_ActivityRemarkList.ActivityRemarkListSubcomponent.Builder {
        private RemarkModule remarkModule;

        private ActivityRemarkList seedInstance;

        @Override
        public ActivityBuilderModule_ActivityRemarkList.ActivityRemarkListSubcomponent build() {
            if (remarkModule == null) {
                this.remarkModule = new RemarkModule();
            }
            if (seedInstance == null) {
                throw new IllegalStateException(ActivityRemarkList.class.getCanonicalName() + " must be set");
            }
            return new ActivityRemarkListSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(ActivityRemarkList instance) {
            this.seedInstance = Preconditions.checkNotNull(instance);
        }
    }

    /**
     * Return-details subcomponent: the detail adapter and the activity share one memoized
     * Nepali-date flag.
     */
    private final class ActivityReturnDetailsSubcomponentImpl implements ActivityBuilderModule_ActivityReturnDetails.ActivityReturnDetailsSubcomponent {
        private Provider<Boolean> showNepaliDateProvider;

        private Provider<ReturnProductDetailAdapter> returnProductDetailAdapterProvider;

        private ActivityReturnDetailsSubcomponentImpl(ActivityReturnDetailsSubcomponentBuilder builder) {
            initialize(builder);
        }

        private DispatchingAndroidInjector<androidx.fragment.app.Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends androidx.fragment.app.Fragment>, Provider<AndroidInjector.Factory<? extends androidx.fragment.app.Fragment>>>emptyMap());
        }

        private void initialize(final ActivityReturnDetailsSubcomponentBuilder builder) {
            this.showNepaliDateProvider = DoubleCheck.provider(ReturnModule_ShowNepaliDateFactory.create(builder.returnModule, sharedPreferencesProvider));
            // The detail adapter factory takes only the flag provider, not a context, and must
            // follow the line that assigns that provider.
            this.returnProductDetailAdapterProvider = DoubleCheck.provider(ReturnModule_ReturnProductDetailAdapterFactory.create(builder.returnModule, showNepaliDateProvider));
        }

        @Override
        public void inject(ActivityReturnDetails activity) {
            injectActivityReturnDetails(activity);
        }

        private ActivityReturnDetails injectActivityReturnDetails(ActivityReturnDetails instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
            ActivityReturnDetails_MembersInjector.injectAdapter(instance, returnProductDetailAdapterProvider.get());
            // The activity and the adapter factory share one DoubleCheck provider, so the Boolean
            // injected here matches any value the adapter obtains from it.
            ActivityReturnDetails_MembersInjector.injectShowNepaliDate(instance, showNepaliDateProvider.get());
            return instance;
        }
    }

    /**
     * Builder for the return-details subcomponent: defaults ReturnModule and requires the seed.
     */
    private final class ActivityReturnDetailsSubcomponentBuilder extends ActivityBuilderModule_ActivityReturnDetails.ActivityReturnDetailsSubcomponent.Builder {
        private ReturnModule returnModule;

        private ActivityReturnDetails seedInstance;

        @Override
        public ActivityBuilderModule_ActivityReturnDetails.ActivityReturnDetailsSubcomponent build() {
            if (returnModule == null) {
                this.returnModule = new ReturnModule();
            }
            if (seedInstance == null) {
                throw new IllegalStateException(ActivityReturnDetails.class.getCanonicalName() + " must be set");
            }
            return new ActivityReturnDetailsSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(ActivityReturnDetails instance) {
            this.seedInstance = Preconditions.checkNotNull(instance);
        }
    }

    /**
     * Confirm-return subcomponent: the same flag and detail-adapter bindings as return details,
     * plus the application context.
     */
    private final class ActivityConfirmReturnSubcomponentImpl implements ActivityBuilderModule_ActivityConfirmReturn.ActivityConfirmReturnSubcomponent {
        private Provider<Boolean> showNepaliDateProvider;

        private Provider<ReturnProductDetailAdapter> returnProductDetailAdapterProvider;

        private ActivityConfirmReturnSubcomponentImpl(ActivityConfirmReturnSubcomponentBuilder builder) {
            initialize(builder);
        }

        private DispatchingAndroidInjector<androidx.fragment.app.Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends androidx.fragment.app.Fragment>, Provider<AndroidInjector.Factory<? extends androidx.fragment.app.Fragment>>>emptyMap());
        }

        private void initialize(final ActivityConfirmReturnSubcomponentBuilder builder) {
            this.showNepaliDateProvider = DoubleCheck.provider(ReturnModule_ShowNepaliDateFactory.create(builder.returnModule, sharedPreferencesProvider));
            // The flag provider is assigned on the line above, so the adapter factory receives a
            // non-null provider.
            this.returnProductDetailAdapterProvider = DoubleCheck.provider(ReturnModule_ReturnProductDetailAdapterFactory.create(builder.returnModule, showNepaliDateProvider));
        }

        @Override
        public void inject(ActivityConfirmReturn activity) {
            injectActivityConfirmReturn(activity);
        }

        private ActivityConfirmReturn injectActivityConfirmReturn(ActivityConfirmReturn instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
            ActivityConfirmReturn_MembersInjector.injectAdapter(instance, returnProductDetailAdapterProvider.get());
            ActivityConfirmReturn_MembersInjector.injectContext(instance, appContextProvider.get());
            // Three members are injected: the adapter, the application Context and the cached
            // Nepali-date flag.
            ActivityConfirmReturn_MembersInjector.injectShowNepaliDate(instance, showNepaliDateProvider.get());
            return instance;
        }
    }

    /**
     * Builder for the confirm-return subcomponent: defaults ReturnModule and rejects a missing
     * seed.
     */
    private final class ActivityConfirmReturnSubcomponentBuilder extends ActivityBuilderModule_ActivityConfirmReturn.ActivityConfirmReturnSubcomponent.Builder {
        private ReturnModule returnModule;

        private ActivityConfirmReturn seedInstance;

        @Override
        public ActivityBuilderModule_ActivityConfirmReturn.ActivityConfirmReturnSubcomponent build() {
            if (returnModule == null) {
                this.returnModule = new ReturnModule();
            }
            if (seedInstance == null) {
                throw new IllegalStateException(ActivityConfirmReturn.class.getCanonicalName() + " must be set");
            }
            return new ActivityConfirmReturnSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(ActivityConfirmReturn instance) {
            this.seedInstance = Preconditions.checkNotNull(instance);
        }
    }

    /**
     * Return-add subcomponent, which has the most bindings: six providers, several of which feed
     * one another, so the order of assignment in initialize matters.
     */
    private final class ActivityReturnAddSubcomponentImpl implements ActivityBuilderModule_ActivityReturnAdd.ActivityReturnAddSubcomponent {
        private Provider<ActivityReturnAdd> seedInstanceProvider;

        private Provider<Context> contextProvider;

        private Provider<Boolean> showNepaliDateProvider;

        private Provider<ReturnProductAddAdapter> returnProductAdapterProvider;

        private Provider<CategorySelectionAdapter> categorySelectionAdapterProvider;

        private Provider<Boolean> useCategoryProvider;

        private ActivityReturnAddSubcomponentImpl(ActivityReturnAddSubcomponentBuilder builder) {
            initialize(builder);
        }

        private DispatchingAndroidInjector<androidx.fragment.app.Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends androidx.fragment.app.Fragment>, Provider<AndroidInjector.Factory<? extends androidx.fragment.app.Fragment>>>emptyMap());
        }

        private void initialize(final ActivityReturnAddSubcomponentBuilder builder) {
            this.seedInstanceProvider = InstanceFactory.create(builder.seedInstance);
            // ReturnModule derives a Context from the seeded activity. It is assigned before the
            // product adapter, whose factory takes it.
            this.contextProvider = DoubleCheck.provider(ReturnModule_ContextFactory.create(builder.returnModule, seedInstanceProvider));
            this.showNepaliDateProvider = DoubleCheck.provider(ReturnModule_ShowNepaliDateFactory.create(builder.returnModule, sharedPreferencesProvider));
            // Needs both contextProvider and showNepaliDateProvider, which are assigned on the
            // lines above; reordering would pass null providers into the factory.
            this.returnProductAdapterProvider = DoubleCheck.provider(ReturnModule_ReturnProductAdapterFactory.create(builder.returnModule, contextProvider, showNepaliDateProvider));
            // The category adapter is built from the activity itself, not from the derived
            // context.
            this.categorySelectionAdapterProvider = DoubleCheck.provider(ReturnModule_CategorySelectionAdapterFactory.create(builder.returnModule, seedInstanceProvider));
            // Reads the shared preferences independently of the other providers, so its position
            // after the adapters is free.
            this.useCategoryProvider = DoubleCheck.provider(ReturnModule_UseCategoryFactory.create(builder.returnModule, sharedPreferencesProvider));
        }

        @Override
        public void inject(ActivityReturnAdd activity) {
            injectActivityReturnAdd(activity);
        }

        private ActivityReturnAdd injectActivityReturnAdd(ActivityReturnAdd instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
            ActivityReturnAdd_MembersInjector.injectAdapter(instance, returnProductAdapterProvider.get());
            ActivityReturnAdd_MembersInjector.injectCategorySelectionAdapter(instance, categorySelectionAdapterProvider.get());
            ActivityReturnAdd_MembersInjector.injectUseCategory(instance, useCategoryProvider.get());
            // The Nepali-date flag is injected into a member named useNepaliDate. It is the same
            // cached value held by the product adapter's factory provider.
            ActivityReturnAdd_MembersInjector.injectUseNepaliDate(instance, showNepaliDateProvider.get());
            // Activity-derived Context from ReturnModule: the same memoized object passed to the
            // product adapter factory.
            ActivityReturnAdd_MembersInjector.injectContext(instance, contextProvider.get());
            return instance;
        }
    }

    /**
     * Builder for the return-add subcomponent: defaults ReturnModule and requires the
     * ActivityReturnAdd seed.
     */
    private final class ActivityReturnAddSubcomponentBuilder extends ActivityBuilderModule_ActivityReturnAdd.ActivityReturnAddSubcomponent.Builder {
        private ReturnModule returnModule;

        private ActivityReturnAdd seedInstance;

        @Override
        public ActivityBuilderModule_ActivityReturnAdd.ActivityReturnAddSubcomponent build() {
            if (returnModule == null) {
                this.returnModule = new ReturnModule();
            }
            if (seedInstance == null) {
                throw new IllegalStateException(ActivityReturnAdd.class.getCanonicalName() + " must be set");
            }
            return new ActivityReturnAddSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(ActivityReturnAdd instance) {
            this.seedInstance = Preconditions.checkNotNull(instance);
        }
    }

    /**
     * Return-home subcomponent: a memoized Nepali-date flag and a ReturnListAdapter built from the
     * application context.
     */
    private final class ActivityReturnHomeSubcomponentImpl implements ActivityBuilderModule_ActivityReturnHome.ActivityReturnHomeSubcomponent {
        private Provider<Boolean> showNepaliDateProvider;

        private Provider<ReturnListAdapter> returnListAdapterProvider;

        private ActivityReturnHomeSubcomponentImpl(ActivityReturnHomeSubcomponentBuilder builder) {
            initialize(builder);
        }

        private DispatchingAndroidInjector<androidx.fragment.app.Fragment> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends androidx.fragment.app.Fragment>, Provider<AndroidInjector.Factory<? extends androidx.fragment.app.Fragment>>>emptyMap());
        }

        private void initialize(final ActivityReturnHomeSubcomponentBuilder builder) {
            this.showNepaliDateProvider = DoubleCheck.provider(ReturnModule_ShowNepaliDateFactory.create(builder.returnModule, sharedPreferencesProvider));
            // The list adapter receives the outer appContextProvider and this subcomponent's flag
            // provider, which is assigned on the line above.
            this.returnListAdapterProvider = DoubleCheck.provider(ReturnModule_ReturnListAdapterFactory.create(builder.returnModule, appContextProvider, showNepaliDateProvider));
        }

        @Override
        public void inject(ActivityReturnHome activity) {
            injectActivityReturnHome(activity);
        }

        private ActivityReturnHome injectActivityReturnHome(ActivityReturnHome instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
            // The activity gets the application Context and the memoized list adapter; the flag
            // itself is not injected here.
            ActivityReturnHome_MembersInjector.injectContext(instance, appContextProvider.get());
            ActivityReturnHome_MembersInjector.injectAdapter(instance, returnListAdapterProvider.get());
            return instance;
        }
    }

    /**
     * Builder for the return-home subcomponent: defaults ReturnModule and throws if build runs
     * without a seed.
     */
    private final class ActivityReturnHomeSubcomponentBuilder extends ActivityBuilderModule_ActivityReturnHome.ActivityReturnHomeSubcomponent.Builder {
        private ReturnModule returnModule;

        private ActivityReturnHome seedInstance;

        @Override
        public ActivityBuilderModule_ActivityReturnHome.ActivityReturnHomeSubcomponent build() {
            if (returnModule == null) {
                this.returnModule = new ReturnModule();
            }
            if (seedInstance == null) {
                throw new IllegalStateException(ActivityReturnHome.class.getCanonicalName() + " must be set");
            }
            return new ActivityReturnHomeSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(ActivityReturnHome instance) {
            this.seedInstance = Preconditions.checkNotNull(instance);
        }
    }

    /**
     * Static, unlike the subcomponent builders, because it must exist before any component
     * instance. It collects the module and the application that the DaggerAppComponent constructor
     * reads.
     */
    private static final class Builder implements AppComponent.Builder {
        private ApplicationModule applicationModule;

        private MyApp application;

        @Override
        public AppComponent build() {
            // Nothing else assigns applicationModule, so build always supplies a new
            // ApplicationModule.
            if (applicationModule == null) {
                this.applicationModule = new ApplicationModule();
            }
            // An unset application fails here with an IllegalStateException built from MyApp's
            // canonical class name plus " must be set".
            if (application == null) {
                throw new IllegalStateException(MyApp.class.getCanonicalName() + " must be set");
            }
            // Passes the builder itself, and initialize reads its two fields.
            return new DaggerAppComponent(this);
        }

        @Override
        public Builder application(MyApp application) {
            // Rejects null immediately through checkNotNull, and returns this so the call can be
            // chained with build().
            this.application = Preconditions.checkNotNull(application);
            return this;
        }
    }
}
