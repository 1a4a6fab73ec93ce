/*
 * Full-screen, zoomable view of one attachment image, with optional rename and re-shoot actions.
 * Callers build the launch intent with getEditIntent or getReadOnlyIntent, and its extras decide
 * which toolbar menu appears. Renaming through the input dialog stores mNewTitle. A result from
 * CameraActivity stores mNewUri and mIsPhoto and shows the new image. The toolbar back button
 * returns RESULT_OK with these values when either the title or the URI changed, and
 * RESULT_CANCELED otherwise.
 */
package com.zenvivo.yuchaitwo.attachment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvivo.yuchaitwo.BaseActivity;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.camera.CameraActivity;
import com.zenvivo.yuchaitwo.glide.GlideApp;
import com.zenvivo.yuchaitwo.util.DialogUtil;

import io.rong.photoview.PhotoView;

public class AttachmentDetailActivity extends BaseActivity
        implements MenuItem.OnMenuItemClickListener, Toolbar.OnMenuItemClickListener {
    private static final String EXTRA_CAN_CHANGE_NAME = "extra_can_change_name";
    public static final String EXTRA_NEW_TITLE = "extra_new_title";
    public static final String EXTRA_NEW_FILE_URI = "extra_new_file_uri";
    public static final String EXTRA_NEW_IS_PHOTO = "extra_new_is_photo";
    private static final String EXTRA_FILENAME = "extra_filename";
    private static final String EXTRA_URI = "extra_uri";
    private static final String EXTRA_CAN_EDIT = "extra_can_edit";
    private static final int REQUEST_TAKE_PHOTO = 1000;

    Toolbar mToolbar;
    TextView mTextTitle;
    /**
     * True only when the camera result carried a photo URI rather than a gallery URI.
     */
    boolean mIsPhoto;
    /**
     * Stays null until the user confirms a new name; null means the title is unchanged.
     */
    String mNewTitle = null;
    /**
     * Stays null until a camera result arrives; null means the image is unchanged.
     */
    Uri mNewUri = null;
    private PhotoView mImage;

    /**
     * uri must be non-null because it is turned into a string right away; canChangeName picks the
     * rename menu over the plain edit menu.
     */
    public static Intent getEditIntent(Context ctx, String name, Uri uri, boolean canChangeName) {
        Intent intent = new Intent(ctx, AttachmentDetailActivity.class);
        intent.putExtra(EXTRA_FILENAME, name);
        intent.putExtra(EXTRA_URI, uri.toString());
        intent.putExtra(EXTRA_CAN_EDIT, true);
        intent.putExtra(EXTRA_CAN_CHANGE_NAME, canChangeName);
        return intent;
    }

    /**
     * Both flags are false, so initNavbar inflates no menu and the screen is view-only.
     */
    public static Intent getReadOnlyIntent(Context ctx, String name, Uri uri) {
        Intent intent = new Intent(ctx, AttachmentDetailActivity.class);
        intent.putExtra(EXTRA_FILENAME, name);
        intent.putExtra(EXTRA_URI, uri.toString());
        intent.putExtra(EXTRA_CAN_EDIT, false);
        intent.putExtra(EXTRA_CAN_CHANGE_NAME, false);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_detail);
        initNavbar();

        mImage = (PhotoView) findViewById(R.id.image);

        // The URI travels as a string extra and is parsed back here before Glide loads it.
        GlideApp.with(this).load(Uri.parse(getIntent().getStringExtra(EXTRA_URI))).into(mImage);
    }

    private void initNavbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTextTitle = (TextView) findViewById(R.id.toolbar_title);
        ImageView btnNavBack = (ImageView) findViewById(R.id.btn_nav_back);

        mTextTitle.setText(getIntent().getStringExtra(EXTRA_FILENAME));

        btnNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                // One change is enough to send RESULT_OK; the unchanged value is sent as null,
                // e.g. a rename alone returns the new title and a null URI.
                if (mNewTitle == null && mNewUri == null) {
                    setResult(RESULT_CANCELED);
                } else {
                    result.putExtra(EXTRA_NEW_TITLE, mNewTitle);
                    result.putExtra(EXTRA_NEW_FILE_URI, mNewUri);
                    result.putExtra(EXTRA_NEW_IS_PHOTO, mIsPhoto);
                    setResult(RESULT_OK, result);
                }
                finish();
            }
        });

        // Rename permission wins over the edit flag, since getEditIntent sets EXTRA_CAN_EDIT to
        // true in every case.
        if (getIntent().getBooleanExtra(EXTRA_CAN_CHANGE_NAME, false)) {
            mToolbar.inflateMenu(R.menu.attachment_detail_custom);
            mToolbar.setOnMenuItemClickListener(this);
        } else if (getIntent().getBooleanExtra(EXTRA_CAN_EDIT, false)) {
            mToolbar.inflateMenu(R.menu.attachment_detail_edit);
            mToolbar.setOnMenuItemClickListener(this);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Both menus route here; any item without a case is ignored.
        Intent intent;
        switch (item.getItemId()) {
            case R.id.btn_modify_name:
                DialogUtil.showInputDialog(this, "修改文件名称", new DialogUtil.InputCallback() {
                    @Override
                    public void onInputConfirmed(String content) {
                        mTextTitle.setText(content);
                        mNewTitle = content;
                    }
                });
                break;
            case R.id.btn_take_photo:
                intent = CameraActivity.getStartIntent(this);
                startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Anything other than RESULT_OK, such as a cancelled camera, leaves the stored changes
        // untouched; a RESULT_OK result must carry data.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                Uri photoUri = data.getParcelableExtra("extra_photo_uri");
                Uri galleryUri = data.getParcelableExtra("extra_gallery_uri");
                // The photo URI is preferred over the gallery URI; if both are null, mNewUri goes
                // back to null and a rename alone decides the result.
                mNewUri = photoUri != null ? photoUri : galleryUri;
                mIsPhoto = photoUri != null;
                // The new image is set directly on the view rather than loaded through Glide.
                mImage.setImageURI(mNewUri);
                break;
        }
    }
}
