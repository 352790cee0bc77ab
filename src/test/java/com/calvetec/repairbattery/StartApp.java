/*
 * Builds and shows MaiActivity, idles the main looper so posted work has run, then walks the
 * window's views depth first and prints each visible text in child order.
 */
package com.calvetec.repairbattery;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Starts the app under Robolectric, its host here, and prints the texts that the screen shows.
// Not a test: run it with `mvn -q test -Dtest=StartApp`.
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MaiActivity activity = Robolectric.buildActivity(MaiActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is hidden, so a hidden group drops its
        // whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons and other TextView subclasses print here too; views that are neither print
            // nothing.
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
