// Stand-in for React Native's ReactPackage: a plain marker for a package of native modules. No
// modules or view managers are created; the host only keeps the list.
package com.facebook.react;

public interface ReactPackage {
}
