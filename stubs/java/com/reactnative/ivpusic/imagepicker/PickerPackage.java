// Stand-in for the React Native community package PickerPackage (image picker): a plain ReactPackage, no native module behind it.
package com.reactnative.ivpusic.imagepicker;

import com.facebook.react.ReactPackage;

public class PickerPackage implements ReactPackage {
}
