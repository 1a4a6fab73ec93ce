package com.zenvivo.yuchaitwo.util;

import com.zenvivo.yuchaitwo.application.YCApplication;

public class Constant {

    public static class GooutOrderList {
        public static final String TODO = "D";
        public static final String DONE = "Y";
    }

    /**
     * 服务单状态
     */
    public static class RequestOrder {
        public static final String NEW_BILL = "E0001";//新建
        public static final String NEED_OFFICE_DISTRIBUTE = "E0002";//提交等待办事处分配
        public static final String REFUSED = "E0003";//已拒绝
        public static final String HANDLING = "E0004";//待网点受理
        public static final String FINISHED = "E0005";//服务完成
        public static final String NEED_OFFICE_RESPONSE = "E0006";//待办事处回访
        public static final String NEED_STATION_RESPONSE = "E0007";//待网点回访
        public static final String CANCEL = "E0008";//作废
    }

    /**
     * 出差单状态
     */
    public static class OutgoingBill {
        /**
         * These codes reuse the same strings as RequestOrder with different meanings, so compare a
         * status only against its own bill type.
         */
        public static final String NEW = "E0001";//新建
        public static final String SUBMIT = "E0002";//提交等待办事处审批
        public static final String OFFICE_APPROVAL = "E0003";
        public static final String STATION_HANDLING = "E0004";
        public static final String OFFICE_APPROVAL_REFUSED = "E0005";
        public static final String CANCEL = "E0006";//作废
        public static final String GO_OUT_FINISHED = "E0007";
        public static final String MILEAGE_APPROVAL = "E0008";
        public static final String MILEAGE_APPROVAL_PASS = "E0009";
        public static final String ALL_FINISHED = "E0010";
    }

    /**
     * 返回信息code
     */
    public static class Code {
        public static final String ERROR = "E";
        public static final String SUCESSS = "S";
    }

    public static class Text {
        /**
         * Keep these labels in the same order as orderTypeTexts, so a position chosen from this
         * list picks the same entry there.
         */
        public static final String CREATE_SERVICE_ORDER_SELECT_LIST = "[\"首保服务单\",\"维修服务单\",\"调试服务单\",\"船机服务单\",\"发电机组调试单\",\"质量整改服务单\",\"售前整改服务单\",\"强保服务单\",\"服务活动单\",\"专项保养单\",\"自费保养单\",\"全部类型\"]";
        /**
         * Parallel to orderTypeNums by index: both arrays must keep the same length and order, or
         * a label resolves to the wrong type code.
         */
        public static final String[] orderTypeTexts = {"首保服务单", "维修服务单", "调试服务单", "船机服务单", "发电机组调试单", "质量整改服务单", "售前整改服务单", "强保服务单", "服务活动单", "专项保养单", "自费保养单","全部类型"};
        public static final String[] orderTypeNums = {"YG01", "YG02", "YG03", "YG04", "YG05", "YG06", "YG07", "YG11", "YG12", "YG13", "YG14",""};
    }

    public static class Path {
        /**
         * Resolved once, when Path is first used, so the application instance must already exist
         * by then.
         */
        public static final String CACHE_PATH = YCApplication.getInstance().getExternalFilesDir("cache").getAbsolutePath();
        public static final String FILE_PATH = YCApplication.getInstance().getExternalFilesDir("file").getAbsolutePath();

    }
}
