package com.cynevo;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        // This must equal the component name registered in JavaScript, or nothing renders.
        return "cynevo";
    }
}
