/*
 * Runs the splash module end to end under Robolectric and prints what it produces instead of
 * asserting. A resumed activity backs a React context, and the package supplies the module. Show
 * and then hide are each followed by draining the main looper, so the module's UI-thread work has
 * run before the dialog is inspected. Each promise only prints its outcome, and print reports
 * whether the dialog is up and, for both phone layers, the view size beside the size of its
 * bitmap.
 */
package com.telbero.android.app11084.Modules.SplashScreenModule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.telbero.android.app11084.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The example: does React Native's part (a context on a resumed activity, the module taken from
 * its package), then calls show and hide as JavaScript would and prints what the screen holds.
 * Run it with `mvn test -Dtest=SplashScreenExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenExample {
    @Test
    public void run() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ReactApplicationContext context = new ReactApplicationContext(activity);
        // Makes the activity the context's current one; without a current activity, show has
        // nothing to put the dialog on.
        context.onHostResume(activity);
        final SplashScreenModule module =
                (SplashScreenModule) new SplashScreenPackage().createNativeModules(context).get(0);
        System.out.println("module: " + module.getName());

        module.show(promise("show"));
        shadowOf(Looper.getMainLooper()).idle();
        print(ShadowDialog.getLatestDialog());

        module.hide(promise("hide"));
        // ShadowDialog still returns the dialog from show, now dismissed, so this prints it as not
        // showing.
        shadowOf(Looper.getMainLooper()).idle();
        print(ShadowDialog.getLatestDialog());
    }

    private static PromiseImpl promise(final String method) {
        return new PromiseImpl(
                args -> System.out.println(method + " resolved: " + Arrays.toString(args)),
                args -> System.out.println(method + " rejected: " + Arrays.toString(args)));
    }

    private static void print(final Dialog dialog) {
        System.out.println("dialog showing: " + dialog.isShowing());
        for (final int id : new int[] {R.id.UnifiedLaunchScreenLayer1, R.id.UnifiedLaunchScreenLayer2}) {
            final ImageView view = dialog.findViewById(id);
            // A layer with no drawable casts as null and prints none for its bitmap.
            final BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
            System.out.println("  " + view.getResources().getResourceEntryName(id) + ": view "
                    + view.getWidth() + "x" + view.getHeight() + ", bitmap "
                    + (drawable == null ? "none" : drawable.getBitmap().getWidth() + "x"
                    + drawable.getBitmap().getHeight()));
        }
    }
}
