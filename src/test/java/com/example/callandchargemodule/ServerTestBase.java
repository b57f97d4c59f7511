/*
 * Base for Robolectric tests that drive the call and recharge screens against a local server.
 * Before each test it starts CallServer, aims the three Common URLs at the base address it
 * returns, and resets Common's call and balance fields and DashBoardActivityNew's two static
 * lists, so nothing carries over from an earlier test. It then registers DeviceContactsProvider
 * under the contacts and call-log authorities and grants the four contact and call-log permissions
 * on the application. Subclasses get app and the FUNDED and BROKE numbers, and the server is
 * stopped after every test.
 */
package com.example.callandchargemodule;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.cynevo.AppTest;
import com.example.callandchargemodule.Activity.DashBoardActivityNew;
import com.example.callandchargemodule.Bean.CallLogData;
import com.example.callandchargemodule.Bean.Common;
import com.example.callandchargemodule.Greendao.KaguPhones;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.CallServer;
import standin.DeviceContactsProvider;

/**
 * The call-and-recharge screens against the server stand-in: its three settings point at it, the
 * user's number is bound as the host app does, the device's providers are there and allowed.
 */
public abstract class ServerTestBase extends AppTest {
    /** Accounts in standin/callserver.json: one with money, one without. */
    protected static final String FUNDED = "13800138000";
    protected static final String BROKE = "13900139000";

    protected Application app;

    @Before
    public void pointAtServer() throws Exception {
        // start() gives one base address, and advert, callback and balance requests all go to it.
        String base = CallServer.start();
        Common.ADVERTISEURL = base;
        Common.CALLBACKURL = base;
        Common.BALANCEURL = base;
        // Every test begins as the funded account; a test that needs the empty one must set
        // Common.iMyPhoneNumber to BROKE itself after this runs.
        Common.iMyPhoneNumber = FUNDED;
        Common.iCallNumber = "";
        Common.iCallName = "";
        Common.iZone = "";
        Common.iShowOrHidePhone = 0;
        Common.iCallbackNumberVer = 0;
        Common.iIsCalling = false;
        Common.iEndCallUIFlag = false;
        Common.iShowAutoAnswer = false;
        Common.balance = "";
        Common.valid_time = "";
        // The dashboard keeps its contact names and call log in static lists, so fresh empty ones
        // keep a test from seeing entries left by another.
        DashBoardActivityNew.contactNameLis = new ArrayList<KaguPhones>();
        DashBoardActivityNew.callLogData = new ArrayList<CallLogData>();
        // One provider class serves both authorities, so the screens' contact queries and call-log
        // queries both reach it.
        Robolectric.setupContentProvider(DeviceContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(DeviceContactsProvider.class, CallLog.AUTHORITY);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
    }

    @After
    public void stopServer() {
        CallServer.stop();
    }
}
