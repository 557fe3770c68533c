package com.zebra.licenseuiapp;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zebra.licensemgrservice.DeviceStandIn;
import com.zebra.licenseuiapp.ui.landing.LandingActivity;
import com.zebra.licenseuiapp.ui.launch.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/*
 * Runs the app in Robolectric as the launcher would, on a device stand-in with the licence manager
 * service installed, and prints (and saves as target/app-start.png) the screen that shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceStandIn.reset();
        DeviceStandIn.install(app);

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(launch).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(LandingActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Showing: " + shown.getClass().getName());
        View decor = shown.getWindow().getDecorView();
        printTexts(decor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }

        try {
            if (decor.getWidth() == 0 || decor.getHeight() == 0) {
                decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, 1080, 1920);
            }
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bmp));
            File file = new File("target/app-start.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + file.getAbsolutePath());
        } catch (Throwable t) {
            System.out.println("No PNG was made: " + t);
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = "(no id)";
            if (view.getId() != View.NO_ID) {
                try {
                    name = view.getResources().getResourceEntryName(view.getId());
                } catch (Exception e) {
                    name = "#" + Integer.toHexString(view.getId());
                }
            }
            System.out.println("  " + name + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
