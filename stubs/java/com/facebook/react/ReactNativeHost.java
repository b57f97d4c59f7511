// Stand-in for React Native's ReactNativeHost: the app states its packages, JS main module and
// developer-support flag; getReactInstanceManager() builds (once) a ReactInstanceManager stand-in
// that keeps them. No JS engine is started.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {

    /** The app this host serves; nothing in the stand-in reads it. */
    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = new ReactInstanceManager(getPackages(), getJSMainModuleName(),
                    getUseDeveloperSupport());
        }
        return mReactInstanceManager;
    }

    protected abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    /**
     * Abstract here, while React Native's host gives this a default name, so a subclass has to
     * override it to build against this stub.
     */
    protected abstract String getJSMainModuleName();
}
