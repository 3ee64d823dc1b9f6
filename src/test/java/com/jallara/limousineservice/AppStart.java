/*
 * Boots the app as the launcher would and reports what it shows. start() resolves the package's
 * launch intent and builds that activity with open(). When the phone property is set, it fills the
 * first text field, clicks the first button and follows any activity that click started. It then
 * prints each visible text through print() and draws the decor view into a PNG. first() and
 * print() both walk the view tree depth-first, each parent before its children.
 */
package com.jallara.limousineservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on this machine (not a test of a job): opens the manifest's LAUNCHER activity in
 * Robolectric, the app's host here, on the seeded Firebase stand-in, prints the text on the screen
 * and writes target/start.png. With -Dphone=+974..., it types the number, signs in and shows the
 * page that opens. Run: mvn -q test -Dtest=AppStart [-Dphone=+97455500000]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The package manager returns the intent of the manifest's launcher activity; open() reads
        // its component name, so a null intent would fail there.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = open(launch);
        String phone = System.getProperty("phone");
        if (phone != null) {
            // The search is pre-order, so this only reaches the phone field and sign-in button
            // while they are the first EditText and Button in the tree.
            first(screen.getWindow().getDecorView(), EditText.class).setText(phone);
            first(screen.getWindow().getDecorView(), Button.class).performClick();
            // Runs the work posted by the click before asking what it started; if nothing was
            // started, the launch screen is kept.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) screen = open(next);
        }
        System.out.println("== " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; 411dp at xhdpi's 2x scale makes a
        // full-width window 822 px wide.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; FileOutputStream throws if the target directory does
        // not exist.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component; setup() takes the activity through create,
        // start and resume before the looper is drained.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the view itself if it matches, else the first match among its descendants in child
     * order, or null.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // EditText and Button are TextViews too; a view with neither text nor hint prints
            // nothing, and an empty one with a hint prints the hint in brackets.
            if (text.getText().length() == 0 && text.getHint() == null) return;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println(view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
