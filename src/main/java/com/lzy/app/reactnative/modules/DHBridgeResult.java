package com.lzy.app.reactnative.modules;

/**
 * Result collector of the React Native bridge; MainApplication keeps one (getResultCollector()).
 */
public class DHBridgeResult {
}
