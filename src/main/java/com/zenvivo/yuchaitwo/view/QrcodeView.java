/*
 * Builds a view that inflates the QR code layout into itself and loads the image found at the API
 * host joined with the QR path, both string resources, into its ImageView through Glide.
 */
package com.zenvivo.yuchaitwo.view;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.glide.GlideApp;

public class QrcodeView extends LinearLayout {
    public QrcodeView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.qrcode_dialog,this);
        Uri uri = Uri.parse(context.getString(R.string.yccsapi_host) + context.getString(R.string.qrcode_url));
        ImageView imageView = findViewById(R.id.qrcode);
        GlideApp.with(context)
                .load(uri)
                .into(imageView);
    }
}
