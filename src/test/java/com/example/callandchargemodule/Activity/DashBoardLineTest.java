/*
 * Checks that starting the dashboard replaces the numbers of the contact named by
 * R.string.app_line with the callback numbers from the server's answer. The contact starts with
 * one number of its own. Once Common.iCallbackNumberVer reads 7, the update is complete and the
 * provider is queried directly for that name's numbers.
 */
package com.example.callandchargemodule.Activity;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.example.callandchargemodule.Bean.Common;
import com.example.callandchargemodule.DeviceFixture;
import com.example.callandchargemodule.R;
import com.example.callandchargemodule.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The server's callback line numbers replace the app_line contact's numbers. */
public class DashBoardLineTest extends ServerTestBase {

    @Test
    public void backlineReplacesLineContact() throws Exception {
        String line = app.getString(R.string.app_line);
        // This pre-existing number must be gone afterwards, which shows the numbers were replaced
        // rather than added to.
        DeviceFixture.addContact(line, "02500000000");

        Robolectric.setupActivity(DashBoardActivityNew.class);
        // The update follows the server answer asynchronously, so the test polls the version
        // field.
        waitFor(() -> Common.iCallbackNumberVer == 7);

        List<String> numbers = new ArrayList<String>();
        Cursor cursor = app.getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.NUMBER},
                Phone.DISPLAY_NAME + "=?", new String[]{line}, Phone.NUMBER);
        while (cursor.moveToNext()) {
            numbers.add(cursor.getString(0));
        }
        cursor.close();
        assertEquals(Arrays.asList("02566001234", "02566001235"), numbers);
    }
}
