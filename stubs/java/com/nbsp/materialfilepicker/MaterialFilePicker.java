// Stand-in for the third-party file picker library (MaterialFilePicker builder).
package com.nbsp.materialfilepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.regex.Pattern;

/**
 * Builder that starts {@link PickerActivity} for a result.
 */
public class MaterialFilePicker {

    private Activity activity;
    private int requestCode;
    private Pattern filter;
    private boolean filterDirectories = true;
    private boolean showHidden;

    public MaterialFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MaterialFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MaterialFilePicker withFilter(Pattern filter) {
        this.filter = filter;
        return this;
    }

    public MaterialFilePicker withFilterDirectories(boolean filterDirectories) {
        this.filterDirectories = filterDirectories;
        return this;
    }

    public MaterialFilePicker withHiddenFiles(boolean showHidden) {
        this.showHidden = showHidden;
        return this;
    }

    /**
     * There is no check that an activity was given, so a null one fails here with a
     * NullPointerException, whereas the library's start throws a RuntimeException asking for
     * withActivity.
     */
    public void start() {
        Intent intent = new Intent(activity, PickerActivity.class);
        if (filter != null) {
            intent.putExtra(PickerActivity.ARG_FILTER, filter.pattern());
        }
        intent.putExtra(PickerActivity.ARG_FILTER_DIRECTORIES, filterDirectories);
        intent.putExtra(PickerActivity.ARG_SHOW_HIDDEN, showHidden);
        activity.startActivityForResult(intent, requestCode);
    }
}
