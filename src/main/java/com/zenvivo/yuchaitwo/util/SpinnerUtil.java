/*
 * Fills a Spinner with items shown through the default_spinner_item layout. The two-array
 * overloads also return a map from each shown item to the value at the same index, so a selected
 * item can be looked up later.
 */
package com.zenvivo.yuchaitwo.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.zenvivo.yuchaitwo.R;

import java.util.HashMap;

public class SpinnerUtil {

    public static <V> void adapt(Activity activity, int spinnerResId, V[] objects) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerResId);
        ArrayAdapter<V> stringArrayAdapter = new ArrayAdapter<V>(activity, R.layout.default_spinner_item, objects);
        spinner.setAdapter(stringArrayAdapter);
    }

    public static <D, V> HashMap<D, V> adapt(Activity activity, int spinnerResId, D[] objectsDes, V[] objectsInt) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerResId);
        ArrayAdapter<D> stringArrayAdapter = new ArrayAdapter<D>(activity, R.layout.default_spinner_item, objectsDes);
        spinner.setAdapter(stringArrayAdapter);

        HashMap<D, V> map = new HashMap<>();
        // Pairs by index over objectsDes. A shorter objectsInt throws
        // ArrayIndexOutOfBoundsException, extra values are ignored, and a repeated display item
        // keeps only its last value.
        for (int i = 0; i < objectsDes.length; i++) {
            map.put(objectsDes[i], objectsInt[i]);
        }
        return map;
    }

    public static <D, V> HashMap<D, V> adapt(Context context, Spinner spinner, D[] objectsDes, V[] objectsInt) {
        ArrayAdapter<D> stringArrayAdapter = new ArrayAdapter<D>(context, R.layout.default_spinner_item, objectsDes);
        spinner.setAdapter(stringArrayAdapter);

        HashMap<D, V> map = new HashMap<>();
        for (int i = 0; i < objectsDes.length; i++) {
            map.put(objectsDes[i], objectsInt[i]);
        }
        return map;
    }
}
