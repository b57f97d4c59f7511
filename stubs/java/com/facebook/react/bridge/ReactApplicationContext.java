// Stand-in for React Native's ReactApplicationContext: a plain ContextWrapper around the app's
// context; no JS bridge behind it.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

public class ReactApplicationContext extends ContextWrapper {

    public ReactApplicationContext(Context context) {
        super(context);
    }
}
