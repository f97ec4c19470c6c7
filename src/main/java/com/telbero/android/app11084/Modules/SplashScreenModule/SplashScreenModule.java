package com.telbero.android.app11084.Modules.SplashScreenModule;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SplashScreenModule extends ReactContextBaseJavaModule {
    public SplashScreenModule(final ReactApplicationContext context) {
        super(context);
    }

    /**
     * The current activity may be null. show then does nothing, and hide falls back to the stored
     * reference.
     */
    @ReactMethod
    public void show(final Promise promise) {
        SplashScreen.show(getCurrentActivity());

        // Resolves as soon as the work is queued on the UI thread, not once the dialog is actually
        // visible or gone.
        promise.resolve(null);
    }

    @ReactMethod
    public void hide(final Promise promise) {
        SplashScreen.hide(getCurrentActivity());

        promise.resolve(null);
    }

    @Override
    public String getName() {
        return "SplashScreenModule";
    }
}
