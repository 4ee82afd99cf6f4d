package com.cysario.delta_sales_app.delta_sales_app;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Small view helpers for the start screens.
 */
public class Utils {

    /** Makes the first occurrence of the phrase in the view's text a link that runs the listener. */
    public static void setClickableHighLightedText(TextView textView, String phrase, View.OnClickListener listener) {
        String text = textView.getText().toString();
        int start = text.indexOf(phrase);
        if (start < 0) return;
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                listener.onClick(view);
            }
        }, start, start + phrase.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
