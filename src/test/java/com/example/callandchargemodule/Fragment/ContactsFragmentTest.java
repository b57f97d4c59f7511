/*
 * Tests the dashboard's contacts tab. Rows are sorted, and a letter header shows only on the first
 * row of each letter. The side letter bar selects a row, and a row opens the contact's detail. The
 * search and add buttons start their screens, and re-creating the tab's view leaves a single
 * receiver for the refresh broadcast. Only the two read permissions are granted, which the
 * dashboard needs to fill its contact cache.
 */
package com.example.callandchargemodule.Fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cynevo.AppTest;
import com.example.callandchargemodule.Activity.ContactDetail;
import com.example.callandchargemodule.Activity.ContactSearchActivity;
import com.example.callandchargemodule.Activity.DashBoardActivityNew;
import com.example.callandchargemodule.Bean.Common;
import com.example.callandchargemodule.DeviceFixture;
import com.example.callandchargemodule.DiyView.MyLetterListView;
import com.example.callandchargemodule.Greendao.KaguPhones;
import com.example.callandchargemodule.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The dashboard's contacts tab. */
public class ContactsFragmentTest extends AppTest {

    @Before
    public void setUp() {
        DeviceFixture.setUp();
    }

    @Test
    public void listsContactsUnderLettersAndOpensTheDetail() throws Exception {
        shadowOf(DeviceFixture.app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG);
        Common.iMyPhoneNumber = "13800000000";
        DashBoardActivityNew dashboard = Robolectric.setupActivity(DashBoardActivityNew.class);
        RadioGroup tabs = dashboard.findViewById(R.id.bottom_bar_rg);
        // Checking the RadioGroup by the second child's id switches to the contacts tab.
        tabs.check(tabs.getChildAt(1).getId());
        Fragment contacts = null;
        // The fragment is looked up by type, since the dashboard holds several fragments.
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ContactsFragment) {
                contacts = fragment;
            }
        }
        View tab = contacts.getView();
        final ListView list = tab.findViewById(R.id.contactsView);
        // The rows arrive after the dashboard's asynchronous load, so the test polls for the four
        // merged entries.
        waitFor(() -> list.getAdapter().getCount() == 4);

        String[] names = new String[4];
        String[] headers = new String[4];
        for (int i = 0; i < 4; i++) {
            View row = list.getAdapter().getView(i, null, list);
            names[i] = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
            // The header container is visible only on the first row of a letter. 李四 and 老王 both
            // fall under L, so the third row has no header and stays null.
            if (row.findViewById(R.id.linearLayout8).getVisibility() == View.VISIBLE) {
                headers[i] = ((TextView) row.findViewById(R.id.tv_letters)).getText().toString();
            }
        }
        assertArrayEquals(new String[]{"Bob", "李四", "老王", "张三"}, names);
        assertArrayEquals(new String[]{"B", "L", null, "Z"}, headers);

        // touching Z on the letter bar (★ A..Z) selects 张三's row
        MyLetterListView bar = tab.findViewById(R.id.MyLetterListView01);
        // The bar has 27 equal cells, ★ and then A to Z. 26.5/27 of its height is the middle of
        // the last cell: at a height of 270, y is 265, which falls in cell 26, Z.
        float y = bar.getHeight() * 26.5f / 27;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        // Z selects 3, the row of 张三, the first and only contact under Z.
        assertEquals(3, list.getSelectedItemPosition());

        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ContactDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("张三", Common.iCallName);
        assertEquals("13800138000", Common.iCallNumber);
        // The intent carries the whole contact as a serializable extra, with both numbers joined
        // by "/".
        assertEquals("13800138000/13900139000", ((KaguPhones) next.getSerializableExtra("contact")).getPhoneNumList());

        tab.findViewById(R.id.btn_contact_search).performClick();
        assertEquals(ContactSearchActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        tab.findViewById(R.id.btn_add_contact).performClick();
        next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, next.getAction());
        // The add button hands off to the device's contacts app with a standard insert intent, not
        // an app screen.
        assertEquals(ContactsContract.Contacts.CONTENT_URI, next.getData());

        // the tab's view made again (as a pager may) keeps one refresh receiver
        dashboard.getSupportFragmentManager().beginTransaction().detach(contacts).commitNow();
        dashboard.getSupportFragmentManager().beginTransaction().attach(contacts).commitNow();
        // Exactly one receiver is counted for this action, so building the view again does not
        // register the refresh receiver a second time.
        assertEquals(1, shadowOf(DeviceFixture.app()).getReceiversForIntent(new Intent("refreshcontacts")).size());
    }
}
