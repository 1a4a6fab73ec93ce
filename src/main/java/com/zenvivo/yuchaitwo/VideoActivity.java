package com.zenvivo.yuchaitwo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays one video, either a remote URL or a local file path, with the standard playback controls.
 */
public class VideoActivity extends BaseActivity {

    private VideoView mVideoView;

    public static Intent getStartIntent(Context context, String source) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("extra_source", source);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        mVideoView = (VideoView) findViewById(R.id.video_view);
        mVideoView.setMediaController(new MediaController(this));
        // setVideoPath parses the string as a Uri, so an http URL and a plain path both work.
        mVideoView.setVideoPath(getIntent().getStringExtra("extra_source"));
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }
}
