/*
 * Declares a Dagger module of abstract methods, each returning one activity type and tagged with
 * the scope of the feature it belongs to. The scopes group the activities: ActivityScope for
 * ActivityNewListActivity and ActivityNewAdd, OrderScope for the three order activities,
 * ReturnsScope for the four returns activities, CollateralScope for the three collateral
 * activities, and one activity each for DemoScope, RemarkScope and PerformanceScope.
 */
package com.cysario.delta_sales_app.mvvm.di.Application;

import com.cysario.delta_sales_app.mvvm.di.activity.ActivityScope;
import com.cysario.delta_sales_app.mvvm.di.collaterals.CollateralScope;
import com.cysario.delta_sales_app.mvvm.di.demo.DemoScope;
import com.cysario.delta_sales_app.mvvm.di.order.OrderScope;
import com.cysario.delta_sales_app.mvvm.di.performance.PerformanceScope;
import com.cysario.delta_sales_app.mvvm.di.remark.RemarkScope;
import com.cysario.delta_sales_app.mvvm.di.returns.ReturnsScope;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityAddInactiveOrder;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityCollateralFiles;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityCollaterals;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityConfirmReturn;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityDemoSlider;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityInactiveOrderDetail;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityNewAdd;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityNewListActivity;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityOrderListNew;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityPerformanceReport;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityRemarkList;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityReturnAdd;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityReturnDetails;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityReturnHome;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivitySearchCollateral;

@dagger.Module
abstract public class ActivityBuilderModule {
    /**
     * Spelled acitivityNew, the same form that ActivityBuilderModule_AcitivityNew carries, so keep
     * the two names in step when renaming.
     */
    @ActivityScope
    abstract ActivityNewListActivity acitivityNew();


    @OrderScope
    abstract ActivityOrderListNew activityOrderListNew();

    @DemoScope
    abstract ActivityDemoSlider activityDemoSlider();


    @RemarkScope
    abstract ActivityRemarkList activityRemarkList();

    /**
     * ReturnsScope matches the scope on the ActivityReturnAdd and ActivityConfirmReturn
     * subcomponents, both of which install ReturnModule, the module ReturnsViewModel also passes
     * into its own ReturnsComponent.
     */
    @ReturnsScope
    abstract ActivityReturnHome activityReturnHome();

    @ReturnsScope
    abstract ActivityReturnDetails activityReturnDetails();

    @ReturnsScope
    abstract ActivityReturnAdd activityReturnAdd();

    @ReturnsScope
    abstract ActivityConfirmReturn activityConfirmReturn();

    /**
     * OrderScope here matches the subcomponents for the inactive-order detail and add activities,
     * which install OrderModule just as the order list subcomponent does.
     */
    @OrderScope
    abstract ActivityInactiveOrderDetail activityInactiveOrderDetail();

    @OrderScope
    abstract ActivityAddInactiveOrder activityAddInactiveOrder();

    @ActivityScope
    abstract ActivityNewAdd activityNewAdd();

    @PerformanceScope
    abstract ActivityPerformanceReport activityPerformanceReport();

    /**
     * The collateral list and files subcomponents both carry CollateralScope and install
     * CollateralModule, so this tag lines up with them.
     */
    @CollateralScope
    abstract ActivityCollaterals activityCollaterals();

    @CollateralScope
    abstract ActivitySearchCollateral activitySearchCollateral();

    @CollateralScope
    abstract ActivityCollateralFiles activityCollateralFiles();

}
