// Stand-in for React Native's ReactActivity: an Activity that takes the ReactNativeHost from its
// ReactApplication, starts a ReactRootView stand-in with getMainComponentName() and shows it.
// Nothing is rendered.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public abstract class ReactActivity extends Activity {

    /**
     * Name of the JS component this activity hosts; null means none.
     */
    protected String getMainComponentName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReactNativeHost host = ((ReactApplication) getApplication()).getReactNativeHost();
        ReactRootView rootView = new ReactRootView(this);
        rootView.startReactApplication(host.getReactInstanceManager(), getMainComponentName());
        setContentView(rootView);
    }
}
