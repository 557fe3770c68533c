// Stand-in for the third-party file picker library (its picker screen).
package com.nbsp.materialfilepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Lists the matching files under external storage; a click returns the chosen path.
 */
public class PickerActivity extends Activity {

    static final String ARG_FILTER = "arg_filter";
    static final String ARG_FILTER_DIRECTORIES = "arg_filter_directories";
    static final String ARG_SHOW_HIDDEN = "arg_show_hidden";
    private static final String RESULT_FILE_PATH = "result_file_path";

    private final List<File> files = new ArrayList<File>();
    private Pattern filter;
    private boolean filterDirectories;
    private boolean showHidden;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String regex = intent.getStringExtra(ARG_FILTER);
        filter = regex != null ? Pattern.compile(regex) : null;
        filterDirectories = intent.getBooleanExtra(ARG_FILTER_DIRECTORIES, true);
        showHidden = intent.getBooleanExtra(ARG_SHOW_HIDDEN, false);

        // Gathers every matching file under external storage into one flat list by recursing
        // through all folders, whereas the library's picker browses one directory at a time and
        // opens a folder on a click.
        collect(Environment.getExternalStorageDirectory());
        List<String> paths = new ArrayList<String>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, files.get(position).getAbsolutePath()));
            finish();
        });
        setContentView(listView);
    }

    private void collect(File dir) {
        File[] children = dir != null ? dir.listFiles() : null;
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (!showHidden && child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                if (filterDirectories && matches(child)) {
                    files.add(child);
                }
                collect(child);
            } else if (matches(child)) {
                files.add(child);
            }
        }
    }

    private boolean matches(File file) {
        return filter == null || filter.matcher(file.getName()).matches();
    }
}
