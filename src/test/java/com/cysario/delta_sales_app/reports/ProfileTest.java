/*
 * Walks through the employee profile against the StubServerRule. The screen shows the logged-in
 * employee's details, and an update with no changes is refused without a request. A picked gallery
 * image is uploaded and stored as the employee's image path, and the password screen is driven
 * through each local check, a server refusal and a success. The served() counter is compared
 * before and after the refused steps to show that they sent nothing.
 */
package com.cysario.delta_sales_app.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.employee_profile.ActivityChangePassword;
import com.cysario.delta_sales_app.delta_sales_app.employee_profile.EmployeeProfile;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The employee profile (details, picture upload) and the password change it opens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /** The gallery's answer to the picker: one image whose DATA column names a file. */
    public static class Gallery extends ContentProvider {
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri u) { return "image/png"; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Types all three password fields and presses Done. Each call replaces all three values, so
     * one activity serves every case below.
     */
    private static void fill(Activity a, String old, String neu, String confirm) {
        ((EditText) a.findViewById(R.id.etOldPassword)).setText(old);
        ((EditText) a.findViewById(R.id.etNewPassword)).setText(neu);
        ((EditText) a.findViewById(R.id.etNewPasswordConfirm)).setText(confirm);
        a.findViewById(R.id.btnDone).performClick();
    }

    @Test
    public void profileShowsDetailsUploadsPictureAndChangesPassword() throws Exception {
        Session.login(server);
        EmployeeProfile profile = Session.start(EmployeeProfile.class, Session.tapTile(R.string.menu_profile));
        assertEquals("Ravi Karki", ((TextView) profile.findViewById(R.id.empNameVal)).getText().toString());
        // Pressing update with nothing changed must only show a toast. Comparing served() before
        // and after checks that no request was made.
        long before = server.server().served();
        profile.findViewById(R.id.updateProfile).performClick();
        assertEquals("Nothing has updated", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.server().served());

        // picture: the picker's result is read, encoded and uploaded
        profile.findViewById(R.id.ivAddProfileImage).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File img = File.createTempFile("face", ".png");
        Files.write(img.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Gallery.path = img.getPath();
        Robolectric.buildContentProvider(Gallery.class).create("gallery");
        // Delivers the picker's result as if the user had chosen that image. The profile then
        // uploads it, and the server records the path on employees row 2.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
        server.idleUntil(() -> "Profile image changed".equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertEquals("/storage/uploads/employees/2.png", server.server().find("employees", "2").get("image_path").getAsString());

        // password: the form's own rules, the server's refusal, then success
        profile.findViewById(R.id.updatePasswordBtn).performClick();
        ActivityChangePassword change = Session.next(profile, ActivityChangePassword.class);
        // Each of the next four inputs breaks one local rule: the old password is missing, the new
        // one is under 8 characters, the confirmation differs, or the new one equals the old. An
        // unchanged served() afterwards proves none of them reached the server.
        long served = server.server().served();
        fill(change, "", "newpass12", "newpass12");
        assertEquals("Old password required", ShadowToast.getTextOfLatestToast());
        fill(change, "secret123", "short", "short");
        assertEquals("Password length must be of minimum 8 characters", ShadowToast.getTextOfLatestToast());
        fill(change, "secret123", "newpass12", "newpass13");
        assertEquals("New passwords do not match", ShadowToast.getTextOfLatestToast());
        fill(change, "secret123", "secret123", "secret123");
        assertEquals("New password should not be same as old password", ShadowToast.getTextOfLatestToast());
        assertEquals(served, server.server().served());

        // A wrong old password passes every local check, but the server refuses it: the screen
        // shows the server's message and stays open.
        fill(change, "wrongpass1", "newpass12", "newpass12");
        server.idleUntil(() -> "Old password is wrong or the new one is too short".equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertFalse(change.isFinishing());
        // Success finishes the screen, stores the new password on the server and clears the
        // new-password field.
        fill(change, "secret123", "newpass12", "newpass12");
        server.idleUntil(change::isFinishing, 15000);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass12", server.server().find("employees", "2").get("password").getAsString());
        assertTrue(((EditText) change.findViewById(R.id.etNewPassword)).getText().toString().isEmpty());
    }
}
