/*
 * Activity that closes itself in onCreate without setting any layout.
 */
package com.zenvivo.yuchaitwo;

import android.app.Activity;
import android.os.Bundle;

public class EmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
