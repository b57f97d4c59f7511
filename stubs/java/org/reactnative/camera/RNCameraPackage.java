// Stand-in for the React Native community package RNCameraPackage (camera): a plain ReactPackage, no native module behind it.
package org.reactnative.camera;

import com.facebook.react.ReactPackage;

/**
 * Unlike the real package, it supplies no camera view manager either.
 */
public class RNCameraPackage implements ReactPackage {
}
