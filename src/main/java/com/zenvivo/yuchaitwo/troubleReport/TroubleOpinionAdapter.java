/*
 * Binds each opinion to a list row showing reviewer, submit time and content, with the time passed
 * through DateUtils together with a "yyyy-MM-dd HH:mm:ss" pattern.
 */
package com.zenvivo.yuchaitwo.troubleReport;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.model.TroubleReportDetail;
import com.zenvivo.yuchaitwo.util.DateUtils;

public class TroubleOpinionAdapter extends BaseQuickAdapter<TroubleReportDetail.Opinion, BaseViewHolder> {
    public TroubleOpinionAdapter() {
        // One row of the comment item layout is built per opinion in the data set.
        super(R.layout.item_trouble_shooting_report_comment);
    }

    @Override
    protected void convert(BaseViewHolder helper, TroubleReportDetail.Opinion item) {
        helper.setText(R.id.text_reviewer, item.getReviewer());
        helper.setText(R.id.text_time, DateUtils.normalDateStringToString("yyyy-MM-dd HH:mm:ss", item.getSubmitTime()));
        helper.setText(R.id.text_comment, item.getContent());
    }
}
