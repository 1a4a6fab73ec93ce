/*
 * Exercises the attachment screen for service orders and trouble reports from capture to upload.
 * Screens are opened through their intent factories. Photos and videos come from driving the real
 * camera and recorder activities and feeding their results back with receiveResult. Uploads are
 * confirmed through the dialog, after which the test reads the rows held by the server's store.
 * Rows added by storeAttachment count as files already uploaded; they change which slots the
 * screen shows and which slot is required next. Helpers find a cell by its visible text and wait
 * for asynchronous loads with waitUntil, and the tall window qualifier keeps more list rows laid
 * out at once, so they can be found.
 */
package com.zenvivo.yuchaitwo.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvivo.yuchaitwo.AppTestBase;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.VideoActivity;
import com.zenvivo.yuchaitwo.camera.CameraActivity;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.model.order.TakePhotoTime;
import com.zenvivo.yuchaitwo.util.UriUtils;
import com.zenvivo.yuchaitwo.videoRecorder.VideoRecorderActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

/** S19 and S19b: attachments of service orders and trouble reports, against the stand-in server. */
@Config(qualifiers = "w360dp-h1200dp")
public class AttachmentTest extends AppTestBase {

    @Before
    public void logInAsStation() {
        // A fresh install holds no attachment drafts (PreferenceHelper outlives each test).
        PreferenceHelper.getInstance().clearAttachmentList();
        // Every test runs as the station account.
        logIn("station01", "123456");
    }

