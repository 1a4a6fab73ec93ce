/*
 * Declares the app's REST endpoints for Retrofit, which turns each annotated method into a Call
 * that sends its request when executed or enqueued. Most POST endpoints take a caller-built okhttp
 * RequestBody and declare a JSON content type; a few take a HashMap or TroubleReport that the
 * configured converter serializes instead. Responses become String, fastjson JSONObject or the
 * app's model types, several wrapped in NetworkModel. Paths beginning with "/" resolve from the
 * host root of the base URL, while those without it resolve relative to the base URL's path, so
 * the two forms reach different locations when the base URL has a path.
 */
package com.zenvivo.yuchaitwo.http;

import com.alibaba.fastjson.JSONObject;
import com.zenvivo.yuchaitwo.model.Attachments;
import com.zenvivo.yuchaitwo.model.BaseModel;
import com.zenvivo.yuchaitwo.model.NetworkModel;
import com.zenvivo.yuchaitwo.model.PartDrawing;
import com.zenvivo.yuchaitwo.model.TroubleReportCreateResult;
import com.zenvivo.yuchaitwo.model.TroubleReportDetail;
import com.zenvivo.yuchaitwo.model.TroubleReportList;
import com.zenvivo.yuchaitwo.model.UploadAttachmentResult;
import com.zenvivo.yuchaitwo.model.Version;
import com.zenvivo.yuchaitwo.model.order.Address;
import com.zenvivo.yuchaitwo.model.order.CreateGoOutOrderBean;
import com.zenvivo.yuchaitwo.model.order.GooutOrderDetailItem;
import com.zenvivo.yuchaitwo.model.order.JsonOrderList;
import com.zenvivo.yuchaitwo.model.order.RequestOrderDetailModel;
import com.zenvivo.yuchaitwo.model.order.RequestOrderListModel;
import com.zenvivo.yuchaitwo.model.order.ServiceOrderListModel;
import com.zenvivo.yuchaitwo.model.order.UserInfoModel;
import com.zenvivo.yuchaitwo.troubleReport.TroubleReport;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * Implementations come from Retrofit.create. Each returned Call can be executed only once, so a
 * repeated request needs clone() or a fresh method call.
 */
public interface RetrofitModel {

    /**
     * 获取服务器时间
     */
    @GET("/ycapi/sys/systime")
    Call<String> getStartTime();

    /**
     * app开始使用记录
     *
     * @param body app_token
     */
    @POST("/app/installationid/set")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<String> installationIdSet(
            @Body
                    RequestBody body);

    /**
     * 用户登录
     */
    @POST("/app/login")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<UserInfoModel> requestLogin(
            @Body
                    RequestBody body);

    /**
     * 获取区域number列表
     */
    @GET("/weixin-pages/stations/province-list/")
    Call<JSONObject> fetchTypeProvince();

    /**
     * 根据区域number获取对应的市列表
     */

    @GET("/weixin-pages/stations/city-list/")
    Call<JSONObject> fetchTypeCity(@Query("province") String province);

    /**
     * 根据区域number获取对应的县列表
     */

    @GET("/weixin-pages/stations/county-list/")
    Call<JSONObject> fetchTypeCounty(@Query("city") String city);

    /**
     * 根据区域number获取对应的站列表
     */
    @GET("/weixin-pages/stations/station-list/")
    Call<JSONObject> fetchTypeStationUseCity(@Query("city") String city);

    /**
     * 根据县number获取对应的站列表
     */
    @GET("/weixin-pages/stations/station-list/")
    Call<JSONObject> fetchTypeStationUseCountry(
            @Query("county") String county);

    /**
     * 请求订单列表
     */
    @POST("/ycapi/v2/common/go-out-order-list/")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<JsonOrderList> fetchOrderList(
            @Body
                    RequestBody body);


    /**
     * 历史申请记录
     */
    @POST("/ycapi/v2/common/request-order-list/")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<RequestOrderListModel> requestOrderList(
            @Body
                    RequestBody body);


    /**
     * 创建外出订单
     *
     * @param body app_token
     *             start_time
     *             end_time
     *             station_id
     *             contact
     *             contact_phone
     */
    @POST("/ycapi/v2/common/go-out-order-create/")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<CreateGoOutOrderBean> createGoOutOrder(
            @Body
                    RequestBody body);


    /**
     * 历史申请详情
     *
     * @param body app_token
     */
    @POST("/ycapi/v2/common/request-order-detail/")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<RequestOrderDetailModel> requestOrderDetail(
            @Body
                    RequestBody body);


    /**
     * 设置验收状态
     *
     * @param body app_token
     */
    @POST("/app/acceptance-state/set")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<CreateGoOutOrderBean> setAcceptanceState(
            @Body
                    RequestBody body);

    /**
     * 外出订单更新
     *
     * @param body user_id
     */
    @POST("/ycapi/v2/common/go-out-order-update/")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<CreateGoOutOrderBean> goOutOrderUpdate(
            @Body
                    RequestBody body);

    /**
     * 历史申请更新
     */
    @POST("/ycapi/v2/common/request-order-update/")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<CreateGoOutOrderBean> requestOrderUpdate(
            @Body
                    RequestBody body);

    /**
     * 获取省列表
     */
    @GET("ycapi/v2/provinces")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<Address> getProvinces();

    /**
     * 获取市列表
     */

    @GET("ycapi/v2/cities")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<Address> getCities(
            @Query("province") String province);

    /**
     * 获取县列表
     */

    @GET("ycapi/v2/counties")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<Address> getCounties(
            @Query("city") String city);

