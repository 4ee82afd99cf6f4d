/*
 * Gives each list item the same inset on all four sides, so two neighbouring items end up two
 * margins apart while the list edges get one margin.
 */
package com.cysario.delta_sales_app.detail_module;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts an even margin (8dp) around every item of the list.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {
    private final int margin;

    public MarginDecoration(Context context) {
        // Converts 8dp to pixels once, for this display's density; for example, density 2.0 gives
        // 16px. The int cast drops any fraction.
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(margin, margin, margin, margin);
    }
}
