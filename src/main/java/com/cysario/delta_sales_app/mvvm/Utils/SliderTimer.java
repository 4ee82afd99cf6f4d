/*
 * A TimerTask that moves a ViewPager forward one page each time it runs and wraps from the last
 * page back to the first. Scheduling is left to the caller's Timer. Each run posts its work to the
 * UI thread because the ViewPager must be touched there.
 */
package com.cysario.delta_sales_app.mvvm.Utils;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import java.util.TimerTask;

public class SliderTimer extends TimerTask {

    private Activity activity;
    private ViewPager viewPager;

    public SliderTimer(Activity activity, ViewPager viewPager){
        this.activity = activity;
        this.viewPager = viewPager;
    }

    @Override
    public void run() {
        activity.runOnUiThread(()->{
            // With three pages, successive runs go 0, 1, 2, 0.
            if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }else{
                viewPager.setCurrentItem(0);
            }
        });
    }
}
