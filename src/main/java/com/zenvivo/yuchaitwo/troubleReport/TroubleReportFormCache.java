/*
 * Keeps a draft of one trouble report, with its opinion and comments, as JSON in preferences under
 * the report ID. isExist loads the stored draft into a field and checks it; the getters only
 * return what that load found, so they give null until isExist has been called. saveForm writes a
 * new draft without refreshing the loaded one.
 */
package com.zenvivo.yuchaitwo.troubleReport;

import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.model.TroubleReportDetail;
import com.zenvivo.yuchaitwo.util.GsonUtils;

import java.util.List;

public class TroubleReportFormCache {

    private String id;

    private TroubleReportForm reportForm;

    public TroubleReportFormCache(String id) {
        this.id = id;
    }

    public boolean isExist(String status) {

        reportForm = getTroubleReportForm();

        // A draft counts only if it belongs to this ID and was saved while the report had the same
        // status, so after a status change isExist returns false.
        if(reportForm != null
                && reportForm.troubleReport != null
                && id.equals(reportForm.troubleReport.id)
                && status.equals(reportForm.troubleReport.status)){
            return true;
        }
        return false;
    }

    public void saveForm(TroubleReport troubleReport, String opinion, List<TroubleReportDetail.Opinion> comments) {
        TroubleReportForm form = new TroubleReportForm(troubleReport, opinion, comments);
        PreferenceHelper.getInstance().putTroubleReport(id, GsonUtils.toJsonObj(form));
    }

    private TroubleReportForm getTroubleReportForm(){
        String jsonStr = PreferenceHelper.getInstance().getTroubleReport(id);
        return jsonStr != null && jsonStr.isEmpty() ? null : GsonUtils.fromJsonToObj(jsonStr, TroubleReportForm.class);
    }

    public TroubleReport getTroubleReport(){
        return reportForm == null ? null : reportForm.troubleReport;
    }

    public List<TroubleReportDetail.Opinion> getComments() {
        return reportForm == null ? null : reportForm.comments;
    }

    public String getOpinion() {
        return reportForm == null ? null : reportForm.opinion;
    }

    public void remove() {
        // A null ID leaves preferences untouched.
        if(id != null) {
            PreferenceHelper.getInstance().removeTroubleReport(id);
        }
    }

    class TroubleReportForm {

        TroubleReportForm(TroubleReport troubleReport, String opinion, List<TroubleReportDetail.Opinion> comments) {
            this.troubleReport = troubleReport;
            this.opinion = opinion;
            this.comments = comments;
        }

        TroubleReport troubleReport;
        String opinion;
        List<TroubleReportDetail.Opinion> comments;
    }
}