    /**
     * 创建维修保养订单
     */
    @POST("/ycapi/v2/common/service-order-create/")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<CreateGoOutOrderBean> createServiceOrder(
            @Body
                    RequestBody body);

    /**
     * 服务列表
     */
    @POST("/ycapi/v2/common/service-order-list/")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ServiceOrderListModel> getServiceOrderList(
            @Body
                    RequestBody body);

    /**
     * 获取外出订单详情
     *
     * @param body user_id
     *             order_id
     */
    @POST("/ycapi/v2/common/go-out-order-detail/")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<GooutOrderDetailItem> getGoOutOrderDetail(
            @Body
                    RequestBody body);

    /**
     * Leading slash, so this resolves from the host root; the route JSON is prebuilt by the caller
     * and the reply comes back as a String.
     */
    @POST("/ycapi/route/insert")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<String> uploadRoute(
            @Body
                    RequestBody body);

    /**
     * Both values are URL-encoded into the query string by Retrofit, and a null argument drops
     * that parameter entirely rather than sending an empty value.
     */
    @GET("/customer-service/api/token")
    Call<String> connectIM(
            @Query("user_id") String userId,
            @Query("user_name") String userName
    );

    /**
     * Takes no parameters, and the expert list arrives as a String for the caller to parse.
     */
    @GET("/customer-service/api/experts")
    Call<String> chatIndex();

    /**
     * No leading slash, so the path is appended to the base URL's path. The User-Agent set here
     * replaces the default one OkHttp would otherwise add to this request.
     */
    @POST("ycapi/v2/common/attachment-download/")
    @Headers({
            "Content-type:application/json;charset=UTF-8",
            "User-Agent:Android"
    })
    Call<NetworkModel<Attachments>> getAttachmentList(
            @Body
                    RequestBody body);


    /**
     * Sends a multipart/form-data body, so no JSON content type is declared. The four String parts
     * are named by their annotations, and the PartMap adds one part per entry with the key as part
     * name. The file part carries its own part name and filename inside MultipartBody.Part.
     */
    @Multipart
    @POST("ycapi/v2/common-att/attachment-upload/")
    Call<NetworkModel<UploadAttachmentResult>> uploadAttachment(
            @Part("app_token") String appToken,
            @Part("orderId") String orderId,
            @Part("fileDesc") String fileDesc,
            @Part("fileName") String fileName,
            @PartMap HashMap<String, String> map,
            @Part MultipartBody.Part file
    );


    /**
     * The body is a caller-built RequestBody, and the result is wrapped twice, so callers unwrap
     * NetworkModel and then BaseModel to reach the TroubleReportList.
     */
    @POST("ycapi/v2/common/failure-report-list/")
    @Headers({
            "Content-type:application/json;charset=UTF-8",
            "User-Agent:Android"
    })
    Call<NetworkModel<BaseModel<TroubleReportList>>> getTroubleReportList(
            @Body
                    RequestBody body);

    /**
     * The HashMap is serialized by the converter into a JSON object of string keys and values, so
     * callers pass fields here instead of building the JSON text.
     */
    @POST("ycapi/v2/common/failure-part-detail/")
    @Headers({
            "Content-type:application/json;charset=UTF-8",
            "User-Agent:Android"
    })
    Call<NetworkModel<BaseModel<PartDrawing>>> getPartDrawing(
            @Body
                    HashMap<String, String> request);

    /**
     * Uses the same map-as-body form as getPartDrawing, but the detail is wrapped only in
     * NetworkModel, one level fewer than the list and part-drawing results.
     */
    @POST("ycapi/v2/common/failure-report-detail/")
    @Headers({
            "Content-type:application/json;charset=UTF-8",
            "User-Agent:Android"
    })
    Call<NetworkModel<TroubleReportDetail>> getTroubleReportDetail(
            @Body
                    HashMap<String, String> request);


    /**
     * The converter serializes the TroubleReport, so that class's fields decide the JSON sent for
     * a new report; the result type is shared with both update overloads.
     */
    @POST("ycapi/v2/common/failure-report-create/")
    @Headers({
            "Content-type:application/json;charset=UTF-8",
            "User-Agent:Android"
    })
    Call<NetworkModel<TroubleReportCreateResult>> createTroubleReport(
            @Body
                    TroubleReport request);

    /**
     * Same path and result type as the next overload; this one lets the converter serialize a
     * TroubleReport, while the other sends a caller-built RequestBody unchanged.
     */
    @POST("ycapi/v2/common/failure-report-update/")
    @Headers({
            "Content-type:application/json;charset=UTF-8",
            "User-Agent:Android"
    })
    Call<NetworkModel<TroubleReportCreateResult>> updateTroubleReport(
            @Body
                    TroubleReport request);

    /**
     * Which overload runs is picked at compile time from the argument's static type, RequestBody
     * or TroubleReport.
     */
    @POST("ycapi/v2/common/failure-report-update/")
    @Headers({
            "Content-type:application/json;charset=UTF-8",
            "User-Agent:Android"
    })
    Call<NetworkModel<TroubleReportCreateResult>> updateTroubleReport(
            @Body
                    RequestBody request);

    /**
     * A GET with no body. The token and version are passed as per-call headers added to the fixed
     * ones, and a null value for either omits that header.
     */
    @GET("app/app-version")
    @Headers({
            "Content-type:application/json;charset=UTF-8",
            "User-Agent:Android",
    })
    Call<Version> getAppVersion(
            @Header("App-Token") String appToken,
            @Header("App-Version") String apkVersion
    );

}
