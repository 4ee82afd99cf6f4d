/*
 * Shows a dialog with two tabs, "From" and "To", each holding a NepaliDatePickerFragment inside a
 * ViewPager. On OK it reads both selected dates, stays open until both are set, and passes them to
 * the listener with the earlier date first. On Cancel it shows a toast, closes, and calls the
 * listener's onDismiss. The context and listener come only through the two-argument constructor;
 * the no-argument constructor leaves them null, and onCreate closes the dialog in that case.
 */
package com.cysario.delta_sales_app.nepalidatepicker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class NepaliDateRangePicker extends DialogFragment implements View.OnClickListener{

    private static final String TAG = "NepaliDatePicker";
    /**
     * Set only by the two-argument constructor; onClick calls it without a null check.
     */
    private OnNepaliDateRangeSetListener listener;
    private Context context;

    private NepaliDatePickerFragment startDateFragment, endDateFragment;

    public NepaliDateRangePicker(Context context, OnNepaliDateRangeSetListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Both fields stay null here, which is the case onCreate tests for.
     */
    public NepaliDateRangePicker() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system without its listener, so it closes.
        if (listener == null) dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflates with the constructor's context rather than the inflater passed in, so this
        // relies on that context being set.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.nepali_date_range_picker, container, false);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_container);

        Button b_ok = (Button) view.findViewById(R.id.b_ok);
        Button b_cancel = (Button) view.findViewById(R.id.b_cancel);

        // The tabs are linked before the adapter exists; they take their labels from getPageTitle
        // once setupViewPager sets the adapter.
        tabLayout.setupWithViewPager(viewPager);
        setupViewPager(viewPager);

        b_cancel.setOnClickListener(this);
        b_ok.setOnClickListener(this);

        return view;
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Both pages get the same arguments; their order of adding makes the start date page 0
        // ("From") and the end date page 1 ("To").
        startDateFragment = new NepaliDatePickerFragment(0, viewPager);
        endDateFragment = new NepaliDatePickerFragment(0, viewPager);

        adapter.addFragment(startDateFragment, "From");
        adapter.addFragment(endDateFragment, "To");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.b_cancel:
                Toast.makeText(context, R.string.cancel, Toast.LENGTH_SHORT).show();
                getDialog().dismiss();
                listener.onDismiss();
                break;
            case R.id.b_ok:
                // Neither date may be null, and the start date is checked first, so its message
                // wins when both are missing. Returning early keeps the dialog open.
                NepaliEngDate start = startDateFragment.getSelectedDate();
                NepaliEngDate end = endDateFragment.getSelectedDate();
                if(start == null) {
                    Toast.makeText(context, R.string.text_select_start_date, Toast.LENGTH_SHORT).show();
                    return;
                }

                if(end == null) {
                    Toast.makeText(context, R.string.text_select_end_date, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Swap the dates if the range was picked in reverse order
                if(start.after(end)) {
                    // Equal dates are not "after" each other, so they take the else branch
                    // unchanged. The listener always gets a start that is not after the end.
                    listener.onRangeSet(end, start);
                } else {
                    listener.onRangeSet(start, end);
                }
                // On this path only onRangeSet reaches the listener; onDismiss is called only for
                // Cancel.
                getDialog().dismiss();
                break;
        }
    }

    /**
     * Keeps two parallel lists, so index i of both lists is page i. getCount follows the list
     * size, so every addFragment call must come before the adapter is given to the pager.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            // With this behavior only the page on screen is resumed; the other page's fragment
            // stays at most started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance that was added, not a new one; the pager asks for it only when
            // no fragment is yet attached for that position.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
