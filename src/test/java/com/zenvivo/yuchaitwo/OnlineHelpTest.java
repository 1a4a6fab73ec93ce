/*
 * Drives the online-help screen from a logged-in dashboard and checks, through the server's store,
 * that opening it stores an IM token under the user's prefixed id and fills the experts spinner.
 * With the experts list emptied, the screen instead shows an error dialog whose confirm button
 * closes it, and no token is stored. openHelp is the shared path: log in, tap the help tile, then
 * start the activity the dashboard asked for.
 */
package com.zenvivo.yuchaitwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


/** J8 online help: the experts list and the user's IM token. */
public class OnlineHelpTest extends AppTestBase {

    private Activity openHelp(String username) {
        Activity dashboard = start(logIn(username, "123456"));
        dashboard.findViewById(R.id.layout_online_help).performClick();
        return start(shadowOf(dashboard).getNextStartedActivity());
    }

    private JSONObject waitForToken(String userId) {
        // The token is written in the background after the screen opens, so the store is polled
        // before the record is read.
        waitUntil(() -> server.store().find("imTokens", "userId", userId) != null);
        return server.store().find("imTokens", "userId", userId);
    }

    @Test
    public void stationUserGetsTheExpertsAndAnImToken() {
        Activity help = openHelp("station01");
        JSONObject token = waitForToken("crm_s_station01");
        assertEquals("张建国", token.getString("name"));
        waitUntil(() -> dialogText().isEmpty());
        Spinner experts = help.findViewById(R.id.chat_index_spinner);
        assertEquals(3, experts.getAdapter().getCount());
        assertEquals("周工（电控系统）", experts.getAdapter().getItem(1).toString());
    }

    @Test
    public void officeUserGetsTheOfficeIdsToken() {
        openHelp("office01");
        assertEquals("李明", waitForToken("crm_o_office01").getString("name"));
    }

    @Test
    public void noExpertOnDutyShowsTheErrorDialogThatClosesTheScreen() {
        server.store().list("experts").clear();
        Activity help = openHelp("station01");
        waitUntil(() -> dialogText().contains("请求出错"));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertTrue(help.isFinishing());
        // On the error path no token may have been requested, so the store has no record for this
        // user id.
        assertEquals(null, server.store().find("imTokens", "userId", "crm_s_station01"));
    }
}
