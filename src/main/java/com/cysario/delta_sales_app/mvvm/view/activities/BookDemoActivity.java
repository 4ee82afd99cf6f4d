package com.cysario.delta_sales_app.mvvm.view.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.cysario.delta_sales_app.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Books a demo: shows the vendor's demo request web form inside the app; the back arrow closes
 * the screen. Reached from Reach us and from the demo-mode request dialog.
 */
public class BookDemoActivity extends AppCompatActivity {

    @BindView(R.id.back_button)
    ImageView backArrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_demo);
        ButterKnife.bind(this);
        backArrow.setOnClickListener(v -> onBackPressed());

        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://app.vendor.example/webform/show/WEBFORM_ID");
    }
}
