/*
 * Shows the existing opinion comments of a trouble report and optionally takes a new opinion,
 * handing the text back to the caller. Callers build the Intent with getStartIntent, which packs
 * the comments as a JSON string. onCreate finds the views, wires the navbar and then unpacks the
 * extras in initView. Saving returns the input text under EXTRA_INPUT_OPINION with RESULT_OK,
 * while the back button closes without setting a result.
 */
package com.zenvivo.yuchaitwo.troubleReport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.zenvivo.yuchaitwo.BaseActivity;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.model.TroubleReportDetail;
import com.zenvivo.yuchaitwo.util.GsonUtils;

import java.lang.reflect.Type;
import java.util.List;

public class TroubleOpinionActivity extends BaseActivity {
    public static final String EXTRA_INPUT_OPINION = "extra_input_opinion";
    private static final String EXTRA_EDITABLE = "extra_editable";
    private static final String EXTRA_CONTENT = "extra_content";
    private static final String EXTRA_COMMENTS = "extra_comments";

    private EditText mInputComment;

    private boolean isEditable;

    private List<TroubleReportDetail.Opinion> comments;

    private RecyclerView mCommentList;

    private TroubleOpinionAdapter mAdapter;

    /**
     * Comments travel as a JSON string and are rebuilt in initView with a TypeToken, which carries
     * the generic list type.
     */
    public static Intent getStartIntent(Context context, boolean editable, String content, List<TroubleReportDetail.Opinion> comments) {
        Intent intent = new Intent(context, TroubleOpinionActivity.class);
        intent.putExtra(EXTRA_EDITABLE, editable);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_COMMENTS, GsonUtils.toJsonList(comments));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_office_comment);

        // Views must be found first, since both later steps use mInputComment.
        findViews();
        initNavbar();
        initView();
    }

    private void findViews() {
        mInputComment = findViewById(R.id.edit_comment);
        mCommentList = findViewById(R.id.list_comment);
    }

    private void initNavbar() {
        setNavbarTitle("流程意见");
        setNavbarBackButtonVisible(true);
        getNavbarBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setNavbarRightText("保存");
        getNavbarRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is returned even when the field is hidden, so a read-only screen hands back
                // the prefilled content.
                Intent intent = new Intent();
                intent.putExtra(EXTRA_INPUT_OPINION, mInputComment.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initView() {
        // Defaults to false, so an Intent not built by getStartIntent gives a read-only screen.
        isEditable = getIntent().getBooleanExtra(EXTRA_EDITABLE, false);
        Type type = new TypeToken<List<TroubleReportDetail.Opinion>>() {}.getType();
        comments = GsonUtils.fromJsonToList(getIntent().getStringExtra(EXTRA_COMMENTS), type);

        if (!isEditable) {
            mInputComment.setVisibility(View.GONE);
        }

        String content = getIntent().getStringExtra(EXTRA_CONTENT);
        // Null or empty content leaves the field as laid out.
        if (content != null && !content.isEmpty()) {
            mInputComment.setText(content);
        }

        mAdapter = new TroubleOpinionAdapter();
        mCommentList.setAdapter(mAdapter);
        mCommentList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setNewData(comments);
    }
}
