/*
 * Hands React Native one native module, a new SplashScreenModule bound to the given context, and
 * no view managers; React Native calls these factories when it loads the package.
 */
package com.telbero.android.app11084.Modules.SplashScreenModule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers SplashScreenModule with React Native: an app adds this package to its package list.
 */
public class SplashScreenPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(final ReactApplicationContext reactContext) {
        // Each call builds a new module tied to the context passed in, inside an immutable
        // single-element list.
        return Collections.singletonList(new SplashScreenModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(final ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
