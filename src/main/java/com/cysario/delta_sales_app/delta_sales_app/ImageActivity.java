/*
 * Shows one picture in the activity_image layout and closes when it is tapped. The preference
 * branch returns early, so a "url" extra is ignored when "setImageFromStr" is true. Otherwise
 * Picasso loads the url and draws no_image if loading fails.
 */
package com.cysario.delta_sales_app.delta_sales_app;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.utility.MFunction;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Full-screen image viewer. Shows the "url" extra (a web address or a local file path), or, with
 * "setImageFromStr", the Base64 image stored under the preference key "prefKey".
 */
public class ImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        ImageView ivImage = findViewById(R.id.ivImage);
        ivImage.setOnClickListener(v -> finish());

        if (getIntent().getBooleanExtra("setImageFromStr", false)) {
            String prefKey = getIntent().getStringExtra("prefKey");
            MFunction.setImageWithStr(ivImage, MFunction.getImageInSharePeferanceForOdometer(prefKey));
            return;
        }
        String url = getIntent().getStringExtra("url");
        // A missing or empty url leaves the view blank.
        if (TextUtils.isEmpty(url))
            return;
        // Strings with one of these prefixes go to Picasso as URIs; anything else, such as a plain
        // storage path, is wrapped in a File.
        if (url.startsWith("http") || url.startsWith("file:") || url.startsWith("content:"))
            Picasso.with(this).load(url).error(R.drawable.no_image).into(ivImage);
        else
            Picasso.with(this).load(new File(url)).error(R.drawable.no_image).into(ivImage);
    }
}
