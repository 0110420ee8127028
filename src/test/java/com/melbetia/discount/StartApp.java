/*
 * Starts the manifest's launcher activity under Robolectric with native graphics and location
 * granted, follows the splash into MainActivity and clicks through its five tabs. After each step
 * show prints every visible text, gathered depth-first by collect, and draws the window's decor
 * view into a PNG in the screens directory.
 */
package com.melbetia.discount;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbetia.discount.common.permission.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the stand-in server, then the manifest's launcher activity
 * under Robolectric, answers its location request, lets the splash count down into MainActivity
 * and visits its tabs; each screen's texts are printed and its picture saved under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    /**
     * The screens system property sets the output directory; the default is relative to the
     * working directory.
     */
    private final File dir = new File(System.getProperty("screens", "target/screens"));

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server at " + server.baseUrl());
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        shadowOf(app()).grantPermissions(Permission.LOCATION);
        // The launcher class is loaded by name from the launch Intent, so whatever activity the
        // manifest marks as launcher is the one started.
        Activity splash = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        waitFor(() -> splash.findViewById(R.id.tv_timer).isShown());
        show("splash", splash);
        waitFor(splash::isFinishing);
        MainActivity main = follow(splash, MainActivity.class);
        int[] tabs = {R.id.tv_tab_home, R.id.tv_tab_free, R.id.tv_tab_where, R.id.tv_tab_circle, R.id.tv_tab_me};
        for (int tab : tabs) {
            main.findViewById(tab).performClick();
            // Each tab gets two seconds of wall-clock time to load before it is drawn.
            long until = System.currentTimeMillis() + 2000;
            waitFor(() -> System.currentTimeMillis() > until);
            show("main-" + ((TextView) main.findViewById(tab)).getText(), main);
        }
    }

    private void show(String name, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + ": " + texts);
        // Sizes are at least 1 because createBitmap rejects a zero width or height, which a window
        // that was never laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs runs every time and does nothing once the directory exists.
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png.getAbsolutePath());
    }

    private static void collect(View v, StringBuilder texts) {
        // isShown is false when this view or any ancestor is hidden, so hidden subtrees add no
        // text.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.append('[').append(((TextView) v).getText()).append("] ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
