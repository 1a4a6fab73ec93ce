/*
 * Shows a list of strings passed in as JSON text and lets the user pick one row. The picked
 * zero-based position goes back to the caller under the "SELECT_POSTION" extra. Callers build the
 * launch intent with getStartIntent and start it for a result. A result of -2 is set in onCreate,
 * before any tap, so leaving without a pick still returns RESULT_OK, carrying -2.
 */
package com.zenvivo.yuchaitwo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvivo.yuchaitwo.adapter.SelectUtilAdapter;

import java.util.List;

public class SelectUtilActivity extends BaseActivity {

    private static final String SELECT_LIST = "SELECT_LIST";
    public static final int SELECT_UTIL_ACTIVITY_CODE = 1001;

    private List<String> selectList;
    private ListView listview;

    /**
     * selectList here is the JSON array text, not a list; onCreate parses it into the selectList
     * field.
     */
    public static Intent getStartIntent(Context context, String selectList) {
        Intent intent = new Intent(context, SelectUtilActivity.class);
        intent.putExtra(SELECT_LIST, selectList);
        return intent;
    }

    private void initNavbar() {
        TextView tvTitle = (TextView) findViewById(R.id.navbar_title);
        tvTitle.setText(getString(R.string.business_service_type));

        ImageButton imbBack = (ImageButton) findViewById(R.id.navbar_back_button);
        imbBack.setVisibility(View.VISIBLE);
        imbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_util);
        String data = getIntent().getStringExtra(SELECT_LIST);
        // Expects a JSON array of strings, e.g. ["A","B","C"] gives a three-row list whose rows
        // map to positions 0, 1 and 2.
        selectList = JSON.parseArray(data, String.class);
        listview = (ListView) findViewById(R.id.listview);
        initNavbar();

        SelectUtilAdapter selectUtilAdapter =  new SelectUtilAdapter(selectList, this);
        listview.setAdapter(selectUtilAdapter);
        // Presets RESULT_OK with -2 so that the navbar back button, which only calls finish(),
        // still reports "no selection"; a tap below overwrites this result.
        Intent intent = new Intent();
        intent.putExtra("SELECT_POSTION", -2);
        setResult(RESULT_OK, intent);
        // A tap checks the row's radio button, replaces the preset result with the tapped index
        // and closes the screen at once.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((RadioButton)view.findViewById(R.id.radio_button)).setChecked(true);
                Intent intent = new Intent();
                intent.putExtra("SELECT_POSTION", position);
                setResult(RESULT_OK, intent);
                finish();
            }

        });

    }

}
