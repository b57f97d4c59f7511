// Stand-in for the React Native community package RNFetchBlobPackage (file fetch/blob): a plain ReactPackage, no native module behind it.
package com.RNFetchBlob;

import com.facebook.react.ReactPackage;

public class RNFetchBlobPackage implements ReactPackage {
}
