/*
 * Shared AppCompatActivity parent for the app's screens; adds no behaviour.
 */
package com.zebra.licenseuiapp.ui.base;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
