/*
 * Runs an introductory carousel of six feature pages in a ViewPager before the user enters demo
 * mode. initUI builds the pages, attaches the injected adapter and starts a Timer that runs
 * SliderTimer every three seconds. onPageSelected keeps the page indicator text in step with the
 * pager. DemoViewModel's status LiveData turns the skip button off and on. The skip button opens
 * MainActivity and closes this screen, and onDestroy cancels the timer.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.databinding.ActivityDemoSliderBinding;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.mvvm.Utils.SliderTimer;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.mvvm.ViewModels.DemoViewModel;
import com.cysario.delta_sales_app.mvvm.view.adapters.FragmentViewPagerAdapter;
import com.cysario.delta_sales_app.mvvm.view.fragments.FragmentDemoInfo;
import com.cysario.delta_sales_app.utility.MFunction;

import dagger.android.support.DaggerAppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import javax.inject.Inject;

public class ActivityDemoSlider extends DaggerAppCompatActivity implements ViewPager.OnPageChangeListener
{
    ActivityDemoSliderBinding binding;
    DemoViewModel viewModel;

    @Inject
    FragmentViewPagerAdapter adapter;

    /**
     * Created in initUI and cancelled in onDestroy; it runs SliderTimer on its own background
     * thread.
     */
    private Timer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_demo_slider);

        initUI();
        viewModel = new ViewModelProvider(this).get(DemoViewModel.class);
        viewModel.init();
        // 0 disables the skip button and shows a wait label, 1 enables it again; null and other
        // values are ignored.
        viewModel.getStatus().observe(this, integer ->
        {
            if (integer == null) return;
            switch (integer) {
                case 0:
                    disableButton();
                    break;
                case 1:
                    enableButton();
                    break;
            }
        });
    }

    private void disableButton()
    {
        binding.bDemo.setEnabled(false);
        binding.bDemo.setText("Please wait...");
    }

    private void enableButton() {
        binding.bDemo.setEnabled(true);
        binding.bDemo.setText("Skip to demo");
    }

    private void initUI()
    {
        UIUtils.setWhiteStatusBar(this);

        // Logs the "trying_to_visit_demo_mode" event each time this screen's UI is built.
        MFunction.createAppEvent(this,"trying_to_visit_demo_mode");

        binding.bDemo.setOnClickListener(view ->
        {
            // Disabled at once so a second tap cannot start MainActivity twice before finish takes
            // effect.
            binding.bDemo.setEnabled(false);
            startActivity(new Intent(this,MainActivity.class));
            finish();
        });

        // The order of this list is the order of the pages in the pager.
        List<Fragment> list= new ArrayList<>();
        list.add(new FragmentDemoInfo("Attendance","Mark your daily attendance",R.drawable.attendance)
        );
        list.add(new FragmentDemoInfo("Clients","Manage your clients on the go",R.drawable.clients));
        list.add(new FragmentDemoInfo("Orders","Take primary and secondary orders on the app",R.drawable.orders));
        list.add(new FragmentDemoInfo("Collections","Manage payment collection",R.drawable.collections));
        list.add(new FragmentDemoInfo("Leave","Request leaves on the go",R.drawable.leave));
        list.add(new FragmentDemoInfo("And many more","",R.drawable.more));

        adapter.setFragments(list);
        binding.vpDemo.setAdapter(adapter);
        binding.vpDemo.addOnPageChangeListener(this);

        timer = new Timer();
        // First run after 3000 ms, then every 3000 ms, with a SliderTimer holding this activity
        // and the pager.
        timer.scheduleAtFixedRate(new SliderTimer(this,binding.vpDemo),3000,3000);


    }

    @Override
    protected void onDestroy()
    {
        // Cancelling the timer stops further SliderTimer runs against the pager after the activity
        // is gone.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    /**
     * Left empty because ViewPager.OnPageChangeListener requires it; scroll offsets are not used.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // Position is zero-based, so the first page shows "1" and the sixth shows "6".
        binding.tvViewPagerIndicator.setText(""+(position+1));
    }

    /**
     * Also required by the listener interface; scroll state changes need no handling here.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
