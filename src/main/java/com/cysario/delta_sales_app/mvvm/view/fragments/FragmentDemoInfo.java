package com.cysario.delta_sales_app.mvvm.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cysario.delta_sales_app.databinding.FragmentDemoInfoBinding;

/**
 * One page of the demo slider: a picture, a title and a short description.
 */
public class FragmentDemoInfo extends Fragment {

    private final String title;
    private final String desc;
    private final int drawable;

    public FragmentDemoInfo(String title, String desc, int drawable) {
        this.title = title;
        this.desc = desc;
        this.drawable = drawable;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentDemoInfoBinding binding = FragmentDemoInfoBinding.inflate(inflater, container, false);
        binding.tvTitle.setText(title);
        binding.tvDesc.setText(desc);
        binding.ivDemo.setImageResource(drawable);
        return binding.getRoot();
    }
}
