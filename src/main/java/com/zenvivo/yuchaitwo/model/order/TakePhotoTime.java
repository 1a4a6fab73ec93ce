/*
 * Classifies a photo, from its service type and file description, as the service's start photo,
 * its end photo or neither, keeping the photo's date only for start or end. toParamsMap turns that
 * into request parameters: an apptType code for start or end, plus udate as yyyy-MM-dd and utime
 * as HH:mm:ss when the stored date parses; for neither it returns an empty map. Construction
 * followed by toParamsMap is the whole flow, since no setters exist.
 */
package com.zenvivo.yuchaitwo.model.order;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class TakePhotoTime {

    /**
     * Private codes; only the constructor sets type through setAttr, and only toParamsMap reads
     * it.
     */
    private static final int TYPE_NONE = 1000;
    private static final int TYPE_START = 1001;
    private static final int TYPE_END = 1002;

    /**
     * Stays TYPE_NONE with a null date when serviceType matches no case, because the switch has no
     * default branch.
     */
    int type = TYPE_NONE;

    String date;

    public TakePhotoTime(String serviceType, String fileDesc, String date) {


        // A switch on a String calls hashCode, so a null serviceType throws NullPointerException;
        // a null fileDesc is fine because each test calls equals on the literal.
        switch (serviceType) {
            // For service types 01, 14, 13 and 11, and for 05 below, fileDesc 00 marks the start
            // photo and 03 the end photo; any other fileDesc gives TYPE_NONE with no date.
            case "01":
            case "14":
            case "13":
            case "11":
                if ("00".equals(fileDesc)) {
                    setAttr(TYPE_START, date);
                } else if ("03".equals(fileDesc)) {
                    setAttr(TYPE_END, date);
                } else {
                    setAttr(TYPE_NONE, null);
                }

                break;
            // Service type 12 never yields a start or end photo, whatever fileDesc is.
            case "12":
                setAttr(TYPE_NONE, null);
                break;
            case "05":
                if ("00".equals(fileDesc)) {
                    setAttr(TYPE_START, date);
                } else if ("03".equals(fileDesc)) {
                    setAttr(TYPE_END, date);
                } else {
                    setAttr(TYPE_NONE, null);
                }
                break;
            // From here each type keeps 00 as its start code but has its own end code: 02 for 06
            // and 07, 04 for 04, 05 for 03 and 06 for 02. Example: serviceType 03 with fileDesc 05
            // gives TYPE_END with the date kept.
            case "06":
            case "07":
                if ("00".equals(fileDesc)) {
                    setAttr(TYPE_START, date);
                } else if ("02".equals(fileDesc)) {
                    setAttr(TYPE_END, date);
                } else {
                    setAttr(TYPE_NONE, null);
                }
                break;
            case "04":
                if ("00".equals(fileDesc)) {
                    setAttr(TYPE_START, date);
                } else if ("04".equals(fileDesc)) {
                    setAttr(TYPE_END, date);
                } else {
                    setAttr(TYPE_NONE, null);
                }

                break;
            case "03":
                if ("00".equals(fileDesc)) {
                    setAttr(TYPE_START, date);
                } else if ("05".equals(fileDesc)) {
                    setAttr(TYPE_END, date);
                } else {
                    setAttr(TYPE_NONE, null);
                }
                break;
            case "02":
                if ("00".equals(fileDesc)) {
                    setAttr(TYPE_START, date);
                } else if ("06".equals(fileDesc)) {
                    setAttr(TYPE_END, date);
                } else {
                    setAttr(TYPE_NONE, null);
                }
                break;
        }


    }

    /**
     * Writes type and date together so a TYPE_NONE result never keeps a date.
     */
    private void setAttr(int type, String date) {
        this.type = type;
        this.date = date;
    }


    /**
     * 该方法校验该时间是服务开始还是结束的时间 将其利于服务端校验的key存入params
     */
    public HashMap<String, String> toParamsMap() {
        HashMap<String, String> params = new HashMap<>();
        // TYPE_NONE returns the empty map before any parsing, so its null date is never parsed.
        switch (type) {
            case TYPE_START:
                params.put("apptType", "Z00000000003");
                break;
            case TYPE_END:
                params.put("apptType", "Z00000000004");
                break;
            default:
                return params;
        }

        // parse(String) is lenient by default and ignores trailing text after a match, so
        // out-of-range fields roll over instead of failing.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);


        Date photoDate = null;
        // Only ParseException is caught; a null date on a start or end photo makes parse throw
        // NullPointerException out of this method.
        try {
            // On TYPE_START or TYPE_END, date must be in the colon-separated "yyyy:MM:dd HH:mm:ss"
            // form. If parsing fails, the trace is printed and the map holds only apptType.
            photoDate = simpleDateFormat.parse(this.date);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // udate and utime are both formatted from the same parsed Date in the default time zone,
        // so together they give back the original date and time.
        if (photoDate != null) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
            params.put("udate", simpleDateFormat.format(photoDate));

            simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
            params.put("utime", simpleDateFormat.format(photoDate));

        }

        return params;
    }
}
