/*
 * Lets the user edit up to five frequently used plate numbers. Stored values fill five text
 * fields, and Save normalizes each field and stores all five as one joined string, keyed by
 * username, in the global preferences.
 */
package com.zenvivo.yuchaitwo.station;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvivo.yuchaitwo.BaseActivity;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;

import java.util.ArrayList;

public class StationUserPlateNumbersSettingActivity extends BaseActivity {

    protected void initNavbar() {
        setNavbarTitle("常用车牌号");
        setNavbarBackButtonVisible(true);
        getNavbarBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.station_user_plate_numbers_setting);

        initNavbar();

        // Only the first five stored entries are shown; any field without a stored value stays as
        // laid out.
        String[] plateNumbers = PreferenceHelper.getInstance().getPlateNumbers();
        if (plateNumbers.length > 0) {
            ((EditText)findViewById(R.id.plate_number_1)).setText(plateNumbers[0]);
        }

        if (plateNumbers.length > 1) {
            ((EditText)findViewById(R.id.plate_number_2)).setText(plateNumbers[1]);
        }

        if (plateNumbers.length > 2) {
            ((EditText)findViewById(R.id.plate_number_3)).setText(plateNumbers[2]);
        }

        if (plateNumbers.length > 3) {
            ((EditText)findViewById(R.id.plate_number_4)).setText(plateNumbers[3]);
        }

        if (plateNumbers.length > 4) {
            ((EditText)findViewById(R.id.plate_number_5)).setText(plateNumbers[4]);
        }

        // 保存
        Button saveButton = (Button)findViewById(R.id.save_plate_numbers_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five fields are always written, including empty ones, so positions are kept.
                // If only the first field holds A1, the stored string is "A1<><><><>".
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(getPlateNumber(R.id.plate_number_1));
                arrayList.add(getPlateNumber(R.id.plate_number_2));
                arrayList.add(getPlateNumber(R.id.plate_number_3));
                arrayList.add(getPlateNumber(R.id.plate_number_4));
                arrayList.add(getPlateNumber(R.id.plate_number_5));

                SharedPreferences.Editor editor = PreferenceHelper.getInstance().getLocalGlobalData().edit();
                // The key includes the username, so each account on the device keeps its own list.
                String key = "plate_numbers$" + PreferenceHelper.getInstance().getUsername();
                editor.putString(key, TextUtils.join("<>", arrayList));
                // apply writes asynchronously and returns at once, so the screen can finish
                // immediately afterwards.
                editor.apply();
                finish();
            }
        });
    }

    /**
     * Trims surrounding spaces and upper-cases letters, so " ab123 " is saved as "AB123".
     */
    private String getPlateNumber(int viewId) {
        EditText editText = (EditText) findViewById(viewId);
        String res = editText.getText().toString().trim();
        return res.toUpperCase();
    }
}
