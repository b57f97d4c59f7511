// Stand-in for React Native's ReactInstanceManager: keeps what the ReactNativeHost gave it
// (packages, JS main module name, developer-support flag) and lets them be read back. No JS
// bundle is loaded and no native module is created.
package com.facebook.react;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReactInstanceManager {

    private final List<ReactPackage> mPackages;
    private final String mJSMainModuleName;
    private final boolean mUseDeveloperSupport;

    ReactInstanceManager(List<ReactPackage> packages, String jsMainModuleName,
                         boolean useDeveloperSupport) {
        mPackages = Collections.unmodifiableList(new ArrayList<ReactPackage>(packages));
        mJSMainModuleName = jsMainModuleName;
        mUseDeveloperSupport = useDeveloperSupport;
    }

    public List<ReactPackage> getPackages() {
        return mPackages;
    }

    public String getJSMainModuleName() {
        return mJSMainModuleName;
    }

    public boolean getUseDeveloperSupport() {
        return mUseDeveloperSupport;
    }
}
