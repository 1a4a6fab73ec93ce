/*
 * Builds on the preview base class: it points the preview at the layout's surface, and its two
 * buttons lead either to a shot through the open camera or to a gallery pick. A shot's bytes are
 * written to a file and stamped with the capture time before the file Uri is returned. A failed
 * save re-enables the button and restarts the preview so the user can try again. The gallery pick
 * comes back in onActivityResult, which passes the chosen Uri on and finishes.
 */
package com.zenvivo.yuchaitwo.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;

import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.util.Constant;
import com.zenvivo.yuchaitwo.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Camera screen with a live preview. 拍照 saves a JPEG under Constant.Path.FILE_PATH, stamped with
 * the EXIF DateTime of the shot, and returns its file Uri as "extra_photo_uri". 相册 picks an image
 * and returns its Uri as "extra_gallery_uri". Back returns RESULT_CANCELED.
 */
public class CameraActivity extends CameraPreviewActivity {

    /**
     * Request code that identifies the gallery pick in onActivityResult.
     */
    private static final int REQUEST_GALLERY = 1;

    /**
     * Disabled while a shot is in progress, so a second tap cannot start another takePicture.
     */
    private View mTakeButton;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, CameraActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // Set first so that leaving by back, or a gallery pick that returns nothing, reports a
        // cancel.
        setResult(RESULT_CANCELED);

        showPreviewIn((SurfaceView) findViewById(R.id.camera_preview));

        mTakeButton = findViewById(R.id.camera_take_button);
        mTakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        findViewById(R.id.camera_gallery_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUEST_GALLERY);
            }
        });
    }

    private void takePicture() {
        // mCamera is null when the base class could not open the camera.
        if (mCamera == null) {
            ToastUtil.show(this, "无法打开相机");
            return;
        }
        // Re-enabled only when the save fails; a successful save finishes the screen.
        mTakeButton.setEnabled(false);
        // Only the JPEG callback is given, with no shutter or raw callback.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                File file = savePhoto(data, new Date());
                if (file == null) {
                    ToastUtil.show(CameraActivity.this, "保存照片失败");
                    mTakeButton.setEnabled(true);
                    // takePicture stops the preview, so it has to be started again before another
                    // shot.
                    startPreview();
                    return;
                }
                Intent result = new Intent();
                result.putExtra("extra_photo_uri", Uri.fromFile(file));
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    /**
     * Writes the camera's JPEG bytes, or a blank picture of the preview size when the camera gave
     * none, then sets the EXIF DateTime ("yyyy:MM:dd HH:mm:ss") to the time taken.
     */
    private File savePhoto(byte[] data, Date takenAt) {
        // Named from the capture time in milliseconds.
        File file = new File(Constant.Path.FILE_PATH, "IMG_" + takenAt.getTime() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                if (data != null && data.length > 0) {
                    out.write(data);
                } else {
                    Camera.Size size = mCamera.getParameters().getPreviewSize();
                    Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    bitmap.recycle();
                }
            } finally {
                out.close();
            }
            // EXIF is edited only after the stream is closed, because saveAttributes rewrites the
            // saved file.
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_DATETIME,
                    new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(takenAt));
            exif.saveAttributes();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written file is removed so no broken image remains, and the caller gets
            // null.
            file.delete();
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data Uri, leaves the screen open with the cancel result
        // set in onCreate.
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent result = new Intent();
            result.putExtra("extra_gallery_uri", data.getData());
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
