package com.zenvivo.yuchaitwo.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds constant code-to-label lookup maps, among them those for order status, trouble report
 * status, trade and service types, mileage units, vehicle usage and provinces.
 */
public class Constant {

    public static final String EMPTY = "";

    /**
     * Keys skip codes, so get on an absent one such as "E0002" returns null and callers need a
     * fallback. Double-brace initialisation creates an anonymous HashMap subclass, and the map
     * stays mutable for every caller.
     */
    public static HashMap<String, String> ServiceOrderStatusMap = new HashMap<String, String>() {{
        put("E0001", "新建");
        put("E0004", "已作废");
        put("E0005", "信息审核");
        put("E0007", "财务已审核");
        put("E0008", "已生成结算单");
        put("E0019", "财务审核");
        put("E0020", "退回至服务站");
        put("E0021", "退回至信息审核");
    }};

    /**
     * Codes overlap with ServiceOrderStatusMap but name different states. For example, "E0004" is
     * 已作废 there and 服务经理审核 here, so a code must be looked up in the map for its own document kind.
     */
    public static HashMap<String, String> troubleReportStatusMap = new HashMap<String, String>() {
        {
            put("E0001", "新建");
            put("E0002", "已作废");
            put("E0003", "技术工程师确认");
            put("E0004", "服务经理审核");
            put("E0005", "退回至服务站");
            put("E0006", "办事处归档");
            put("E0007", "服务中心审核");
            put("E0008", "办事处处理");
            put("E0009", "服务中心归档");
            put("E0010", "服务业务领导审核");
            put("E0011", "服务中心处理");
        }
    };
    /**
     * Same labels as serviceTypeName, keyed by the YG form instead of the two-digit code. Adding a
     * type means updating all four type maps together.
     */
    public static HashMap<String, String> tradeTypeName = new HashMap<String, String>() {
        {
            put("YG01", "首保服务单");
            put("YG02", "维修服务单");
            put("YG03", "调试服务单");
            put("YG04", "船机服务单");
            put("YG05", "发电机组调试单");
            put("YG06", "质量整改服务单");
            put("YG07", "售前整改服务单");
            put("YG11", "强保服务单");
            put("YG12", "服务活动单");
            put("YG13", "专项保养单");
            put("YG14", "自费保养单");
        }
    };

    public static HashMap<String, String> serviceTypeName = new HashMap<String, String>() {
        {
            put("01", "首保服务单");
            put("02", "维修服务单");
            put("03", "调试服务单");
            put("04", "船机服务单");
            put("05", "发电机组调试单");
            put("06", "质量整改服务单");
            put("07", "售前整改服务单");
            put("11", "强保服务单");
            put("12", "服务活动单");
            put("13", "专项保养单");
            put("14", "自费保养单");
        }
    };

    /**
     * This is the inverse of serviceTypeYgToNumber, so both must hold the same eleven pairs. Codes
     * 08 to 10 are absent from both. Example: "YG11" gives "11", which serviceTypeName labels
     * 强保服务单.
     */
    public static HashMap<String, String> serviceType = new HashMap<String, String>() {
        {
            put("YG01", "01");
            put("YG02", "02");
            put("YG03", "03");
            put("YG04", "04");
            put("YG05", "05");
            put("YG06", "06");
            put("YG07", "07");
            put("YG11", "11");
            put("YG12", "12");
            put("YG13", "13");
            put("YG14", "14");
        }
    };

    /**
     * Maps the two-digit code to the YG form, e.g. "13" to "YG13".
     */
    public static HashMap<String, String> serviceTypeYgToNumber = new HashMap<String, String>() {
        {
            put("01", "YG01");
            put("02", "YG02");
            put("03", "YG03");
            put("04", "YG04");
            put("05", "YG05");
            put("06", "YG06");
            put("07", "YG07");
            put("11", "YG11");
            put("12", "YG12");
            put("13", "YG13");
            put("14", "YG14");
        }
    };

    /**
     * Holds only "01" and "02", so any other code returns null.
     */
    public static HashMap<String, String> mileUnitMap = new HashMap<String, String>() {
        {
            put("01", "H");
            put("02", "KM");
        }
    };

    /**
     * LinkedHashMap iterates categories in the listed order, and each inner ArrayList keeps its
     * items in order too.
     */
    public static LinkedHashMap<String, List<String>> usageMap = new LinkedHashMap<String, List<String>>() {
        {
            put("乘用车", new ArrayList<String>() {
                {
                    add("乘用车");
                    add("皮卡");
                }
            });
            put("船机", new ArrayList<String>() {
                {
                    add("主机");
                    add("辅机");
                }
            });
            put("单机", new ArrayList<String>() {
                {
                    add("其他");
                    add("机组");
                }
            });
            put("工程机", new ArrayList<String>() {
                {
                    add("压路机");
                    add("叉车");
                    add("工程机械(其它)");
                    add("挖掘机");
                    add("矿用车");
                    add("空压机");
                    add("装载机");
                    add("钻机");
                }
            });
            put("卡车", new ArrayList<String>() {
                {
                    add("专用车");
                    add("公路");
                    add("军用");
                    add("工程");
                }
            });
            put("客车", new ArrayList<String>() {
                {
                    add("公交");
                    add("客车(其它）");
                    add("客运");
                    add("旅游车");
                    add("校车");
                    add("通勤车");
                }
            });
            put("农机", new ArrayList<String>() {
                {
                    add("农机(其它)");
                    add("拖拉机");
                    add("收割机");
                }
            });
        }
    };

    /**
     * Codes are strings so the leading zero is kept, and "011" and "11" are different keys. final
     * fixes only the reference, so put still changes the contents.
     */
    public static final HashMap<String, String> PROVINCE = new HashMap<String, String>() {{
        put("011", "北京市");
        put("012", "天津市");
        put("013", "河北省");
        put("014", "山西省");
        put("015", "内蒙区");
        put("021", "辽宁省");
        put("022", "吉林省");
        put("023", "黑龙江省");
        put("031", "上海市");
        put("032", "江苏省");
        put("033", "浙江省");
        put("034", "安徽省");
        put("035", "福建省");
        put("036", "江西省");
        put("037", "山东省");
        put("041", "河南省");
        put("042", "湖北省");
        put("043", "湖南省");
        put("044", "广东省");
        put("045", "广西区");
        put("046", "海南省");
        put("050", "重庆市");
        put("051", "四川省");
        put("052", "贵州省");
        put("053", "云南省");
        put("061", "陕西省");
        put("062", "甘肃省");
        put("063", "青海省");
        put("064", "宁夏区");
        put("065", "新疆区");
        put("066", "西藏区");

    }};
}
