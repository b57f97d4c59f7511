// Stand-in for the React Native community package RNDeviceInfo (device information): a plain ReactPackage, no native module behind it.
package com.learnium.RNDeviceInfo;

import com.facebook.react.ReactPackage;

public class RNDeviceInfo implements ReactPackage {
}
