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

    /**
     * Used by the fragment manager alone when it re-creates the page (rotation, process restore);
     * the page's data comes back through its arguments.
     */
    public FragmentDemoInfo() {
    }

    public FragmentDemoInfo(String title, String desc, int drawable) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("desc", desc);
        args.putInt("drawable", drawable);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentDemoInfoBinding binding = FragmentDemoInfoBinding.inflate(inflater, container, false);
        binding.tvTitle.setText(requireArguments().getString("title"));
        binding.tvDesc.setText(requireArguments().getString("desc"));
        binding.ivDemo.setImageResource(requireArguments().getInt("drawable"));
        return binding.getRoot();
    }
}
