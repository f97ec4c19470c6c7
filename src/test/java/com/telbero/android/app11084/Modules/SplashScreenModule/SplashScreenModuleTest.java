/*
 * Checks SplashScreenModule's show and hide, called as JavaScript would call them, under
 * Robolectric. setUp builds a resumed activity and takes the module from its package. Each test
 * drives calls through call, which drains the main looper, and then inspects the dialog through
 * ShadowDialog. The tests pin down layer scaling on phone and tablet configurations and that hide
 * dismisses and forgets the dialog. They also check that a second show makes no second dialog,
 * that two queued hides leave it hidden, and that a missing or finishing activity yields no dialog
 * while the promise still resolves.
 */
package com.telbero.android.app11084.Modules.SplashScreenModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.telbero.android.app11084.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BiConsumer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenModuleTest {
    private Activity activity;
    private ReactApplicationContext context;
    private SplashScreenModule module;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = new ReactApplicationContext(activity);
        context.onHostResume(activity);
        module = (SplashScreenModule) new SplashScreenPackage().createNativeModules(context).get(0);
    }

    /** The dialog is static, so each test leaves it hidden and cleared for the next. */
    @After
    public void tearDown() {
        call(SplashScreenModule::hide);
    }

    @Test
    public void showDrawsBothPhoneLayersScaledByTheirRules() {
        assertEquals("SplashScreenModule", module.getName());
        assertTrue(call(SplashScreenModule::show));

        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Fill: 160x240 over the smaller ratio 0.5; fit: 120x80 by the view's height, 470 / 80.
        assertEquals("320x470 -> 320x480", layer(dialog, R.id.UnifiedLaunchScreenLayer1));
        // 470 / 80 = 5.875 scales the 120 width to 705 while the height stays 470, so this layer
        // is wider than its 320 view.
        assertEquals("320x470 -> 705x470", layer(dialog, R.id.UnifiedLaunchScreenLayer2));
    }

    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp")
    public void showDrawsTheTabletLayersOnATablet() {
        call(SplashScreenModule::show);

        final Dialog dialog = ShadowDialog.getLatestDialog();
        // Fill: 1200x1600 over the smaller ratio 1600 / 960; fit: 200x200 by 960 / 200.
        assertEquals("600x960 -> 720x960", layer(dialog, R.id.UnifiedLaunchScreenTabletLayer1));
        // 960 / 200 = 4.8 turns 200x200 into 960x960.
        assertEquals("600x960 -> 960x960", layer(dialog, R.id.UnifiedLaunchScreenTabletLayer2));
    }

    @Test
    public void hideDismissesAndClearsTheDialog() {
        call(SplashScreenModule::show);
        final Dialog first = ShadowDialog.getLatestDialog();

        assertTrue(call(SplashScreenModule::hide));
        assertFalse(first.isShowing());

        call(SplashScreenModule::show);
        // A fresh dialog after hide shows that hide dropped the stored dialog rather than only
        // dismissing it.
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutCurrentActivityShowDoesNothingAndHideUsesTheOneShowStored() {
        call(SplashScreenModule::show);
        // onHostDestroy leaves the context with no current activity, while the module still holds
        // the dialog from the first show.
        context.onHostDestroy();

        assertTrue(call(SplashScreenModule::show));
        call(SplashScreenModule::hide);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With no dialog up either, show has no activity to run on.
        assertTrue(call(SplashScreenModule::show));
        // Only the first show ever put up a dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void twoHidesQueuedBeforeTheUiThreadRunsDismissOnce() throws InterruptedException {
        call(SplashScreenModule::show);
        final Thread javaScript = new Thread(() -> {
            module.hide(new PromiseImpl(args -> { }, args -> { }));
            module.hide(new PromiseImpl(args -> { }, args -> { }));
        });
        // Joining before idling posts both hides before the main looper has run either; idle then
        // runs them back to back.
        javaScript.start();
        javaScript.join();

        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void secondShowWhileShowingMakesNoSecondDialog() {
        call(SplashScreenModule::show);
        call(SplashScreenModule::show);

        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void showOnAFinishingActivityMakesNoDialog() {
        // finish marks the activity as finishing, while it stays the context's current activity.
        activity.finish();

        assertTrue(call(SplashScreenModule::show));
        // Robolectric resets ShadowDialog between tests, so null means this test showed no dialog
        // at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void hideWithNothingShownResolvesAndChangesNothing() {
        assertTrue(call(SplashScreenModule::hide));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Calls a module method as JavaScript would and tells whether its promise resolved. */
    private boolean call(final BiConsumer<SplashScreenModule, Promise> method) {
        // An array lets the lambda set the flag, since a local boolean cannot be assigned from
        // inside it.
        final boolean[] resolved = {false};
        method.accept(module, new PromiseImpl(args -> resolved[0] = true, args -> { }));
        // Runs whatever the module posted to the UI thread, so the promise has settled before
        // returning; a rejection or no answer leaves false.
        shadowOf(Looper.getMainLooper()).idle();
        return resolved[0];
    }

    private static String layer(final Dialog dialog, final int id) {
        final ImageView view = dialog.findViewById(id);
        // The layer's drawable must be a BitmapDrawable here, or the cast throws.
        final Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return view.getWidth() + "x" + view.getHeight() + " -> " + bitmap.getWidth() + "x" + bitmap.getHeight();
    }
}
