/*
 * Checks ContactsManager, PhoneUtilsFunction and JsonUtil on the device DeviceFixture prepares.
 * The number list must survive a join and split, contacts must be found by name and by number, a
 * nameless contact must still be counted, and call-log deletion must follow the WRITE_CALL_LOG
 * permission. The test ends by reading and rewriting a WeChatUserData.
 */
package com.example.callandchargemodule.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.cynevo.AppTest;
import com.example.callandchargemodule.DeviceFixture;
import com.http.modle.WeChatUserData;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** The contact, call-log and JSON rules the screens rest on. */
public class ContactsManagerTest extends AppTest {

    @Before
    public void setUp() {
        DeviceFixture.setUp();
    }

    @Test
    public void contactAndCallLogRules() {
        ArrayList<String> numbers = new ArrayList<String>(Arrays.asList("13800138000", "13900139000"));
        // Every number is followed by a slash, the last one too, and string2List must turn that
        // text back into the same two numbers.
        assertEquals("13800138000/13900139000/", ContactsManager.list2String(numbers));
        assertEquals(numbers, ContactsManager.string2List(ContactsManager.list2String(numbers)));

        Application app = DeviceFixture.app();
        shadowOf(app).grantPermissions(DeviceFixture.PERMISSIONS);
        // Amy gets 100 twice, and the lookup below expects the duplicate dropped and the order
        // 100, 200 kept.
        DeviceFixture.addContact("Amy", "100", "200", "100");
        assertEquals(Arrays.asList("100", "200"), ContactsManager.getContactPhoneNum(app, "Amy"));
        // This number belongs to a contact DeviceFixture put on the device, not one added in this
        // test.
        assertEquals("张三", ContactsManager.queryNameFromContactsByNumber(app, "13800138000"));
        // A number that is only a space matches no contact and gives null, not an empty name.
        assertNull(ContactsManager.queryNameFromContactsByNumber(app, " "));
        // a contact without a name is listed with the rest: 5 of the device, Amy, and it
        DeviceFixture.addContact("", "5550000");
        assertEquals(7, ContactsManager.getContacts(app).size());

        // Without WRITE_CALL_LOG the delete returns false and all three calls from 5551234 stay.
        // Once the permission is granted it removes all three and returns true, and a second
        // delete finds none and returns false again.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CALL_LOG);
        assertFalse(PhoneUtilsFunction.deleteCallLogByNumber(app, "5551234"));
        assertEquals(3, DeviceFixture.callCount("5551234"));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALL_LOG);
        assertTrue(PhoneUtilsFunction.deleteCallLogByNumber(app, "5551234"));
        assertEquals(0, DeviceFixture.callCount("5551234"));
        assertFalse(PhoneUtilsFunction.deleteCallLogByNumber(app, "5551234"));

        // the WeChat user reply as the login screens read it and keep it in Common.WechatInfo
        WeChatUserData user = JsonUtil.json2Object("{\"openid\":\"o1\",\"nickname\":\"小明\"}", WeChatUserData.class);
        // The Chinese nickname must come through parsing intact, and writing the object out and
        // parsing it again must keep the openid.
        assertEquals("小明", user.nickname);
        assertEquals("o1", JsonUtil.json2Object(JsonUtil.object2Json(user), WeChatUserData.class).openid);
    }
}
