/*
 * Drives the personal-center screen for a station and an office account. Each test logs in, taps
 * the dashboard's user-center tile and starts the activity that tap launched, then checks the
 * rendered text. The shared logout helper first stores a route record under the current working
 * record ID, so it can show that logout deletes it along with the login flag and the name. It then
 * confirms the dialog and starts the login screen. The plate-number test saves entries on the
 * settings screen, reopens that screen to see what was kept, and checks that the go-out order form
 * offers the same plates.
 */
package com.zenvivo.yuchaitwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.helper.SaveRouteHelper;
import com.zenvivo.yuchaitwo.station.StationCreateGooutOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** S20 and O8 personal centers, S21 frequent plate numbers, J12 log out. */
public class UserCenterTest extends AppTestBase {

    /**
     * Logs in with the given username and the shared password, taps the user-center tile, then
     * starts the activity that the tap queued and returns it.
     */
    private Activity openCenter(String username) {
        Activity dashboard = start(logIn(username, "123456"));
        dashboard.findViewById(R.id.layout_user_center).performClick();
        return start(shadowOf(dashboard).getNextStartedActivity());
    }

    /** Confirms the logout dialog; checks prefs and the Realm are emptied and the login form shows. */
    private static void logOut(Activity center) {
        // A route is saved under the current working record before logging out, so the null load
        // later shows that logout removed it rather than it never existing.
        SaveRouteHelper.saveAsSQLite("GO1001", null, "玉林市", "20261201080000",
                PreferenceHelper.getInstance().getWorkingRecordID(), null, 0f, false, true);
        assertNotNull(SaveRouteHelper.loadAsBean("GO1001"));
        center.findViewById(R.id.station_logout).performClick();
        assertTrue(dialogText().contains("确认退出账号吗？"));
        // button1 is the dialog's positive button, which confirms the logout.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

        assertFalse(PreferenceHelper.getInstance().checkLogin());
        assertEquals("", PreferenceHelper.getInstance().getName());
        assertNull(SaveRouteHelper.loadAsBean("GO1001"));
        // The login screen is recognised by its name field.
        Activity login = start(shadowOf(center).getNextStartedActivity());
        assertNotNull(login.findViewById(R.id.name));
    }

    @Test
    public void stationCenterShowsTheFiguresAndLogsOut() {
        Activity center = openCenter("station01");
        String text = textOf(center.getWindow().getDecorView());
        // Each expected string is searched in the whole window text, and that text is the failure
        // message, so a miss shows what was actually rendered.
        for (String shown : new String[]{"个人中心", "张建国", "1200 m", "1100 m", "56000 m", "54800 m", "1.0.0"}) {
            assertTrue(text, text.contains(shown));
        }
        logOut(center);
    }

    @Test
    public void officeCenterShowsNameAndVersionAndLogsOut() {
        Activity center = openCenter("office01");
        String text = textOf(center.getWindow().getDecorView());
        assertTrue(text, text.contains("李明") && text.contains("1.0.0"));
        logOut(center);
    }

    @Test
    public void plateNumbersAreSavedAndOfferedOnTheGoOutForm() {
        Activity center = openCenter("station01");
        center.findViewById(R.id.station_user_plate_numbers).performClick();
        Activity settings = start(shadowOf(center).getNextStartedActivity());
        ((EditText) settings.findViewById(R.id.plate_number_1)).setText(" gui k1234 ");
        ((EditText) settings.findViewById(R.id.plate_number_3)).setText("桂a5678");
        // Slot 1 gets surrounding spaces and lower case and slot 3 lower case; slot 2 is left
        // empty. Saving finishes the settings screen.
        settings.findViewById(R.id.save_plate_numbers_button).performClick();
        assertTrue(settings.isFinishing());

        // A new instance of the same settings class is built, so its fields come from what was
        // saved and not from the edited views; slot 1 reads back trimmed and upper-cased.
        Activity again = Robolectric.buildActivity(settings.getClass()).setup().get();
        assertEquals("GUI K1234", ((EditText) again.findViewById(R.id.plate_number_1)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.plate_number_2)).getText().toString());

        // The go-out form's plate field must offer exactly the two saved plates, in slot order and
        // upper-cased, with the empty slot 2 skipped.
        Activity form = start(StationCreateGooutOrderActivity.getStartIntent(center, "NEW", "SO0001", "E5A1234567", "YG02"));
        ListAdapter offered = ((AutoCompleteTextView) form.findViewById(R.id.create_goout_order_ticket)).getAdapter();
        assertEquals(2, offered.getCount());
        assertEquals("GUI K1234", offered.getItem(0));
        assertEquals("桂A5678", offered.getItem(1));
    }
}
