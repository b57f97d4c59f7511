/*
 * Sets up crash reporting, native library loading and the xUtils framework when the app starts,
 * and gives React Native a host with a fixed set of native packages. A static instance and
 * getter/setter pairs let other code reach a shared Handler, the React context and a
 * DHBridgeResult through getInstance(). The Handler and the context stay null until some caller
 * sets them. getInstance() returns null until onCreate has run.
 */
package com.cynevo;

import android.app.Application;
import android.os.Handler;

import com.RNFetchBlob.RNFetchBlobPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.horcrux.svg.SvgPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.lzy.app.reactnative.modules.AnExampleReactPackage;
import com.lzy.app.reactnative.modules.DHBridgeResult;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Arrays;
import java.util.List;

import org.reactnative.camera.RNCameraPackage;
import org.xutils.x;

public class MainApplication extends Application implements ReactApplication {

    private static MainApplication instance;

    private Handler MyRnActivityHandler;

    public Handler getMyRnActivityHandler() {
        return MyRnActivityHandler;
    }

    public void setMyRnActivityHandler(Handler mHandler) {
        MyRnActivityHandler = mHandler;
    }

    public static MainApplication getInstance(){
        return instance;
    }


    /**
     * Created once with the application and never replaced, so every caller of
     * getResultCollector() gets the same object.
     */
    private DHBridgeResult resultCollector = new DHBridgeResult();
    public DHBridgeResult getResultCollector() {
        return resultCollector;
    }

    private ReactApplicationContext reactContext;    //上下文

    public ReactApplicationContext getReactContext() {
        return reactContext;
    }

    public void setReactContext(ReactApplicationContext context) {
        reactContext = context;
    }


    private boolean SHUTDOWN_TOAST = true;
    private boolean SHUTDOWN_LOG = true;


    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, React Native loads the bundled JavaScript instead of
            // asking a development server for it.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
          // Each call builds new package objects; MainReactPackage supplies React Native's core
          // modules next to the listed third-party ones.
          return Arrays.<ReactPackage>asList(
                  new MainReactPackage(),
              new RNDeviceInfo(),
              new AnExampleReactPackage(),
              new RNFetchBlobPackage(),
              new PickerPackage(),
              new SvgPackage(),
              new RNCameraPackage(),
              new ReactVideoPackage()
          );
        }

        @Override
        protected String getJSMainModuleName() {
          return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
      return mReactNativeHost;
    }

    @Override
    public void onCreate() {
      super.onCreate();
        // Set before the rest of initialisation so that code run from here on can already reach
        // the application through getInstance().
        instance = this;

        //bugly初始化
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

      // SoLoader has to be initialised before React Native loads its native libraries, which
      // happens once the host builds its instance.
      SoLoader.init(this, /* native exopackage */ false);

        //xutils初始化
        x.Ext.init(this);
        x.Ext.setDebug(false); // 输出debug日志，开启会影响性能
    }
}
