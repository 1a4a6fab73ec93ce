/*
 * Checks that dashboard and service-info tiles open SimpleWebActivity with the right title and
 * URL, and that the URL really serves the expected page. The open helper taps a view and asserts
 * the started intent targets SimpleWebActivity. It starts that intent, compares the navbar title
 * and the WebView's last loaded URL with the intent's url extra, and fetches the URL with get. get
 * asserts the HTTP status and reads the body as UTF-8, from the error stream when a non-200 status
 * is expected. The office test also shows that the forum rejects an altered token.
 */
package com.zenvivo.yuchaitwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvivo.yuchaitwo.helper.PreferenceHelper;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** J4 weather, J5 company news, J6 forum and J7 service info: web pages the server serves. */
public class WebPagesTest extends AppTestBase {

    /** Taps a view, opens the web screen it starts, checks its title and gives back the page it loads. */
    private static String open(Activity from, int viewId, String title) throws Exception {
        // getNextStartedActivity then returns the intent this tap launched.
        from.findViewById(viewId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), intent.getComponent().getClassName());
        Activity web = start(intent);
        assertEquals(title, ((TextView) web.findViewById(R.id.navbar_title)).getText().toString());
        // Robolectric's WebView shadow only records the URL it was asked to load and renders
        // nothing, so the page content is fetched separately below.
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(intent.getStringExtra("url"), url);
        // Only a 200 response is accepted for a tile's page.
        return get(url, 200);
    }

    private static String get(String url, int status) throws Exception {
        // openConnection does not connect yet; getResponseCode sends the request and waits for the
        // status line.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(status, connection.getResponseCode());
        // For error statuses such as 401, HttpURLConnection throws from getInputStream and gives
        // the body through getErrorStream, so the stream is picked by the expected status.
        try (InputStream in = status == 200 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, and with a non-empty buffer a count of 0
            // does not occur, so the loop ends only at the end of the body.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // All bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
            // across two reads stays intact.
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    @Test
    public void stationTilesOpenWeatherNewsAndForum() throws Exception {
        Activity dashboard = start(logIn("station01", "123456"));
        assertTrue(open(dashboard, R.id.layout_weather, "天气预报").contains("多云"));
        assertTrue(open(dashboard, R.id.layout_company_info, "企业资讯").contains("冬季用车保养提示"));
        String forum = open(dashboard, R.id.layout_service_forum, "服务论坛");
        // The forum greets the logged-in station user by name and station, which shows the session
        // token reached the server.
        assertTrue(forum, forum.contains("欢迎您，张建国（玉林市玉州区服务站）"));
    }

    @Test
    public void officeTilesOpenTheSamePagesAndTheForumKnowsTheOfficeUser() throws Exception {
        Activity dashboard = start(logIn("office01", "123456"));
        dashboard.findViewById(R.id.layout_weather).performClick();
        // The weather intent is read without starting it, so its extras can be checked: back
        // navigation is turned off and the title extra is set.
        Intent weather = shadowOf(dashboard).getNextStartedActivity();
        assertFalse(weather.getBooleanExtra("can_go_back", true));
        assertEquals("天气预报", weather.getStringExtra("title"));
        assertTrue(get(weather.getStringExtra("url"), 200).contains("东南风"));
        assertTrue(open(dashboard, R.id.layout_company_info, "企业资讯").contains("星级评定"));
        assertTrue(open(dashboard, R.id.layout_service_forum, "服务论坛").contains("欢迎您，李明（南宁办事处）"));

        String token = PreferenceHelper.getInstance().getToken();
        // Putting an x in front of the real token makes it invalid. The forum then answers 401
        // with its expired-login message, which is read from the error stream.
        assertTrue(get("http://localhost:18080/forum/token-login/?token=x" + token, 401).contains("登录已失效"));
    }

    @Test
    public void serviceInfoOpensItsFourPages() throws Exception {
        Activity dashboard = start(logIn("station01", "123456"));
        // The service-info tile opens an intermediate screen, and each of its four buttons leads
        // to a web page.
        dashboard.findViewById(R.id.layout_service_search).performClick();
        Activity info = start(shadowOf(dashboard).getNextStartedActivity());
        String network = open(info, R.id.info_fwwl_btn, "服务网络");
        assertTrue(network, network.contains("玉林市兴业县服务站：广西区玉林市兴业县"));
        // The network page must hold a tel: link and an in-app navigation link with coordinates;
        // the ampersand in that link is HTML-escaped in the markup.
        assertTrue(network.contains("href=\"tel:95098\""));
        assertTrue(network.contains("navMode=app&amp;coordinate=110.181160,22.654032"));
        assertTrue(open(info, R.id.info_fwzc_btn, "服务政策").contains("三包"));
        assertTrue(open(info, R.id.info_whby_btn, "维护保养").contains("首次保养"));
        assertTrue(open(info, R.id.info_gzzd_btn, "故障指导").contains("启动困难"));
    }
}
