/*
 * Robolectric tests of the login screen, each starting from the launcher activity. logIn from the
 * test base returns the next started activity's intent, or null when none starts. A successful
 * login saves a session, so a second launch forwards straight to the dashboard and finishes
 * itself. A saved session whose organisation type leads to no dashboard, or a failed login, leaves
 * the form in place.
 */
package com.zenvivo.yuchaitwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.office.OfficeDashboardActivity;
import com.zenvivo.yuchaitwo.station.StationDashboardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J1: logging in from the launcher screen. */
public class LoginTest extends AppTestBase {

    @Test
    public void stationUserReachesStationDashboardAndStaysLoggedIn() {
        Intent next = logIn("station01", "123456");
        assertEquals(StationDashboardActivity.class.getName(), next.getComponent().getClassName());

        // A fresh launch after logging in must skip the form by using the saved session.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(StationDashboardActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void officeUserReachesOfficeDashboard() {
        Intent next = logIn("office01", "123456");
        assertEquals(OfficeDashboardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savedSessionWithoutADashboardShowsTheForm() {
        // A token with org_type 3 reaches no dashboard, so the form must still be shown.
        PreferenceHelper.getInstance().getLocalUserData().edit()
                .putString("app_token", "t").putString("org_type", "3").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertNotNull(login.findViewById(R.id.confirm));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        assertEquals(null, logIn("station01", "wrong"));
        assertTrue(dialogText(), dialogText().contains("用户名或密码错误"));
        // A failed login saves nothing, so a new launch starts no other activity.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }
}
