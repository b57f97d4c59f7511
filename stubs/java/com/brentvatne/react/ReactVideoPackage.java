// Stand-in for the React Native community package ReactVideoPackage (video player): a plain ReactPackage, no native module behind it.
package com.brentvatne.react;

import com.facebook.react.ReactPackage;

public class ReactVideoPackage implements ReactPackage {
}
