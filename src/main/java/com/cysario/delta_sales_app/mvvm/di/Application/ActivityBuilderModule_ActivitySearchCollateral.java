/*
 * Makes ActivitySearchCollateral injectable: a subcomponent scoped with CollateralScope and built
 * from CollateralModule is declared here, and its builder is bound into the injector-factory map
 * under ActivitySearchCollateral.class.
 */
package com.cysario.delta_sales_app.mvvm.di.Application;

import android.app.Activity;

import com.cysario.delta_sales_app.mvvm.di.collaterals.CollateralModule;
import com.cysario.delta_sales_app.mvvm.di.collaterals.CollateralScope;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivitySearchCollateral;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@Module(subcomponents =ActivityBuilderModule_ActivitySearchCollateral.ActivitySearchCollateralSubcomponent.class )
public abstract class ActivityBuilderModule_ActivitySearchCollateral {
    private ActivityBuilderModule_ActivitySearchCollateral(){}

    /**
     * Binds and IntoMap add the builder as a map entry keyed by the activity class; a second
     * binding under the same class key makes the graph fail to build.
     */
    @Binds
    @IntoMap
    @ActivityKey(ActivitySearchCollateral.class)
    abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(
            ActivitySearchCollateralSubcomponent.Builder builder);

    @CollateralScope
    @Subcomponent(modules = CollateralModule.class)
    public interface ActivitySearchCollateralSubcomponent extends AndroidInjector<ActivitySearchCollateral> {
        @Subcomponent.Builder
        public abstract class Builder extends AndroidInjector.Builder<ActivitySearchCollateral>{

        }
    }
}
