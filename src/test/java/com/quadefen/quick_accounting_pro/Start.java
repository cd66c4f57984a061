/*
 * Runs the app off-device. main stores the activity class and PNG path in system properties,
 * switches on native graphics on x86_64, runs this class's own test through JUnit and exits with 0
 * or 1. The test sets up that activity under Robolectric, prints the decor view tree with ids and
 * texts, then draws the window into an ARGB bitmap and saves it as a PNG.
 */
package com.quadefen.quick_accounting_pro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * The program's start: Robolectric is its host. Starts an activity (the launcher, or the class named by the first
 * argument), prints its view tree and writes a PNG of its window (second argument, default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // System properties reach the test, which runs in Robolectric's own class loader.
        System.setProperty("start.activity", args.length > 0 ? args[0]
                : "com.quadefen.quick_accounting_pro.labelsV2.designer.LabelDesignerActivity");
        System.setProperty("start.png", args.length > 1 ? args[1] : "target/screen.png");
        // Native graphics draw text too; their library ships for x86_64 Linux only.
        String arch = System.getProperty("os.arch");
        // Other architectures keep Robolectric's default graphics mode.
        if (arch.equals("amd64") || arch.equals("x86_64")) System.setProperty("robolectric.graphicsMode", "NATIVE");
        // JUnitCore runs the start test under the RobolectricTestRunner named on the class. Each
        // failure's stack trace goes to stderr before the exit code is set.
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(System.getProperty("start.activity"));
        // setup() drives the activity through create, start and resume so its views are laid out.
        // The decor view's measured size then sets the bitmap size, and a zero width or height
        // would make createBitmap throw.
        Activity activity = Robolectric.buildActivity(type, new Intent()).setup().get();
        View root = activity.getWindow().getDecorView();
        print(root, "");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        String png = System.getProperty("start.png");
        // try-with-resources closes the file even if compress throws. The quality value 100 has no
        // effect on lossless PNG.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to " + png);
    }

    private static void print(View view, String indent) {
        // A resource name is looked up only for views that have an id and resources. safeName
        // turns a failed lookup into an empty string, so ids with no entry name print nothing.
        String id = view.getId() != View.NO_ID && view.getResources() != null ? safeName(view) : "";
        String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children print two spaces deeper, depth first in child order.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    private static String safeName(View view) {
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
