package com.zenvivo.yuchaitwo.model;

import com.zenvivo.yuchaitwo.troubleReport.TroubleReport;

import java.util.List;

/**
 * Data block of failure-report-detail: the report itself (a single object, despite the name
 * results) and the review opinions given on it so far.
 */
public class TroubleReportDetail {
    private String code;
    private String message;
    private TroubleReport results;
    private List<Opinion> opinion;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public TroubleReport getResults() {
        return results;
    }

    public List<Opinion> getOpinion() {
        return opinion;
    }

    /**
     * One review opinion. submitTime is "yyyyMMddHHmmss" in UTC.
     */
    public static class Opinion {
        private String reviewer;
        private String submitTime;
        private String content;

        public String getReviewer() {
            return reviewer;
        }

        public String getSubmitTime() {
            return submitTime;
        }

        public String getContent() {
            return content;
        }
    }
}
