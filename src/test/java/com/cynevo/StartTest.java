/*
 * Starts MainApplication from the manifest and checks its React Native host, MainActivity's root
 * view and the call module's dashboard with its three tabs. The pager and the tab bar must stay in
 * step in both directions.
 */
package com.cynevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.callandchargemodule.Activity.DashBoardActivityNew;
import com.example.callandchargemodule.Bean.Common;
import com.example.callandchargemodule.R;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app's start and the dashboard's start: the app as its manifest joins it. */
public class StartTest extends AppTest {

    @Test
    public void appStartsAndTheDashboardOpensOnTheDialPad() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        assertSame(app, MainApplication.getInstance());
        ReactInstanceManager manager = ((MainApplication) app).getReactNativeHost().getReactInstanceManager();
        // Counts the ReactPackages that the host lists. Adding or removing a package changes this
        // number.
        assertEquals(8, manager.getPackages().size());
        assertEquals("index", manager.getJSMainModuleName());
        // Developer support is off, so the bundle is not expected from a development server.
        assertFalse(manager.getUseDeveloperSupport());

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewGroup content = main.findViewById(android.R.id.content);
        // The React root view is the first child of the content frame and runs the "cynevo"
        // module.
        assertEquals("cynevo", ((ReactRootView) content.getChildAt(0)).getJSModuleName());

        // the host app binds the user's number before it opens the call module
        Common.iMyPhoneNumber = "13800000000";
        // The advertisement address points at the loopback host, so whatever the dashboard loads
        // from it stays on the test machine.
        Common.ADVERTISEURL = "http://127.0.0.1:9";
        DashBoardActivityNew dashboard = Robolectric.setupActivity(DashBoardActivityNew.class);
        RadioGroup tabs = dashboard.findViewById(R.id.bottom_bar_rg);
        String[] titles = dashboard.getResources().getStringArray(R.array.rb_title);
        assertEquals(3, tabs.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((RadioButton) tabs.getChildAt(i)).getText().toString());
        }
        // The dashboard opens on page 0, whose first tab is checked and whose dial pad keys are
        // present.
        assertEquals(0, dashboard.adshboard_vp.getCurrentItem());
        assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());
        assertNotNull(dashboard.findViewById(R.id.popup_key_btn1));

        // pager and tab bar follow each other
        tabs.check(tabs.getChildAt(2).getId());
        // Checking the third tab moves the pager to page 2. Moving the pager to page 1 then checks
        // the second tab.
        assertEquals(2, dashboard.adshboard_vp.getCurrentItem());
        dashboard.adshboard_vp.setCurrentItem(1);
        assertTrue(((RadioButton) tabs.getChildAt(1)).isChecked());
    }
}
