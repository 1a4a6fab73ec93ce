/*
 * Robolectric tests that drive helper classes against the local test server and the shadowed
 * Android environment. updateFrom is shared by the two update tests: it makes the server report a
 * newer version, accepts the offer dialog, waits for the download dialog to close and checks the
 * saved file byte for byte against what the server serves. The install intent is only expected
 * when the package manager has been primed to read that file as this app with matching signatures.
 * The other tests each check one helper on its own: the demo route screen, the empty screen, the
 * cache, the working record id and the JSON request wrapper.
 */
package com.zenvivo.yuchaitwo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.http.WebAPIResponse;
import com.zenvivo.yuchaitwo.util.SimpleCache;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Public helpers nothing in the app calls: J13 APKUpdateManager, X1 to X4. */
public class HelpersTest extends AppTestBase {
    /**
     * Base address of the local test server, used both by the update check and by direct reads in
     * these tests.
     */
    private static final String HOST = "http://localhost:18080";

    /** Runs the update check on a screen until the download dialog closes; gives back the file. */
    private File updateFrom(Activity activity) throws Exception {
        // Setting the served version to 1.1.0 makes the check offer an update.
        server.store().object("version").put("version", "1.1.0");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The download folder is created up front so the target path under it exists before the
        // update runs.
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        new APKUpdateManager(activity).update();
        waitUntil(() -> dialogText().contains("检测到新版本：1.1.0"));
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(android.R.id.button1).performClick();
        // Passes only after a newer dialog than the offer has appeared and is no longer showing,
        // which marks the end of the download.
        waitUntil(() -> ShadowDialog.getLatestDialog() != offer && !ShadowDialog.getLatestDialog().isShowing());

        File apk = new File(Environment.getExternalStorageDirectory(), "Download/APK/app-release.apk");
        try (InputStream served = new URL(HOST + "/app/download/app-release.apk").openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the served body in 4096-byte chunks until read stops returning data, so the
            // comparison covers the whole file.
            for (int n; (n = served.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            assertArrayEquals(bytes.toByteArray(), Files.readAllBytes(apk.toPath()));
        }
        return apk;
    }

    @Test
    public void updateDownloadsThePackageAndInstallsOneSignedLikeTheApp() throws Exception {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String path = new File(Environment.getExternalStorageDirectory(), "Download/APK/app-release.apk").getPath();
        // This device reads the downloaded file as a package of this app with the app's own key.
        PackageInfo archive = new PackageInfo();
        archive.packageName = activity.getPackageName();
        archive.signatures = new Signature[]{new Signature("3082")};
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(path, archive);
        // Gives the installed package the same signatures as the archive, so the two compare as
        // equal.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(archive.packageName).signatures = archive.signatures;

        updateFrom(activity);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + path, install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aPackageNotSignedLikeTheAppIsNotInstalled() throws Exception {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No archive info is primed here, so the file is still downloaded but no install activity
        // is started.
        assertTrue(updateFrom(activity).exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void demoGeocodesTheDestinationAndShowsTheRoutesDistance() {
        Activity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        ((EditText) demo.findViewById(R.id.address_end)).setText("火星");
        demo.findViewById(R.id.start).performClick();
        // The first destination cannot be geocoded, so only the failure toast appears.
        waitUntil(() -> "获取目的地位置失败".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) demo.findViewById(R.id.address_end)).setText("广西区玉林市玉州区人民东路1号");
        demo.findViewById(R.id.start).performClick();
        TextView miles = demo.findViewById(R.id.miles);
        waitUntil(() -> miles.getText().toString().endsWith("公里"));
        assertEquals("路径规划", ShadowToast.getTextOfLatestToast());
        // The distance text has its unit suffix removed before parsing.
        float km = Float.parseFloat(miles.getText().toString().replace("公里", ""));
        // From the demo's fixed start (34.776026, 111.190393) to the gazetteer's 玉林市.
        assertEquals(1351.5, km, 1.0);
    }

    @Test
    public void emptyActivityClosesAtOnce() {
        assertTrue(Robolectric.buildActivity(EmptyActivity.class).setup().get().isFinishing());
    }

    @Test
    public void simpleCacheGivesValuesBackUntilTheyExpire() {
        SimpleCache.initialize(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis() / 1000;
        // Expiry times are absolute epoch seconds: now + 60 is still live, now - 1 has already
        // passed, and a key never stored reads back as null.
        SimpleCache.put("city", "玉林$市", now + 60);
        SimpleCache.put("old", "南宁", now - 1);
        assertEquals("玉林$市", SimpleCache.get("city"));
        assertNull(SimpleCache.get("old"));
        assertNull(SimpleCache.get("none"));
    }

    @Test
    public void aWorkingRecordIdThatIsSetIsReadBack() {
        PreferenceHelper.getInstance().setWorkingRecordID("WR0001");
        assertEquals("WR0001", PreferenceHelper.getInstance().getWorkingRecordID());
    }

    @Test
    public void webApiResponseGetsAndPostsJsonAndNamesItsErrors() throws Exception {
        // The one-argument form is used for plain requests and the two-argument form sends a JSON
        // body.
        WebAPIResponse update = new WebAPIResponse(HOST + "/app/check-update/");
        assertNull(update.errorMessage);
        assertEquals("1.0.0", update.content.getString("version"));

        JSONObject login = new JSONObject().put("username", "office01").put("password", "123456");
        WebAPIResponse posted = new WebAPIResponse(HOST + "/app/login", login);
        assertEquals(0, posted.content.getInt("error_code"));
        assertEquals("李明", posted.content.getString("name"));

        // Each failure yields its own message: an unusable body, an HTTP error status with its
        // code appended, and a port that refuses connections.
        assertEquals("数据异常", new WebAPIResponse(HOST + "/pages/news/").errorMessage);
        assertEquals("网络请求出错：404", new WebAPIResponse(HOST + "/no/such/", login).errorMessage);
        assertEquals("无法连接网络", new WebAPIResponse("http://localhost:1/").errorMessage);
    }
}
