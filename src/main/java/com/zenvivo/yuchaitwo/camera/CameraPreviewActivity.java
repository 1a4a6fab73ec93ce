/*
 * Ties the camera's lifetime to the screen: the camera is opened on resume and released on pause,
 * and the preview starts only once both the camera and the surface exist. Both onResume and
 * surfaceCreated call startPreview, so whichever of the two comes last starts it.
 */
package com.zenvivo.yuchaitwo.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenvivo.yuchaitwo.BaseActivity;

import java.io.IOException;

/**
 * A screen with the camera's live preview: the camera is opened while the screen is in front and
 * shown in the SurfaceView given to {@link #showPreviewIn}.
 */
public abstract class CameraPreviewActivity extends BaseActivity implements SurfaceHolder.Callback {

    protected SurfaceView mPreview;
    protected Camera mCamera;
    /**
     * True between surfaceCreated and surfaceDestroyed; startPreview does nothing until it is set.
     */
    private boolean mSurfaceReady;

    protected void showPreviewIn(SurfaceView preview) {
        mPreview = preview;
        mPreview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws when the camera is busy or absent. mCamera then stays null, and
            // subclasses must check it.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
            mCamera = null;
        }
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            // Released on pause so other apps can use the camera while this screen is in the
            // background.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
    }

    protected void startPreview() {
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mPreview.getHolder());
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
