// Stand-in for MultiImageSelector's MultiImageSelectorActivity (not served by any registry): lists the images
// already chosen (EXTRA_DEFAULT_SELECTED_LIST, ticked) and the device's images from MediaStore; the user ticks up
// to EXTRA_SELECT_COUNT of them (one in MODE_SINGLE) and Done returns their paths in EXTRA_RESULT. The camera
// entry (EXTRA_SHOW_CAMERA) is not offered.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Shows the images as a plain list of file paths with tick boxes, unlike MultiImageSelector, which
 * shows a grid of image thumbnails.
 */
public class MultiImageSelectorActivity extends Activity {

    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_MULTI = 1;

    private final ArrayList<String> paths = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        boolean multi = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_MULTI;
        ArrayList<String> selected = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (selected != null) {
            paths.addAll(selected);
        }
        addDeviceImages();

        listView = new ListView(this);
        listView.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this,
                multi ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice,
                paths));
        for (int i = 0; selected != null && i < selected.size(); i++) {
            listView.setItemChecked(i, true);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (multi && listView.getCheckedItemCount() > maxCount) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, "You can select up to " + maxCount + " images", Toast.LENGTH_SHORT).show();
            }
        });

        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> {
            ArrayList<String> result = new ArrayList<>();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < paths.size(); i++) {
                if (checked.get(i)) {
                    result.add(paths.get(i));
                }
            }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, result));
            finish();
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /** Adds the paths of the device's images, newest first, skipping ones already listed. */
    private void addDeviceImages() {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && !paths.contains(path)) {
                    paths.add(path);
                }
            }
        } catch (SecurityException e) {
            // Without permission to read images, only the given paths are listed.
        }
    }
}
