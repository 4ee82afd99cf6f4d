package com.cysario.delta_sales_app.collections;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.testing.StubServerRule;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** The collection and expense forms' image step: one picture picked through the picker the form starts. */
final class ImagePick {
    private ImagePick() {
    }

    /** Picks one image through the form's picker and waits until the form has encoded it (off the main thread) for sending. */
    static void attach(StubServerRule server, Activity form) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO);
        form.findViewById(R.id.ivOne).performClick();
        File png = new File(form.getFilesDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Arrays.asList(png.getPath()))));
        // the picked image is encoded off the main thread before it can be sent
        java.lang.reflect.Field encoded = form.getClass().getDeclaredField("listfullimage");
        encoded.setAccessible(true);
        server.idleUntil(() -> { try { return !((List<?>) encoded.get(form)).isEmpty(); } catch (IllegalAccessException e) { throw new AssertionError(e); } }, 10000);
    }
}
