/*
 * An activity that closes itself as soon as it is created, so it never shows a screen.
 */
package com.zebra.licenseuiapp.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ManageSpaceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
