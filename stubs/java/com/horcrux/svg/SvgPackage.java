// Stand-in for the React Native community package SvgPackage (SVG drawing): a plain ReactPackage, no native module behind it.
package com.horcrux.svg;

import com.facebook.react.ReactPackage;

public class SvgPackage implements ReactPackage {
}
