// Stand-in for Matisse (com.zhihu.matisse), an image picker library not served by any registry:
// lists the media files of the shared storage folders that match the pick, and returns the paths
// the user taps under EXTRA_RESULT_SELECTION_PATH.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.File;
import java.util.ArrayList;

/**
 * Unlike the real picker, which shows MediaStore albums in a grid and returns Uris and paths on an
 * apply button, this lists files under DCIM, Pictures and Downloads and returns only paths once
 * maxSelectable are tapped.
 */
public class MatisseActivity extends Activity {

    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private final ArrayList<String> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelectionSpec spec = SelectionSpec.getInstance();
        setRequestedOrientation(spec.orientation);

        ArrayList<String> paths = new ArrayList<>();
        for (String dir : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES,
                Environment.DIRECTORY_DOWNLOADS}) {
            collect(Environment.getExternalStoragePublicDirectory(dir), spec, paths);
        }

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String path = paths.get(position);
            if (!selected.remove(path)) {
                selected.add(path);
            }
            if (selected.size() >= spec.maxSelectable) {
                Intent result = new Intent();
                result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, selected);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        setContentView(listView);
    }

    private static void collect(File dir, SelectionSpec spec, ArrayList<String> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, spec, out);
            } else if (spec.accepts(file.getPath())) {
                out.add(file.getPath());
            }
        }
    }
}
