/*
 * A dialog fragment that pages full screen through a list of Image objects. onCreateView reads the
 * arguments, sets the title, attaches SlidePagerAdapter and jumps to the chosen page. The
 * page-change listener and the direct call after it both go through displayMetaInfo to keep the
 * counter in step. The adapter inflates one preview page per position, loads the image's large URL
 * with Picasso and removes pages the pager destroys; the images list is shared by the adapter and
 * the counter.
 */
package com.cysario.delta_sales_app.delta_sales_app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.model.Image;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Full-screen pager over the images passed as "images", opened at "position", with the folder
 * name and "n of m" above the picture.
 */
public class SlideshowDialogFragment extends DialogFragment {

    private ArrayList<Image> images;
    private ViewPager viewPager;
    private TextView lblCount, lblTitle;

    public static SlideshowDialogFragment newInstance() {
        // Sets no arguments, so callers must add "images", "position" and "folderName" before the
        // dialog is shown; onCreateView reads them through getArguments().
        return new SlideshowDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen black theme without a title bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image_slider, container, false);
        viewPager = v.findViewById(R.id.viewpager);
        lblCount = v.findViewById(R.id.lbl_count);
        lblTitle = v.findViewById(R.id.title);

        // This is an unchecked cast, so the bundle entry must be an ArrayList of Image.
        images = (ArrayList<Image>) getArguments().getSerializable("images");
        // A missing position reads as 0.
        int selectedPosition = getArguments().getInt("position");
        String folderName = getArguments().getString("folderName");
        lblTitle.setText(folderName);

        viewPager.setAdapter(new SlidePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                displayMetaInfo(position);
            }
        });
        // Jumps to the page without animation.
        viewPager.setCurrentItem(selectedPosition, false);
        // The listener fires only when the page changes, so without this call, opening on page 0
        // would leave the counter empty.
        displayMetaInfo(selectedPosition);
        return v;
    }

    private void displayMetaInfo(int position) {
        // position is 0-based, so position 2 with five images shows "3 of 5".
        lblCount.setText((position + 1) + " of " + images.size());
    }

    private class SlidePagerAdapter extends PagerAdapter {

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.image_fullscreen_preview, container, false);
            ImageView imageViewPreview = view.findViewById(R.id.image_preview);
            Image image = images.get(position);
            // An image with a null or empty large URL leaves the preview empty.
            if (image.getLarge() != null && !image.getLarge().isEmpty()) {
                Picasso.with(container.getContext()).load(image.getLarge()).into(imageViewPreview);
            }
            // The page view is both added to the pager and returned as its key. That is why
            // isViewFromObject compares by identity and destroyItem removes the object as a View.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
