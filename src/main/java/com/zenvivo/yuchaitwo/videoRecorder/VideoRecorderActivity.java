/*
 * Records one video with the camera that CameraPreviewActivity opens, borrowing its mCamera and
 * mPreview. A single button toggles: mRecorder is non-null exactly while recording, and every exit
 * from recording goes through releaseRecorder, which frees the recorder and locks the camera back
 * for the preview. The result stays cancelled unless a stop succeeds.
 */
package com.zenvivo.yuchaitwo.videoRecorder;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.zenvivo.yuchaitwo.camera.CameraPreviewActivity;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.util.Constant;
import com.zenvivo.yuchaitwo.util.ToastUtil;

import java.io.File;
import java.io.IOException;

/**
 * Video recorder with a live preview. 录制 starts a MediaRecorder writing an .mp4 under
 * Constant.Path.FILE_PATH; 停止 ends it and returns the file's absolute path as the String extra
 * "extra_file_path". Back returns RESULT_CANCELED.
 */
public class VideoRecorderActivity extends CameraPreviewActivity {

    private Button mRecordButton;
    private MediaRecorder mRecorder;
    private File mVideoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_recorder);
        // Set before anything else so that a failed start, a discarded recording or back all leave
        // the caller with RESULT_CANCELED and no path.
        setResult(RESULT_CANCELED);

        showPreviewIn((SurfaceView) findViewById(R.id.video_recorder_preview));

        mRecordButton = (Button) findViewById(R.id.video_recorder_button);
        mRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecorder == null) {
                    startRecording();
                } else {
                    stopRecording();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Leaving the screen mid-recording drops the recording.
        if (mRecorder != null) {
            // Release first so the camera is relocked, then drop the partial file and restore the
            // label so a resumed screen starts afresh.
            releaseRecorder();
            mVideoFile.delete();
            mRecordButton.setText("录制");
        }
        super.onPause();
    }

    private void startRecording() {
        // Constant.Path.FILE_PATH is not created here; if it is missing, prepare fails and the
        // catch below runs.
        mVideoFile = new File(Constant.Path.FILE_PATH, "VID_" + System.currentTimeMillis() + ".mp4");
        mRecorder = new MediaRecorder();
        if (mCamera != null) {
            // The camera must be unlocked for MediaRecorder to use it; releaseRecorder locks it
            // again.
            mCamera.unlock();
            mRecorder.setCamera(mCamera);
        }
        // MediaRecorder needs the sources before setOutputFormat, and the encoders and output file
        // after it; another order throws IllegalStateException.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mRecorder.setOutputFile(mVideoFile.getAbsolutePath());
        mRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseRecorder();
            mVideoFile.delete();
            ToastUtil.show(this, "无法开始录制");
            return;
        }
        mRecordButton.setText("停止");
    }

    private void stopRecording() {
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // Thrown when stop comes before any data was recorded.
            e.printStackTrace();
            releaseRecorder();
            mVideoFile.delete();
            mRecordButton.setText("录制");
            ToastUtil.show(this, "录制时间太短");
            return;
        }
        releaseRecorder();
        try {
            // A recorder that wrote nothing still leaves the file the caller expects.
            if (!mVideoFile.exists()) {
                mVideoFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent result = new Intent();
        result.putExtra("extra_file_path", mVideoFile.getAbsolutePath());
        setResult(RESULT_OK, result);
        finish();
    }

    private void releaseRecorder() {
        // reset before release returns the recorder to its idle state; nulling mRecorder is what
        // makes the next tap start a new recording.
        mRecorder.reset();
        mRecorder.release();
        mRecorder = null;
        if (mCamera != null) {
            mCamera.lock();
        }
    }
}
