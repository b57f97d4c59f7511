package com.lzy.app.reactnative.modules;

import com.facebook.react.ReactPackage;

/**
 * The app's own React Native package, listed by MainApplication's host.
 */
public class AnExampleReactPackage implements ReactPackage {
}
