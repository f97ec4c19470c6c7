/*
 * Shows a non-cancelable full-screen dialog over an activity as a launch screen and dismisses it
 * later, keeping the dialog, lock and last activity in static fields. show stores a weak reference
 * to the activity and, on the UI thread, builds the dialog if none exists and shows it, filling
 * layer ImageViews indexed 1 to 10 with matching drawables. Each layer is decoded and scaled in a
 * posted task, so the view's laid-out size is known. hide dismisses on the UI thread using the
 * given or last stored activity and sets the dialog to null, so the next show builds a new one.
 */
package com.telbero.android.app11084.Modules.SplashScreenModule;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.telbero.android.app11084.R;
import com.telbero.android.app11084.SGApplicationInfosUtil;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public class SplashScreen {
    /**
     * Guards the dialog field inside the UI-thread blocks and the scaling tasks, so a scaling task
     * that runs after hide sees null and stops.
     */
    private static final Object lock = new Object();

    /**
     * Highest layer index tried; an index with no drawable or no matching view is skipped, so a
     * layout may have fewer layers.
     */
    private static int MAXIMUM_UNIFIED_LAUNCH_SCREEN_LAYERS = 10;

    /**
     * Null before the first show and after hide; init builds a dialog only while this is null.
     */
    private static Dialog                dialog;
    /**
     * Weak, so this class does not keep the activity alive; hide reads it when called with null.
     */
    private static WeakReference<Activity> weakActivityReference;

    public static void show(final Activity activity) {
        // With no activity there is nothing to show over, and the reference to the last one stays.
        if (activity == null) {
            return;
        }

        weakActivityReference = new WeakReference<>(activity);
        // This check runs outside the lock on the caller's thread, so the UI-thread block checks
        // isShowing again before showing.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        activity.runOnUiThread(() -> {
            synchronized (lock) {
                // A finishing activity gets no dialog, and the field stays as it was.
                if (activity.isFinishing()) {
                    return;
                }

                init(activity);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }

    public static void hide(Activity activity) {
        if (activity == null) {
            if (weakActivityReference == null) {
                return;
            }

            // This can still be null once the activity has been collected, and the check below
            // then returns.
            activity = weakActivityReference.get();
        }

        if (activity == null || dialog == null) {
            return;
        }

        final Activity currentActivity = activity;
        currentActivity.runOnUiThread(() -> {
            synchronized (lock) {
                // An earlier queued hide may have cleared the dialog already.
                if (dialog == null || !dialog.isShowing()) {
                    return;
                }

                // Dismiss is skipped when the activity's window is going away, but the field is
                // cleared either way, so the next show builds a new dialog.
                if (!currentActivity.isFinishing() && !currentActivity.isDestroyed()) {
                    dialog.dismiss();
                }

                dialog = null;
            }
        });
    }

    private static void init(final Activity activity) {
        if (dialog != null) {
            return;
        }

        dialog = new Dialog(activity, R.style.SplashScreen_Fullscreen);
        dialog.setContentView(getUnifiedLaunchScreenLayout());
        dialog.setCancelable(false);
        // Runs after setContentView, so findViewById can find the layer views.
        drawUnifiedLaunchScreenLayers(activity);
    }

    private static void drawUnifiedLaunchScreenLayers(final Activity activity) {
        // Add layers index from 1 to MAXIMUM_UNIFIED_LAUNCH_SCREEN_LAYERS
        for (int i = 1; i <= MAXIMUM_UNIFIED_LAUNCH_SCREEN_LAYERS; i++) {
            drawUnifiedLaunchScreenLayerImage(activity, i);
        }
    }

    private static void drawUnifiedLaunchScreenLayerImage(final Activity activity, final int layerIndex) {
        // For example, on a phone layer 3 looks up the drawable sg_unified_launch_screen_3 in the
        // app's package.
        final String imageName = getUnifiedLaunchScreenImageName() + "_" + layerIndex;
        final int drawableIdentifier = activity.getBaseContext().getResources()
                .getIdentifier("drawable/" + imageName, null, activity.getBaseContext().getPackageName());

        // Skip this layer if there is no drawable resource for it.
        if (drawableIdentifier == 0) {
            return;
        }

        // On a phone, layer 3 maps to the view id UnifiedLaunchScreenLayer3 in the chosen layout.
        final ImageView imageView = dialog.findViewById(getResourceIdentifierForUnifiedLaunchScreen(layerIndex));
        if (imageView == null) {
            return;
        }

        // Posting waits until the view is laid out, so the width and height read here are its real
        // size. CENTER_CROP views get cover scaling, and other views get fit scaling.
        imageView.post(() -> {
            if (imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
                scaleImageFill(imageView.getWidth(), imageView.getHeight(), drawableIdentifier, imageView);
            } else {
                scaleImageFit(imageView.getWidth(), imageView.getHeight(), drawableIdentifier, imageView);
            }
        });
    }

    private static int getResourceIdentifierForUnifiedLaunchScreen(final int layerIndex) {
        final String layerName = getUnifiedLaunchScreenLayersName(getUnifiedLaunchScreenLayout());
        final String identifier = layerName + layerIndex;

        return dialog.getContext().getResources().getIdentifier(identifier, "id", dialog.getContext().getPackageName());
    }

    private static void scaleImageFit(final int width, final int height, final int drawableIdentifier,
                                      final ImageView imageToScale) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at the drawable's own pixel size with no density scaling, so the ratios below
        // use raw pixels.
        options.inScaled = false;
        options.inSampleSize = 1;

        // Return early if the splash screen has already been hidden.
        synchronized (lock) {
            if (dialog == null) {
                return;
            }

            final SoftReference<Bitmap> unifiedLaunchScreenImage = new SoftReference<>(BitmapFactory.decodeResource(
                    dialog.getContext().getResources(), drawableIdentifier, options));
            final int imageWidth = unifiedLaunchScreenImage.get().getWidth();
            final int imageHeight = unifiedLaunchScreenImage.get().getHeight();

            float scaleSize;
            // Example: a 1000x2000 image in a 1080x1920 view is taller, so the scale is 1080/1000
            // = 1.08, giving 1080x2160. A 500x800 image is not, so the scale is 1920/800 = 2.4,
            // giving 1200x1920.
            if (imageHeight > height) {
                scaleSize = ((float) width) / imageWidth;
            } else {
                scaleSize = ((float) height) / imageHeight;
            }

            int finalWidth = Math.round(imageWidth * scaleSize);
            int finalHeight = Math.round(imageHeight * scaleSize);

            final SoftReference<Bitmap> scaledBitmap = new SoftReference<>(
                    Bitmap.createScaledBitmap(unifiedLaunchScreenImage.get(), finalWidth, finalHeight, true)
            );

            // The bitmap is set while the lock is held, so hide cannot clear the dialog between
            // the null check and this call.
            imageToScale.setImageBitmap(scaledBitmap.get());
        }
    }

    private static void scaleImageFill(final int width, final int height, final int drawableIdentifier,
                                       final ImageView imageToScale) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inSampleSize = 1;

        // Return early if the splash screen has already been hidden.
        synchronized (lock) {
            if (dialog == null) {
                return;
            }

            final SoftReference<Bitmap> unifiedLaunchScreenImage = new SoftReference<>(BitmapFactory.decodeResource(
                    dialog.getContext().getResources(), drawableIdentifier, options));
            final int imageWidth = unifiedLaunchScreenImage.get().getWidth();
            final int imageHeight = unifiedLaunchScreenImage.get().getHeight();

            final float ratioWidth = ((float) imageWidth) / width;
            final float ratioHeight = ((float) imageHeight) / height;
            // The smaller ratio makes the image cover the view in both directions, and CENTER_CROP
            // trims the overflow.
            final float ratioToFill = Math.min(ratioWidth, ratioHeight);

            // Example: a 2160x3000 image in a 1080x1920 view has ratios 2.0 and 1.5625, so it is
            // divided by 1.5625 to 1382x1920. A smaller image has ratios below 1 and is enlarged
            // the same way.
            int finalWidth = Math.round(imageWidth / ratioToFill);
            int finalHeight = Math.round(imageHeight / ratioToFill);

            final SoftReference<Bitmap> bitmapFill = new SoftReference<>(
                    Bitmap.createScaledBitmap(unifiedLaunchScreenImage.get(), finalWidth, finalHeight, true)
            );

            imageToScale.setImageBitmap(bitmapFill.get());
        }
    }

    private static int getUnifiedLaunchScreenLayout() {
        // The same tablet flag chooses the image names below, and the layer id prefix follows the
        // layout chosen here, so layout, drawables and view ids stay paired.
        if (SGApplicationInfosUtil.isIsTabletApp()) {
            return R.layout.unified_launch_screen_tablet;
        } else {
            return R.layout.unified_splash_screen;
        }
    }

    private static String getUnifiedLaunchScreenImageName() {
        if (SGApplicationInfosUtil.isIsTabletApp()) {
            return "sg_unified_launch_screen_tablet";
        } else {
            return "sg_unified_launch_screen";
        }
    }

    private static String getUnifiedLaunchScreenLayersName(final int layout) {
        // This is keyed on the layout id rather than on the flag, so the view id prefix always
        // matches the layout that was inflated.
        if (layout == R.layout.unified_launch_screen_tablet) {
            return "UnifiedLaunchScreenTabletLayer";
        } else {
            return "UnifiedLaunchScreenLayer";
        }
    }
}