    @Test
    public void createModeKeepsTheDraftUploadsAndShowsTheUploadedFiles() {
        // Order SO0001 with service type 02 and state E0001 opens with no files on the server, so
        // only the first required slot can take a photo.
        AttachmentActivity screen = openOrder("SO0001", "02", "E0001");
        takePhoto(screen, cell(screen, "整车/服务车/人合照"));
        recordVideo(screen, true);
        // Leaving without uploading keeps the photo and the video as a draft for this order.
        screen.finish();

        // The draft survives leaving; Glide shows the photo in its slot, not the empty slots' picture.
        AttachmentActivity again = openOrder("SO0001", "02", "E0001");
        // Both cells must hold a bitmap before they are compared; otherwise a null on one side
        // would pass the inequality. The comparison is by identity, not by pixels.
        waitUntil(() -> thumbnail(cell(again, "整车/服务车/人合照")) != null && thumbnail(cell(again, "发动机铭牌")) != null
                && thumbnail(cell(again, "整车/服务车/人合照")) != thumbnail(cell(again, "发动机铭牌")));
        upload(again);
        // Rows are kept in upload order: the photo of slot code 00 first, then the video.
        JSONArray rows = server.store().list("attachments");
        assertEquals(2, rows.size());
        assertEquals("00", rows.getJSONObject(0).getString("fileDesc"));
        assertEquals("整车/服务车/人合照.jpg", rows.getJSONObject(0).getString("fileName"));
        assertEquals("小视频.mp4", rows.getJSONObject(1).getString("fileName"));
        String text = textOf(again.getWindow().getDecorView());
        // The uploaded names are listed under the 已有附件 heading in upload order, and the 维修开始 slot
        // is not shown at this stage.
        assertTrue(text, text.contains("已有附件\n整车/服务车/人合照\n小视频"));
        assertFalse(text, text.contains("维修开始"));

        // Tapping an uploaded photo opens the detail viewer titled with the slot name, and the
        // image arrives asynchronously.
        cell(again, "整车/服务车/人合照").performClick();
        AttachmentDetailActivity viewer = start(shadowOf(again).getNextStartedActivity());
        assertEquals("整车/服务车/人合照", ((TextView) viewer.findViewById(R.id.toolbar_title)).getText().toString());
        waitUntil(() -> ((ImageView) viewer.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);

        // Tapping the uploaded video opens VideoActivity, which must stream from the local server
        // with the video row's id as the query parameter.
        cell(again, "小视频").performClick();
        VideoActivity player = start(shadowOf(again).getNextStartedActivity());
        String path = shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath();
        assertTrue(path, path.startsWith("http://localhost:") && path.endsWith("?id=" + rows.getJSONObject(1).getString("id")));
    }

    @Test
    public void requiredSlotsGateLaterLevelsAndTheUpload() {
        AttachmentActivity fresh = openOrder("SO0001", "02", "E0001");
        // With nothing on the server, the upload button only shows a toast naming the first
        // required slot, and no confirm dialog opens.
        fresh.findViewById(R.id.btn_create).performClick();
        assertEquals("请先上传整车/服务车/人合照", ShadowToast.getTextOfLatestToast());
        assertEquals("", dialogText());
        // The toast is reset so the next assertion cannot pass on the old text.
        ShadowToast.reset();
        // A later slot is blocked by the same toast and starts no camera.
        cell(fresh, "发动机铭牌").performClick();
        assertEquals("请先上传整车/服务车/人合照", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(fresh).getNextStartedActivity());

        // With 00 on the server its slot is gone, and the level-2 slots are required.
        storeAttachment("SO0001", "00");
        AttachmentActivity later = openOrder("SO0001", "02", "E0001");
        assertFalse(textOf(later.getWindow().getDecorView()).contains("整车/服务车/人合照"));
        // Tapping 完工照片 now reports 发动机铭牌 as the missing slot.
        cell(later, "完工照片").performClick();
        assertEquals("请先上传发动机铭牌", ShadowToast.getTextOfLatestToast());
        takePhoto(later, cell(later, "发动机铭牌"));
        // Filling one level-2 slot is not enough: the upload now names the next missing slot,
        // 运行里程/时间, and again opens no dialog.
        later.findViewById(R.id.btn_create).performClick();
        assertEquals("请先上传运行里程/时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", dialogText());
    }

    @Test
    public void cameraShotsOfStartAndEndSlotsSendTheirPhotoTime() throws Exception {
        // With codes 00 to 05 on the server, the 完工照片 and 用户现场签字鉴定单 slots can take photos.
        for (String code : new String[] {"00", "01", "02", "03", "04", "05"}) {
            storeAttachment("SO0001", code);
        }
        AttachmentActivity screen = openOrder("SO0001", "02", "E0001");
        // The photo's content Uri is turned back into a file path so its EXIF timestamp can be
        // read afterwards.
        String photo = UriUtils.getFilePathFromContentUri(takePhoto(screen, cell(screen, "完工照片")));
        takePhoto(screen, cell(screen, "用户现场签字鉴定单"));
        upload(screen);

        // The 完工照片 photo is stored under slot code 06 and the signature under 07.
        JSONObject end = server.store().find("attachments", "fileDesc", "06");
        String taken = new ExifInterface(photo).getAttribute(ExifInterface.TAG_DATETIME);
        // Of the two rows, only the 06 one carries apptType Z00000000004; the 07 row has no
        // apptType.
        assertEquals("Z00000000004", end.getString("apptType"));
        // EXIF writes the time as 2026:03:04 12:05:09, while the server gets the date and the time
        // in separate udate and utime fields; joined as yyyy-MM-dd HH:mm:ss, both must parse to
        // the same instant.
        assertEquals(new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse(taken),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(end.getString("udate") + " " + end.getString("utime")));
        assertNull(server.store().find("attachments", "fileDesc", "07").getString("apptType"));
        // A shot at noon keeps its hour.
        assertEquals("12:05:09", new TakePhotoTime("02", "00", "2026:03:04 12:05:09").toParamsMap().get("utime"));
    }

    @Test
    public void aVideoWithNoFrameIsUploadedAloneAndNotSentAgainWithLaterPhotos() {
        // With all eight codes 00 to 07 already on the server, the test adds only a video and a
        // 检测过程 photo.
        for (String code : new String[] {"00", "01", "02", "03", "04", "05", "06", "07"}) {
            storeAttachment("SO0001", code);
        }
        AttachmentActivity screen = openOrder("SO0001", "02", "E0001");
        // No frame is registered for this recording.
        recordVideo(screen, false);
        upload(screen);
        // The first upload left the success toast in place, so it is cleared; otherwise the second
        // upload's wait would end at once.
        ShadowToast.reset();
        takePhoto(screen, cell(screen, "检测过程"));
        upload(screen);

        JSONArray rows = server.store().list("attachments");
        // Eight stored rows plus one video and one photo make ten. Rows 8 and 9 are the video and
        // then the photo, so the video was not sent again with the photo.
        assertEquals(10, rows.size());
        assertEquals("小视频.mp4", rows.getJSONObject(8).getString("fileName"));
        assertEquals("检测过程.jpg", rows.getJSONObject(9).getString("fileName"));
    }

    @Test
    public void appendModeTakesUpToTenCustomPhotosRenamesAndUploadsThem() {
        // SO0002 with service type 01 and state E0005 shows an add cell for custom photos and no
        // 保养开始 slot.
        AttachmentActivity screen = openOrder("SO0002", "01", "E0005");
        assertFalse(textOf(screen.getWindow().getDecorView()).contains("保养开始"));
        cell(screen, "添加").performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // One camera result is produced once and delivered ten times.
        Intent shot = shoot(camera.intent);
        for (int i = 0; i < 10; i++) {
            // Each custom photo opens the camera again for the next, until there are ten.
            shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, shot);
            camera = shadowOf(screen).getNextStartedActivityForResult();
            // After each of the first nine results the screen opens the camera again; after the
            // tenth, the next started intent is not the camera.
            assertEquals(i < 9, CameraActivity.class.getName().equals(camera.intent.getComponent().getClassName()));
        }
        cell(screen, "添加").performClick();
        // An eleventh add is refused with a toast.
        assertEquals("最多添加10张自定义图片", ShadowToast.getTextOfLatestToast());

        // The custom photos sit in a nested grid, the first child of the outer list; the title of
        // its first item locates that photo's cell.
        RecyclerView grid = (RecyclerView) ((ViewGroup) screen.findViewById(R.id.recycler_view)).getChildAt(0);
        cell(screen, ((AttachmentImageGridAdapter) grid.getAdapter()).getItem(0).getTitle()).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        // The detail screen is built from the request intent, so its result can later be handed
        // back to the list with receiveResult.
        AttachmentDetailActivity detail = Robolectric.buildActivity(AttachmentDetailActivity.class, edit.intent).setup().get();
        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.btn_modify_name, 0);
        // The rename dialog fragment is added asynchronously, so the test waits until its input
        // tag is registered.
        waitUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("input") != null);
        View input = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("input")).getView();
        ((EditText) input.findViewById(R.id.dialog_first_edittext)).setText("铭牌近照");
        input.findViewById(R.id.dialog_confirm).performClick();
        detail.findViewById(R.id.btn_nav_back).performClick();
        // The back button sets the detail screen's result, which carries the new name back to the
        // list screen.
        shadowOf(screen).receiveResult(edit.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());

        upload(screen);
        JSONArray rows = server.store().list("attachments");
        assertEquals(10, rows.size());
        // The renamed photo is uploaded first under its new name, and no custom photo has a slot
        // code.
        assertEquals("铭牌近照.jpg", rows.getJSONObject(0).getString("fileName"));
        for (Object row : rows) {
            assertNull(((JSONObject) row).getString("fileDesc"));
        }
        assertTrue(textOf(screen.getWindow().getDecorView()).contains("已有附件\n铭牌近照\n"));
    }

    @Test
    public void troubleAttachmentsAreReadOnlyAndLinkToTheOrders() {
        // A trouble report linked to SO0001 is added, with one file of its own and one slot-00
        // file on the order.
        JSONObject trouble = new JSONObject();
        trouble.put("id", "TR0001");
        trouble.put("serviceOrderId", "SO0001");
        trouble.put("status", "E0003");
        server.store().list("troubleReports").add(trouble);
        storeAttachment("TR0001", null);
        storeAttachment("SO0001", "00");

        AttachmentActivity screen = start(AttachmentActivity.getTroubleAttachmentIntent(
                RuntimeEnvironment.getApplication(), "TR0001", "SO0001", "02", "E0003"));
        waitUntil(() -> textOf(screen.getWindow().getDecorView()).contains("已有附件"));
        String text = textOf(screen.getWindow().getDecorView());
        // The trouble screen lists its own file after a link cell to the order, and hides the
        // upload button.
        assertTrue(text, text.contains("附件\n+\n跳转至服务订单查看故障图片\n已有附件\nTR0001照片\n"));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_create).getVisibility());

        // The link cell opens the order's attachment screen, which shows an add cell and the
        // order's own file.
        cell(screen, "跳转至服务订单查看故障图片").performClick();
        AttachmentActivity order = start(shadowOf(screen).getNextStartedActivity());
        waitUntil(() -> textOf(order.getWindow().getDecorView()).contains("已有附件"));
        text = textOf(order.getWindow().getDecorView());
        assertTrue(text, text.contains("添加\n已有附件\nSO0001照片\n"));
    }

    /**
     * Starts the order attachment screen and waits until the list has children and no layout is
     * pending, so cell lookups see rows that are laid out.
     */
    private static AttachmentActivity openOrder(String id, String serviceType, String state) {
        AttachmentActivity screen = start(AttachmentActivity.getOrderAttachmentIntent(
                RuntimeEnvironment.getApplication(), id, serviceType, state));
        waitUntil(() -> ((ViewGroup) screen.findViewById(R.id.recycler_view)).getChildCount() > 0
                && !screen.getWindow().getDecorView().isLayoutRequested());
        return screen;
    }

    /** A file the server already holds for an order. */
    private void storeAttachment(String orderId, String fileDesc) {
        JSONObject row = new JSONObject();
        // The store's id generator with prefix A gives each row its own id, and the video player
        // URL carries that id.
        row.put("id", server.store().newId("A"));
        row.put("orderId", orderId);
        row.put("fileDesc", fileDesc);
        row.put("fileName", orderId + "照片.jpg");
        // The body is a single byte; tests check names, codes and ids, not content.
        row.put("data", new byte[] {1});
        server.store().list("attachments").add(row);
    }

    /** Taps a photo cell, takes the picture in the camera screen and hands it back; gives its Uri. */
    private static android.net.Uri takePhoto(AttachmentActivity screen, View cell) {
        cell.performClick();
        // The cell tap starts the camera for a result.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        Intent shot = shoot(camera.intent);
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, shot);
        // The photo Uri travels in the result intent under extra_photo_uri.
        return shot.getParcelableExtra("extra_photo_uri");
    }

    private static Intent shoot(Intent intent) {
        // CameraActivity is driven directly: one press of the take button must leave RESULT_OK and
        // a result intent.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        camera.findViewById(R.id.camera_take_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        return shadowOf(camera).getResultIntent();
    }

    /** Records in the recorder screen; the device gives the recording a first frame, or none. */
    private static void recordVideo(AttachmentActivity screen, boolean withFrame) {
        cell(screen, "视频").performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        VideoRecorderActivity recorder = Robolectric.buildActivity(VideoRecorderActivity.class, request.intent).setup().get();
        // The recorder button is pressed twice, once to start and once to stop.
        recorder.findViewById(R.id.video_recorder_button).performClick();
        recorder.findViewById(R.id.video_recorder_button).performClick();
        Intent video = shadowOf(recorder).getResultIntent();
        if (withFrame) {
            // The frame is registered in the MediaMetadataRetriever shadow under the recording's
            // file path at time 1, so a frame can be read from that file.
            ShadowMediaMetadataRetriever.addFrame(video.getStringExtra("extra_file_path"), 1,
                    Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        }
        shadowOf(screen).receiveResult(request.intent, shadowOf(recorder).getResultCode(), video);
    }

    /** Confirms the upload and waits until the list has been reloaded. */
    private static void upload(AttachmentActivity screen) {
        // The upload button must open the confirm dialog, whose positive button starts the upload.
        screen.findViewById(R.id.btn_create).performClick();
        assertTrue(dialogText().contains("确认上传附件？"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The upload counts as done only when the success toast shows, no dialog remains open, and
        // the reloaded list shows the uploaded-files heading.
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()) && dialogText().isEmpty()
                && textOf(screen.getWindow().getDecorView()).contains("已有附件"));
    }

    /** The picture Glide put in a cell, or null while it loads. */
    private static Bitmap thumbnail(View cell) {
        // Any drawable other than a BitmapDrawable, including none, gives null.
        Drawable drawable = ((ImageView) cell.findViewById(R.id.image)).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** The list row or grid cell that shows this text, once it is laid out. */
    private static View cell(Activity activity, String text) {
        // The search repeats until the text is laid out, then climbs parents to the direct child
        // of the nearest RecyclerView, which is the row or grid cell that takes taps; for a nested
        // grid it stops at the inner grid.
        waitUntil(() -> find(activity.findViewById(R.id.recycler_view), text) != null);
        View view = find(activity.findViewById(R.id.recycler_view), text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the given string,
     * or null when no view matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
