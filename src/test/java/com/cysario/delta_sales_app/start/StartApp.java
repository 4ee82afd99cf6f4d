/*
 * Opens LoginActivity under Robolectric against the stub server and prints the visible text of its
 * window, one item per line. It then draws the decor view into a bitmap and writes it as a PNG
 * under target. The text is gathered depth-first by collectText, which skips hidden subtrees and
 * uses an EditText's hint when its text is empty. Native graphics mode makes the drawing produce
 * real pixels.
 */
package com.cysario.delta_sales_app.start;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cysario.delta_sales_app.delta_sales_app.start_activity.LoginActivity;
import com.cysario.delta_sales_app.testing.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example: with the server stand-in running, opens the launcher screen (LoginActivity),
 * prints what it shows and saves a screenshot to target/start-login.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The JUnit rule starts the stub server around the test method, so network calls the screen
     * makes during setup are answered.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void start() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Running the main looper until idle lets work posted during setup finish before the text
        // and pixels are read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = login.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("== " + login.getClass().getSimpleName() + " ==\n" + text);

        // The bitmap takes the decor view's laid-out size, which setup() has already produced.
        // With no layout, the size would be 0×0 and createBitmap would refuse it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-login.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree in pre-order and appends one line per visible, non-empty text. A view
     * that is not VISIBLE, whether INVISIBLE or GONE, is cut off together with all its children.
     */
    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // A TextView with text shows that text. An empty EditText falls back to its hint, so
            // an empty password field with hint "Password" prints "Password". Any other empty
            // TextView yields null and adds nothing.
            CharSequence shown = tv.getText().length() > 0 ? tv.getText() : view instanceof EditText ? tv.getHint() : null;
            if (shown != null && shown.length() > 0)
                out.append(shown).append('\n');
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectText(((ViewGroup) view).getChildAt(i), out);
    }
}
