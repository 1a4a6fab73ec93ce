// Stand-in for RongCloud's PhotoView (io.rong.photoview): an ImageView for showing one picture
// whole, usable in layouts.
package io.rong.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its picture scaled to fit, centred.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
