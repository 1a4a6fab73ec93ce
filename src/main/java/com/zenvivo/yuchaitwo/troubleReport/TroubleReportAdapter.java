/*
 * Renders each TroubleReportItem as a labelled row whose content is always shown as read-only
 * text, with a required-field dot and a selection icon toggled from the item's flags.
 */
package com.zenvivo.yuchaitwo.troubleReport;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvivo.yuchaitwo.R;

public class TroubleReportAdapter extends BaseQuickAdapter<TroubleReportItem, BaseViewHolder> {

    public TroubleReportAdapter() {
        super(R.layout.item_trouble_shooting_report);
    }

    @Override
    protected void convert(BaseViewHolder helper, TroubleReportItem item) {
        helper.setText(R.id.text_label, item.getLabel());
        helper.setVisible(R.id.must_fill_dot, item.isMustFill());
        // The icon only marks editable rows; the content itself stays plain text.
        helper.setVisible(R.id.img_selection, item.getEditable());
        helper.setVisible(R.id.text_read_only, true);
        helper.setText(R.id.text_read_only, item.getContent());
    }
}
