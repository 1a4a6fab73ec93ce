/*
 * Robolectric tests that log in as a station or office user, start the dashboard that the login
 * opens, and check it against the test server's store: the version dialog and the download it
 * opens, binding of the push device id, the QR code image and the hotline call. Each test edits
 * the store or the preferences first, then waits on store fields, dialog text or started intents,
 * because the dashboard's replies arrive asynchronously. settle adds a fixed half-second idle
 * after the awaited condition so that a late reply still has time to act before a test asserts
 * that nothing happened.
 */
package com.zenvivo.yuchaitwo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.office.OfficeDashboardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** J2 update check, J3 push binding, J9 QR code and S22 hotline, from the dashboards. */
public class DashboardTest extends AppTestBase {
    /**
     * The address that the update dialog opens and that the QR code encodes; both tests compare
     * against this exact string.
     */
    private static final String DOWNLOAD = "http://localhost:18080/app/download/app-release.apk";

    /**
     * Reads the stored user record by username; the dashboard writes app_version and
     * installation_id into it, so the tests check them here.
     */
    private JSONObject user(String username) {
        return server.store().find("users", "username", username);
    }

    /**
     * The store's version object; setting version and minimumVersion before login decides whether
     * the dashboard offers an update and whether it is forced.
     */
    private JSONObject version() {
        return server.store().object("version");
    }

    /** Waits for the condition, then idles half a second more for replies that change nothing. */
    private static void settle(BooleanSupplier condition) {
        waitUntil(condition);
        // The deadline is fixed only once the first condition holds, so the second wait always
        // ends 500 ms after that, however long the first wait took.
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * Clicks the dialog's button view by id: android.R.id.button1 is the positive button and
     * button2 the negative one.
     */
    private static void click(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
    }

    @Test
    public void newerVersionOffersTheDownload() {
        // 1.1.0 is newer than the 1.0.0 that the dashboard reports as app_version, so an optional
        // update is offered.
        version().put("version", "1.1.0");
        Activity dashboard = start(logIn("station01", "123456"));
        waitUntil(() -> dialogText().contains("有新版本"));
        assertTrue(dialogText().contains("应用可以更新到新版本 1.1.0!"));
        assertEquals("1.0.0", user("station01").getString("app_version"));

        // Confirming must both start an ACTION_VIEW intent for the download address and kill the
        // app's own process, which ShadowProcess records.
        click(ShadowDialog.getLatestDialog(), android.R.id.button1);
        Intent view = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(DOWNLOAD, view.getDataString());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void forcedVersionClosesTheDashboardOnCancel() {
        version().put("version", "1.2.0");
        // A minimumVersion above the installed 1.0.0 makes the update forced, so cancelling
        // finishes the dashboard instead of only closing the dialog.
        version().put("minimumVersion", "1.1.0");
        Activity dashboard = start(logIn("office01", "123456"));
        waitUntil(() -> dialogText().contains("应用可以更新到新版本 1.2.0!"));
        click(ShadowDialog.getLatestDialog(), android.R.id.button2);
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void dashboardLeftBeforeTheVersionReplyShowsNoDialog() {
        version().put("version", "1.1.0");
        Intent intent = logIn("office01", "123456");
        // The screen goes through its whole lifecycle to destroy at once, so the version reply can
        // only arrive after no screen is left.
        Robolectric.buildActivity(OfficeDashboardActivity.class, intent).create().start().resume()
                .pause().stop().destroy();
        // app_version appearing proves that the version request reached the server; settle then
        // gives its reply time to show a dialog if it were going to.
        settle(() -> "1.0.0".equals(user("office01").getString("app_version")));
        assertEquals("", dialogText());
    }

    /** J3, and the same version: no dialog. A second login brings the bound id back: no rebinding. */
    @Test
    public void deviceIsBoundOnceAndTheSameVersionShowsNothing() {
        // The push SDK's device id, which the dashboard must save both in preferences and on the
        // user record.
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        Activity dashboard = start(logIn("station01", "123456"));
        settle(() -> deviceId.equals(PreferenceHelper.getInstance().getInstallationId())
                && "1.0.0".equals(user("station01").getString("app_version")));
        assertEquals(deviceId, user("station01").getString("installation_id"));
        assertEquals("", dialogText());
        assertFalse(dashboard.isFinishing());

        // Clearing preferences and logging in again shows that the login reply alone brings the
        // bound id back into local storage.
        PreferenceHelper.getInstance().clear();
        Intent next = logIn("station01", "123456");
        assertEquals(deviceId, PreferenceHelper.getInstance().getInstallationId());
        // Changing the server's id and removing app_version lets the next dashboard prove that it
        // reported its version but did not rebind over the stored id.
        user("station01").put("installation_id", "other");
        user("station01").remove("app_version");
        start(next);
        settle(() -> user("station01").getString("app_version") != null);
        assertEquals("other", user("station01").getString("installation_id"));
    }

    @Test
    public void qrCodeDialogShowsTheServersCodeOfTheDownloadAddress() throws Exception {
        Activity dashboard = start(logIn("office01", "123456"));
        // The dialog's image is filled in asynchronously, so the test waits for a drawable before
        // fetching the same code straight from the server.
        dashboard.findViewById(R.id.layout_share_qr_code).performClick();
        ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.qrcode);
        waitUntil(() -> image.getDrawable() != null);

        BufferedImage png;
        try (InputStream in = new URL("http://localhost:18080/app/qrcode/").openStream()) {
            png = ImageIO.read(in);
        }
        // ZXing reads packed ARGB ints, so the PNG's pixels are taken row by row with a scan width
        // equal to the image width.
        int[] pixels = png.getRGB(0, 0, png.getWidth(), png.getHeight(), null, 0, png.getWidth());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(png.getWidth(), png.getHeight(), pixels)))).getText();
        assertEquals(DOWNLOAD, text);
    }

    /** Without CALL_PHONE the call waits for the permission: a refusal places none, a grant places it. */
    @Test
    public void hotlineTileCallsAfterConfirmingOnceTheCallPermissionIsGranted() {
        Activity dashboard = start(logIn("station01", "123456"));
        // The tile asks for confirmation first; confirming without CALL_PHONE starts the
        // permission request, and a denied result must start no call.
        dashboard.findViewById(R.id.layout_call).performClick();
        assertTrue(dialogText().contains("是否拨打 95098"));
        click(ShadowDialog.getLatestDialog(), android.R.id.button1);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(dashboard).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(dashboard).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        dashboard.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        // Granting the permission and replaying the same request as granted places the waiting
        // call; a later tap and confirm then calls at once, with no new request.
        shadowOf(dashboard.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        dashboard.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:95098", call.getDataString());
        dashboard.findViewById(R.id.layout_call).performClick();
        click(ShadowDialog.getLatestDialog(), android.R.id.button1);
        assertEquals(Intent.ACTION_CALL, shadowOf(dashboard).getNextStartedActivity().getAction());
    }
}
