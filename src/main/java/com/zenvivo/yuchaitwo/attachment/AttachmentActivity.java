/*
 * Shows and uploads the attachment photos and video for one service order, or a link row for a
 * trouble record. On start it reads the type, ids and mode from the launching intent and asks the
 * server for the attachments already stored. It records their file codes in existFileNums and then
 * builds the list: for orders, either the unsent list cached in AttachmentCache or fresh slot
 * sections chosen by service type, leaving out slots whose code is already stored. On a successful
 * reply a read-only grid of the stored attachments follows. Grid taps pass through checkClickable,
 * which blocks a level until every required slot of the lower levels holds a file. Camera, editor
 * and recorder results come back through onActivityResult by way of the currentSelect fields, and
 * the create button uploads the filled slots one at a time, then the video, then clears the cache
 * and reloads.
 */
package com.zenvivo.yuchaitwo.attachment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvivo.yuchaitwo.BaseActivity;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.VideoActivity;
import com.zenvivo.yuchaitwo.application.YCApplication;
import com.zenvivo.yuchaitwo.camera.CameraActivity;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.helper.RetrofitHelper;
import com.zenvivo.yuchaitwo.http.RetrofitModel;
import com.zenvivo.yuchaitwo.model.Attachments;
import com.zenvivo.yuchaitwo.model.NetworkModel;
import com.zenvivo.yuchaitwo.model.UploadAttachmentResult;
import com.zenvivo.yuchaitwo.model.listitem.AttachmentImageGridItem;
import com.zenvivo.yuchaitwo.model.listitem.AttachmentListItem;
import com.zenvivo.yuchaitwo.model.order.TakePhotoTime;
import com.zenvivo.yuchaitwo.util.AttachmentCache;
import com.zenvivo.yuchaitwo.util.Constant;
import com.zenvivo.yuchaitwo.util.DialogUtil;
import com.zenvivo.yuchaitwo.util.ImageUtils;
import com.zenvivo.yuchaitwo.util.MmgaLog;
import com.zenvivo.yuchaitwo.util.ToastUtil;
import com.zenvivo.yuchaitwo.util.UriUtils;
import com.zenvivo.yuchaitwo.videoRecorder.VideoRecorderActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Listens to both adapter levels: row taps on the outer list, and taps and long presses that
 * arrive with an AttachmentImageGridAdapter and a position in it.
 */
public class AttachmentActivity extends BaseActivity implements AttachmentAdapter.onGridItemClickListener, BaseQuickAdapter.OnItemClickListener, AttachmentAdapter.onCustomItemLongClickListener {
    private static final String EXTRA_TYPE = "extra_type";
    /**
     * Default for EXTRA_TYPE in initView, so an intent without that extra opens the order view.
     */
    private static final int TYPE_ORDER = 1001;
    private static final String EXTRA_IS_CREATE_MODE = "extra_is_create_mode";
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult; they must
     * stay distinct so each result reaches its own branch.
     */
    private static final int REQUEST_VIDEO = 3000;
    private static final int REQUEST_CUSTOM_ATTACHMENT = 3001;

    private static final int PHOTO_REQUEST_CAMERA = 2000;

    /**
     * File codes (fileDesc values such as "00") of attachments already on the server.
     * fetchExistAttachmentList fills this before the slot lists are built, and the compose*Data
     * methods drop slots whose code is here and derive their require flags from it. This class
     * only adds entries, so a reload can add the same code again, which contains and containsAll
     * ignore.
     */
    List<String> existFileNums = new ArrayList<>();
    private static final String EXTRA_TROUBLE_ID = "extra_trouble_id";
    private static final String EXTRA_ORDER_ID = "extra_order_id";
    private static final int TYPE_TROUBLE = 1000;
    private static final String EXTRA_SERVICE_TYPE = "extra_service_type";
    private static final String EXTRA_SERVICE_ORDER_STATE = "extra_service_order_state";

    private RecyclerView mRecyclerView;
    private Button mBtnCreate;

    private AttachmentAdapter mAdapter;
    /**
     * TYPE_TROUBLE or TYPE_ORDER; with any other value composeListItem builds nothing.
     */
    int mType;
    String mServiceType;

    /**
     * For orders, true builds the full per-service-type sections and false builds only the single
     * append grid; initView defaults it to true when the extra is missing.
     */
    boolean mIsCreateMode;
    String mOrderId;
    String mTroubleId;

    /**
     * These three fields record which item, at which position of which inner grid, a launched
     * camera, editor or recorder screen is working on. They are set before each
     * startActivityForResult and read back in onActivityResult, because the result is matched to a
     * slot only through them.
     */
    int currentSelectPosition = -1;
    AttachmentImageGridItem currentSelectItem = null;
    AttachmentImageGridAdapter currentSelectAdapter = null;
    /**
     * Per-order store of the unsent list. It is created in composeListItem only on the order path
     * and rewritten after each change, so a later build of the screen for the same order restores
     * it instead of fresh slots; it is cleared after a full upload.
     */
    AttachmentCache mCache;

    /**
     * Shared by the fetch and the upload chain. Each exit path of a network call dismisses it, and
     * each new call replaces the reference.
     */
    private ACProgressFlower mProgressDialog;

    /**
     * The trouble view is never in create mode. Its fetch uses the trouble id, while the order id,
     * service type and state are kept for the button that opens the order's own attachment screen.
     */
    public static Intent getTroubleAttachmentIntent(Context context, String troubledId, String orderId, String serviceType, String serviceOrderState) {
        Intent intent = new Intent(context, AttachmentActivity.class);
        intent.putExtra(EXTRA_TYPE, TYPE_TROUBLE);
        intent.putExtra(EXTRA_TROUBLE_ID, troubledId);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_SERVICE_TYPE, serviceType);
        intent.putExtra(EXTRA_SERVICE_ORDER_STATE, serviceOrderState);
        intent.putExtra(EXTRA_IS_CREATE_MODE, false);
        return intent;
    }

    public static Intent getOrderAttachmentIntent(Context context, String orderId, String serviceType, String serviceOrderState) {
        Intent intent = new Intent(context, AttachmentActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_TYPE, TYPE_ORDER);
        intent.putExtra(EXTRA_SERVICE_TYPE, serviceType);
        // Only the exact state string "E0001" opens the order in create mode with the full slot
        // sections; any other state, null included, gives the append-only grid.
        if ("E0001".equals(serviceOrderState)) {
            intent.putExtra(EXTRA_IS_CREATE_MODE, true);
        } else {
            intent.putExtra(EXTRA_IS_CREATE_MODE, false);

        }
        return intent;
    }

    /**
     * findViews must run before initView: initView attaches the adapter to mRecyclerView and
     * starts the fetch, whose reply calls composeListItem, which changes mBtnCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_trouble_attachment);
        findViews();

        initNavbar();
        initView();
    }

    private void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mBtnCreate = (Button) findViewById(R.id.btn_create);
        mBtnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkClickable(4) succeeds only when every required slot of levels 1 to 3 holds
                // a file; otherwise it has already shown a toast naming the first empty one. A
                // confirmation dialog still stands between this check and uploadImages.
                if (areAllRequiredFilled()) {
                    DialogUtil.showConfirmDialog(AttachmentActivity.this, "确认上传附件？", new DialogUtil.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            uploadImages();
                        }
                    });
                }
            }
        });
    }

    private void initNavbar() {
        setNavbarTitle("上传附件");
        setNavbarBackButtonVisible(true);
        getNavbarBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Reads the launch extras, sets the adapter as the outer list with this activity as its three
     * listeners, and then starts the first fetch.
     */
    private void initView() {
        mType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_ORDER);
        mIsCreateMode = getIntent().getBooleanExtra(EXTRA_IS_CREATE_MODE, true);
        mOrderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        mTroubleId = getIntent().getStringExtra(EXTRA_TROUBLE_ID);
        mAdapter = new AttachmentAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnGridItemClickListener(this);
        mAdapter.setOnCustomItemLongClickListener(this);

        // Must be set before the fetch below, which looks it up in Constant.serviceTypeYgToNumber
        // while building the request.
        mServiceType = getIntent().getStringExtra(EXTRA_SERVICE_TYPE);

        // Orders are fetched by order id and troubles by trouble id; the request sends either
        // value under the same orderId field.
        fetchExistAttachmentList(mType == TYPE_ORDER ? mOrderId : mTroubleId);
    }

    /**
     * Asks the server for the stored attachments of an order or trouble id and rebuilds the screen
     * from the reply. On success it fills existFileNums first, then composeListItem replaces the
     * adapter data with the slot sections, and only then are the label and the read-only grid
     * appended, so they come after the slots.
     */
    private void fetchExistAttachmentList(String id) {
        mProgressDialog = DialogUtil.getProgressDialog(this, "载入中", true);
        mProgressDialog.show();
        JSONObject params = new JSONObject();
        params.put("app_token", PreferenceHelper.getInstance().getToken());
        params.put("orderId", id);
        params.put("orderType", Constant.serviceTypeYgToNumber.get(mServiceType));

        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(YCApplication.getInstance().getString(R.string.yccsapi_host));
        Call<NetworkModel<Attachments>> call = retrofitHelper.getService(RetrofitModel.class).getAttachmentList(retrofitHelper.getPostBody(params));
        call.enqueue(new retrofit2.Callback<NetworkModel<Attachments>>() {
            @Override
            public void onResponse(Call<NetworkModel<Attachments>> call, Response<NetworkModel<Attachments>> response) {
                if (AttachmentActivity.this.mProgressDialog != null) {
                    AttachmentActivity.this.mProgressDialog.dismiss();
                }
                int statusCode = response.code();
                // Only 200 and 201 count as success. Any other status shows the connection toast
                // but still builds the slots from whatever existFileNums holds, so attachments can
                // be added without the stored list.
                if (statusCode == 200 || statusCode == 201) {
                    if (response.body() == null) {
                        if (AttachmentActivity.this.mProgressDialog != null) {
                            AttachmentActivity.this.mProgressDialog.dismiss();
                        }
                        ToastUtil.show(AttachmentActivity.this, "数据异常");
                    } else if (response.body().getError_code() == 0) {
                        // Both the error code and the data code must pass; only data code "S"
                        // leads to the stored list being read and shown.
                        if ("S".equals(response.body().getData().getCode())) {
                            List<Attachments.AttachmentItem.Item> list = response.body().getData().getAttachments().getItems();
                            List<AttachmentListItem> composeList = new ArrayList<>();

                            // Codes are recorded before composeListItem runs because the builders
                            // read existFileNums. Example for a repair order with stored codes 00
                            // and 04: the start section is empty, and level-2 slots 05, 02, 01 and
                            // 03 are built required because 00 is present.
                            for (Attachments.AttachmentItem.Item item : list) {
                                if (item.getFileDesc() != null) {
                                    existFileNums.add(item.getFileDesc());
                                }
                            }

                            // When a cached list exists for this order it is shown instead, and
                            // existFileNums has no effect on it.
                            composeListItem();

                            // The label is added only when something is stored, but the grid row
                            // below is added even for an empty list.
                            if (!list.isEmpty()) {
                                composeList.add(new AttachmentListItem(AttachmentListItem.TYPE_LABEL, "已有附件"));
                            }

                            List<AttachmentImageGridItem> alreadyUploadItems = new ArrayList<>();
                            for (Attachments.AttachmentItem.Item i : list) {
                                // Stored items become read-only cells. onGridItemClick opens them
                                // for viewing, and uploadImages skips them because it queues only
                                // TYPE_ATTACHMENT and TYPE_VIDEO cells.
                                alreadyUploadItems.add(new AttachmentImageGridItem(AttachmentImageGridItem.TYPE_ATTACHMENT_READ, i));
                            }
                            composeList.add(new AttachmentListItem(AttachmentListItem.TYPE_ATTACHMENTS, alreadyUploadItems));
                            // addData appends after the rows set by composeListItem; adding these
                            // rows earlier would let setNewData replace them.
                            mAdapter.addData(composeList);
                        } else {

                            // A null item list here still builds the slots. A non-null list with a
                            // code other than "S" only shows the message and leaves the adapter
                            // data as it was.
                            if (response.body().getData().getAttachments().getItems() == null) {
                                composeListItem();
                            }
                            ToastUtil.show(AttachmentActivity.this, response.body().getData().getMessage());
                        }
                    } else {
                        ToastUtil.show(AttachmentActivity.this, response.body().getError_message());
                    }
                } else {
                    ToastUtil.show(AttachmentActivity.this, "无法连接服务器");
                    composeListItem();
                }

            }

            // A transport failure shows a toast but builds nothing, so the adapter keeps whatever
            // it held before.
            @Override
            public void onFailure(Call<NetworkModel<Attachments>> call, Throwable t) {
                if (AttachmentActivity.this.mProgressDialog != null) {
                    AttachmentActivity.this.mProgressDialog.dismiss();
                }
                ToastUtil.show(AttachmentActivity.this, "获取附件失败");
            }
        });
    }

    /**
     * Replaces the whole outer list. The trouble view hides the create button and shows one button
     * row and a divider. The order view shows the cached list when AttachmentCache has one for
     * this order, and otherwise builds the list according to the create-mode flag.
     */
    private void composeListItem() {
        List<AttachmentListItem> composed;
        switch (mType) {
            case TYPE_TROUBLE:
                mBtnCreate.setVisibility(View.GONE);
                setNavbarTitle("附件");

                // The button title must match the case string in onItemClick exactly, since the
                // tap is dispatched by that title.
                composed = new ArrayList<AttachmentListItem>() {{
                    add(new AttachmentListItem(AttachmentListItem.TYPE_BTN, "跳转至服务订单查看故障图片"));
                    add(new AttachmentListItem(AttachmentListItem.TYPE_DIVIDER));
                }};

                mAdapter.setNewData(composed);
                break;

            case TYPE_ORDER:
                // The cache is keyed by order id only; trouble screens never create one, because
                // mCache is assigned only here.
                mCache = new AttachmentCache(mOrderId);
                List<AttachmentListItem> cacheItems = mCache.getAttachments();

                // A null cache means nothing unsent is stored, so the slots are built from
                // existFileNums.
                if (cacheItems == null) {
                    composed = mIsCreateMode ? composeOrderAttachmentData() : composeAppendAttachmentData();
                    mAdapter.setNewData(composed);
                } else {
                    mAdapter.setNewData(cacheItems);
                }
                break;
        }
    }

    /**
     * Maps the service type to a display name through Constant.serviceTypeName and picks a
     * builder; several names share one builder. A switch on a null String throws
     * NullPointerException, so the type must be in that map, and a name not listed returns null.
     */
    private List<AttachmentListItem> composeOrderAttachmentData() {
        List<AttachmentListItem> composed;
        switch (Constant.serviceTypeName.get(mServiceType)) {
            case "首保服务单":
            case "强保服务单":
            case "自费保养单":
            case "专项保养单":
                composed = composeMaintenanceData();
                break;

            case "维修服务单":
                composed = composeRepairData();
                break;

            case "发电机组调试单":
                composed = composeGeneratorData();
                break;

            case "调试服务单":
                composed = composeDebugData();
                break;

            case "船机服务单":
                composed = composeShipData();
                break;

            case "服务活动单":
                composed = composePromotionData();
                break;

            case "售前整改服务单":
            case "质量整改服务单":
                composed = composeRectifyData();
                break;

            default:
                composed = null;
                break;
        }
        return composed;
    }

    /**
     * Builds four levels of repair slots, leaving out each slot whose code is already stored. The
     * level-1 photo is always required. Level-2 coded slots are required only when 00 is stored,
     * and level-3 slots only when 00 and all of 01 to 05 are stored. The flags come from server
     * codes, not local files, so a slot filled in this session does not make the next level
     * required until after an upload and reload.
     */
    private List<AttachmentListItem> composeRepairData() {
        boolean sectionTwoLevelRequire;
        boolean sectionThreeLevelRequire = false;

        List<AttachmentImageGridItem> sectionOne = new ArrayList<>(); // 1
        List<AttachmentImageGridItem> sectionTwo = new ArrayList<>(); // 2
        List<AttachmentImageGridItem> sectionThree = new ArrayList<>(); // 3
        List<AttachmentImageGridItem> sectionFour = new ArrayList<>();

        List<String> secondLevelAllExist = new ArrayList<String>() {{
            add("01");
            add("02");
            add("03");
            add("04");
            add("05");
        }};

        // Example: with 00, 01, 02 and 03 stored but not 04 and 05, level 2 is required and level
        // 3 is not, because containsAll fails on the missing 04 and 05.
        sectionTwoLevelRequire = existFileNums.contains("00");

        sectionThreeLevelRequire = existFileNums.contains("00") && existFileNums.containsAll(secondLevelAllExist);

        // level 1
        if (!existFileNums.contains("00")) {
            sectionOne.add(new AttachmentImageGridItem(1000, "整车/服务车/人合照", true, 1, "00"));
        }

        // level 2
        if (!existFileNums.contains("04")) {
            sectionTwo.add(new AttachmentImageGridItem(1000, "发动机铭牌", sectionTwoLevelRequire, 2, "04"));
        }
        if (!existFileNums.contains("05")) {
            sectionTwo.add(new AttachmentImageGridItem(1000, "运行里程/时间", sectionTwoLevelRequire, 2, "05"));
        }
        if (!existFileNums.contains("02")) {
            sectionTwo.add(new AttachmentImageGridItem(1000, "故障现象", sectionTwoLevelRequire, 2, "02"));
        }
        if (!existFileNums.contains("01")) {
            sectionTwo.add(new AttachmentImageGridItem(1000, "故障部位", sectionTwoLevelRequire, 2, "01"));
        }
        if (!existFileNums.contains("03")) {
            sectionTwo.add(new AttachmentImageGridItem(1000, "故障源件标识", sectionTwoLevelRequire, 2, "03"));
        }
        // Slots without a code are never filtered by existFileNums and are built as not required,
        // so they never block checkClickable.
        sectionTwo.add(new AttachmentImageGridItem(1000, "检测过程", false, 2, null));
        sectionTwo.add(new AttachmentImageGridItem(1000, "更换件图片", false, 2, null));
        sectionTwo.add(new AttachmentImageGridItem(1004, 2));
        // level 3
        if (!existFileNums.contains("06")) {
            // While these are built as not required, they can still be filled once the required
            // lower-level slots hold files.
            sectionThree.add(new AttachmentImageGridItem(1000, "完工照片", sectionThreeLevelRequire, 3, "06"));
        }
        if (!existFileNums.contains("07")) {
            sectionThree.add(new AttachmentImageGridItem(1000, "用户现场签字鉴定单", sectionThreeLevelRequire, 3, "07"));
        }

        // level 4
        sectionFour.add(new AttachmentImageGridItem(1003));
        String[] title = {"维修开始", "维修过程", "维修结束", "其他"};
        // composeSectionLabel matches titles to the sections by index, so each builder passes
        // exactly four.
        return composeSectionLabel(title, sectionOne, sectionTwo, sectionThree, sectionFour);
    }

    /**
     * Same four-level shape as the repair builder, but here mileage/time is an uncoded optional
     * slot, level 3 needs codes 01 to 04, and the completion slots use codes 05 and 06. The same
     * code names different slots in different service types, so existFileNums only makes sense
     * against the builder for the order's own type.
     */
    private List<AttachmentListItem> composeDebugData() {
        boolean sectionTwoLevelRequire;
        boolean sectionThreeLevelRequire;

        List<AttachmentImageGridItem> sectionOne = new ArrayList<>(); // 1
        List<AttachmentImageGridItem> sectionTwo = new ArrayList<>(); // 2
        List<AttachmentImageGridItem> sectionThree = new ArrayList<>(); // 3
        List<AttachmentImageGridItem> sectionFour = new ArrayList<>();

        List<String> secondLevelAllExist = new ArrayList<String>() {{
            add("01");
            add("02");
            add("03");
            add("04");
        }};

        sectionTwoLevelRequire = existFileNums.contains("00");

        sectionThreeLevelRequire = existFileNums.contains("00") && existFileNums.containsAll(secondLevelAllExist);

        // level 1
        if (!existFileNums.contains("00")) {
            sectionOne.add(new AttachmentImageGridItem(1000, "整车/服务车/人合照", true, 1, "00"));
        }

        // level 2
        if (!existFileNums.contains("04")) {
            sectionTwo.add(new AttachmentImageGridItem(1000, "发动机铭牌", sectionTwoLevelRequire, 2, "04"));
        }

        if (!existFileNums.contains("02")) {
            sectionTwo.add(new AttachmentImageGridItem(1000, "故障现象", sectionTwoLevelRequire, 2, "02"));
        }
        if (!existFileNums.contains("01")) {
            sectionTwo.add(new AttachmentImageGridItem(1000, "故障部位", sectionTwoLevelRequire, 2, "01"));
        }
        if (!existFileNums.contains("03")) {
            sectionTwo.add(new AttachmentImageGridItem(1000, "故障源件标识", sectionTwoLevelRequire, 2, "03"));
        }

        sectionTwo.add(new AttachmentImageGridItem(1000, "运行里程/时间", false, 2, null));
        sectionTwo.add(new AttachmentImageGridItem(1000, "检测过程", false, 2, null));
        sectionTwo.add(new AttachmentImageGridItem(1000, "更换件图片", false, 2, null));
        sectionTwo.add(new AttachmentImageGridItem(1004, 2));
        // level 3
        if (!existFileNums.contains("05")) {
            sectionThree.add(new AttachmentImageGridItem(1000, "完工照片", sectionThreeLevelRequire, 3, "05"));
        }
        if (!existFileNums.contains("06")) {
            sectionThree.add(new AttachmentImageGridItem(1000, "用户现场签字鉴定单", sectionThreeLevelRequire, 3, "06"));
        }

        // level 4
        sectionFour.add(new AttachmentImageGridItem(1003));

        String[] title = {"维修开始", "维修过程", "维修结束", "其他"};
        return composeSectionLabel(title, sectionOne, sectionTwo, sectionThree, sectionFour);
    }

    /**
     * sectionFour stays empty here, so composeSectionLabel drops the fourth label and no video
     * cell is offered. Level 3 becomes required once 00, 01 and 02 are all stored.
     */
    private List<AttachmentListItem> composeMaintenanceData() {
        boolean sectionTwoLevelRequire;
        boolean sectionThreeLevelRequire;

        List<AttachmentImageGridItem> sectionOne = new ArrayList<>(); // 1
        List<AttachmentImageGridItem> sectionTwo = new ArrayList<>(); // 2
        List<AttachmentImageGridItem> sectionThree = new ArrayList<>(); // 3
        List<AttachmentImageGridItem> sectionFour = new ArrayList<>(); // 4

        List<String> secondLevelAllExist = new ArrayList<String>() {{
            add("01");
            add("02");
        }};

        sectionTwoLevelRequire = existFileNums.contains("00");

        sectionThreeLevelRequire = existFileNums.contains("00") && existFileNums.containsAll(secondLevelAllExist);

        if (!existFileNums.contains("00")) {
            sectionOne.add(new AttachmentImageGridItem(1000, "整车/服务车/人合照", true, 1, "00"));
        }
        if (!existFileNums.contains("01")) {
            sectionTwo.add(new AttachmentImageGridItem(1000, "发动机铭牌", sectionTwoLevelRequire, 2, "01"));
        }
        if (!existFileNums.contains("02")) {
            sectionTwo.add(new AttachmentImageGridItem(1000, "运行里程/时间", sectionTwoLevelRequire, 2, "02"));
        }
        // This cell carries no code, so existFileNums never hides it.
        sectionTwo.add(new AttachmentImageGridItem(1004, 2));
        // level 3
        if (!existFileNums.contains("03")) {
            sectionThree.add(new AttachmentImageGridItem(1000, "完工照片", sectionThreeLevelRequire, 3, "03"));
        }

        String[] title = {"保养开始", "保养过程", "保养结束", "其他"};
        return composeSectionLabel(title, sectionOne, sectionTwo, sectionThree, sectionFour);
    }

    /**
     * Like maintenance, but only the engine nameplate (01) is tracked in level 2, mileage/time is
     * optional, and the completion photo uses code 02; no fourth section is shown.
     */
    private List<AttachmentListItem> composeRectifyData() {
        boolean sectionTwoLevelRequire;
        boolean sectionThreeLevelRequire;

        List<AttachmentImageGridItem> sectionOne = new ArrayList<>(); // 1
        List<AttachmentImageGridItem> sectionTwo = new ArrayList<>(); // 2
        List<AttachmentImageGridItem> sectionThree = new ArrayList<>(); // 3
        List<AttachmentImageGridItem> sectionFour = new ArrayList<>();

        List<String> secondLevelAllExist = new ArrayList<String>() {{
            add("01");
        }};

        sectionTwoLevelRequire = existFileNums.contains("00");

        sectionThreeLevelRequire = existFileNums.contains("00") && existFileNums.containsAll(secondLevelAllExist);

        // level 1
        if (!existFileNums.contains("00")) {
            sectionOne.add(new AttachmentImageGridItem(1000, "整车/服务车/人合照", true, 1, "00"));
        }
        // level 2
        if (!existFileNums.contains("01")) {
            sectionTwo.add(new AttachmentImageGridItem(1000, "发动机铭牌", sectionTwoLevelRequire, 2, "01"));
        }

        sectionTwo.add(new AttachmentImageGridItem(1000, "运行里程/时间", false, 2, null));
        sectionTwo.add(new AttachmentImageGridItem(1004, 2));
        // level 3
        if (!existFileNums.contains("02")) {
            sectionThree.add(new AttachmentImageGridItem(1000, "完工照片", sectionThreeLevelRequire, 3, "02"));
        }

        String[] title = {"整改开始", "整改过程", "整改结束", "其他"};

        return composeSectionLabel(title, sectionOne, sectionTwo, sectionThree, sectionFour);
    }

    /**
     * Builds one unlabeled grid with every slot at level 1, none required and none coded, so
     * existFileNums never hides a slot and none of them blocks checkClickable.
     */
    private List<AttachmentListItem> composePromotionData() {
        List<AttachmentImageGridItem> promotionList = new ArrayList<>();
        List<AttachmentListItem> sectionList = new ArrayList<>();
        promotionList.add(new AttachmentImageGridItem(1000, "整车/服务车/人合照", false, 1, null));
        promotionList.add(new AttachmentImageGridItem(1000, "发动机铭牌", false, 1, null));
        promotionList.add(new AttachmentImageGridItem(1000, "完工照片", false, 1, null));
        promotionList.add(new AttachmentImageGridItem(1004, 1));
        sectionList.add(new AttachmentListItem(AttachmentListItem.TYPE_ATTACHMENTS, promotionList));
        return sectionList;
    }

    /**
     * The boat photo is the level-1 requirement. Level 2 tracks codes 01 to 03 and adds the
     * uncoded boat number, and code 04 forms level 3, which becomes required once 00 to 03 are
     * stored.
     */
    private List<AttachmentListItem> composeShipData() {
        boolean sectionTwoLevelRequire;
        boolean sectionThreeLevelRequire;

        List<AttachmentImageGridItem> sectionOne = new ArrayList<>(); // 1
        List<AttachmentImageGridItem> sectionTwo = new ArrayList<>(); // 2
        List<AttachmentImageGridItem> sectionThree = new ArrayList<>(); // 3
        List<AttachmentImageGridItem> sectionFour = new ArrayList<>(); // 4

        List<String> secondLevelAllExist = new ArrayList<String>() {{
            add("01");
            add("02");
            add("03");
        }};

        sectionTwoLevelRequire = existFileNums.contains("00");

        sectionThreeLevelRequire = existFileNums.contains("00") && existFileNums.containsAll(secondLevelAllExist);

        // level 1
        if (!existFileNums.contains("00")) {
            sectionOne.add(new AttachmentImageGridItem(1000, "船舶照片", true, 1, "00"));
        }

        // level 2
        if (!existFileNums.contains("01")) {
            sectionTwo.add(new AttachmentImageGridItem(1000, "发动机铭牌", sectionTwoLevelRequire, 2, "01"));
        }

        if (!existFileNums.contains("02")) {
            sectionTwo.add(new AttachmentImageGridItem(1000, "发动机前端安装情况", sectionTwoLevelRequire, 2, "02"));
        }

        if (!existFileNums.contains("03")) {
            sectionTwo.add(new AttachmentImageGridItem(1000, "发动机后端安装情况", sectionTwoLevelRequire, 2, "03"));
        }
        sectionTwo.add(new AttachmentImageGridItem(1000, "船舶号", false, 2, null));
        sectionTwo.add(new AttachmentImageGridItem(1004, 2));

        // level 3
        if (!existFileNums.contains("04")) {
            sectionThree.add(new AttachmentImageGridItem(1000, "配套确认表", sectionThreeLevelRequire, 3, "04"));
        }

        // level 4
        sectionFour.add(new AttachmentImageGridItem(1003));

        String[] title = {"调试开始", "调试过程", "调试结束", "其他"};
        return composeSectionLabel(title, sectionOne, sectionTwo, sectionThree, sectionFour);
    }

    /**
     * The unit/person photo is at level 1, the two nameplates (01, 02) at level 2 and code 03 at
     * level 3; level 3 becomes required once 00, 01 and 02 are stored.
     */
    private List<AttachmentListItem> composeGeneratorData() {
        boolean sectionTwoLevelRequire;
        boolean sectionThreeLevelRequire;

        List<AttachmentImageGridItem> sectionOne = new ArrayList<>(); // 1
        List<AttachmentImageGridItem> sectionTwo = new ArrayList<>(); // 2
        List<AttachmentImageGridItem> sectionThree = new ArrayList<>(); // 3
        List<AttachmentImageGridItem> sectionFour = new ArrayList<>(); // 4

        List<String> secondLevelAllExist = new ArrayList<String>() {{
            add("01");
            add("02");
        }};

        sectionTwoLevelRequire = existFileNums.contains("00");

        sectionThreeLevelRequire = existFileNums.contains("00") && existFileNums.containsAll(secondLevelAllExist);

        // level 1
        if (!existFileNums.contains("00")) {
            sectionOne.add(new AttachmentImageGridItem(1000, "机组/人合照", true, 1, "00"));
        }
        // level 2
        if (!existFileNums.contains("01")) {
            sectionTwo.add(new AttachmentImageGridItem(1000, "发动机铭牌", sectionTwoLevelRequire, 2, "01"));
        }
        if (!existFileNums.contains("02")) {
            sectionTwo.add(new AttachmentImageGridItem(1000, "机组铭牌", sectionTwoLevelRequire, 2, "02"));
        }
        sectionTwo.add(new AttachmentImageGridItem(1004, 2));
        // level 3
        if (!existFileNums.contains("03")) {
            sectionThree.add(new AttachmentImageGridItem(1000, "配套确认表", sectionThreeLevelRequire, 3, "03"));
        }

        // level 4
        sectionFour.add(new AttachmentImageGridItem(1003));

        String[] title = {"调试开始", "调试过程", "调试结束", "其他"};
        return composeSectionLabel(title, sectionOne, sectionTwo, sectionThree, sectionFour);
    }

    /**
     * Orders outside create mode get a single grid holding one 1004 item, with no labels and no
     * fixed slots.
     */
    private List<AttachmentListItem> composeAppendAttachmentData() {
        List<AttachmentListItem> composeList = new ArrayList<>();
        List<AttachmentImageGridItem> appendList = new ArrayList<>();
        appendList.add(new AttachmentImageGridItem(1004));
        composeList.add(new AttachmentListItem(AttachmentListItem.TYPE_ATTACHMENTS, appendList));
        return composeList;
    }

    /**
     * Emits a label row and then a grid row for each non-empty section, in order, and skips empty
     * sections entirely; title must hold at least four entries. Example: a repair order with 00
     * stored has an empty first section, so the list starts with the title[1] label.
     */
    private List<AttachmentListItem> composeSectionLabel(String[] title, List<AttachmentImageGridItem> sectionOne, List<AttachmentImageGridItem> sectionTwo, List<AttachmentImageGridItem> sectionThree, List<AttachmentImageGridItem> sectionFour) {
        List<AttachmentListItem> sectionList = new ArrayList<>();

        if (sectionOne.size() > 0) {
            sectionList.add(new AttachmentListItem(AttachmentListItem.TYPE_LABEL, title[0]));
            sectionList.add(new AttachmentListItem(AttachmentListItem.TYPE_ATTACHMENTS, sectionOne));
        }

        if (sectionTwo.size() > 0) {
            sectionList.add(new AttachmentListItem(AttachmentListItem.TYPE_LABEL, title[1]));
            sectionList.add(new AttachmentListItem(AttachmentListItem.TYPE_ATTACHMENTS, sectionTwo));
        }
        if (sectionThree.size() > 0) {
            sectionList.add(new AttachmentListItem(AttachmentListItem.TYPE_LABEL, title[2]));
            sectionList.add(new AttachmentListItem(AttachmentListItem.TYPE_ATTACHMENTS, sectionThree));
        }
        if (sectionFour.size() > 0) {
            sectionList.add(new AttachmentListItem(AttachmentListItem.TYPE_LABEL, title[3]));
            sectionList.add(new AttachmentListItem(AttachmentListItem.TYPE_ATTACHMENTS, sectionFour));
        }
        return sectionList;
    }

    /**
     * Only the trouble view's button row reacts: it opens this screen again in order mode for the
     * same order, with create mode decided from the state extra as in getOrderAttachmentIntent.
     */
    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        AttachmentListItem item = (AttachmentListItem) baseQuickAdapter.getItem(position);
        if (item == null) {
            return;
        }
        switch (item.getItemType()) {
            case AttachmentListItem.TYPE_BTN:
                switch (item.getTitle()) {
                    case "跳转至服务订单查看故障图片":
                        startActivity(getOrderAttachmentIntent(AttachmentActivity.this, mOrderId, mServiceType,
                                getIntent().getStringExtra(EXTRA_SERVICE_ORDER_STATE)));
                        break;
                }
                break;
        }
    }

    /**
     * Records the target for onActivityResult. A slot that already has a file opens the detail
     * editor under REQUEST_CUSTOM_ATTACHMENT; an empty slot opens the camera.
     */
    private void selectPhotoMethod(int position, AttachmentImageGridItem attachmentImageGridItem) {
        currentSelectPosition = position;
        currentSelectItem = attachmentImageGridItem;
        if (attachmentImageGridItem.getFileUri() != null) {  // 已有图片，进入编辑
            startActivityForResult(AttachmentDetailActivity.getEditIntent(this, attachmentImageGridItem.getTitle(), attachmentImageGridItem.getFileUri(), attachmentImageGridItem.isCustom()), REQUEST_CUSTOM_ATTACHMENT);
        } else {
            takePhoto();
        }
    }

    private void takePhoto() {
        Intent intent = CameraActivity.getStartIntent(this);
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    /**
     * Records the tapped grid's adapter for onActivityResult before dispatching. Photo slots and
     * the add cell are gated by checkClickable on their level; read-only cells and the video cell
     * are not gated.
     */
    @Override
    public void onGridItemClick(AttachmentImageGridAdapter adapter, int position) {
        currentSelectAdapter = adapter;
        AttachmentImageGridItem item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        switch (item.getItemType()) {
            case AttachmentImageGridItem.TYPE_ATTACHMENT:
                if (checkClickable(item.getLevel())) {
                    selectPhotoMethod(position, item);
                }
                break;

            case AttachmentImageGridItem.TYPE_BTN_ADD:
                if (checkClickable(item.getLevel())) {
                    // At ten custom cells in this grid the add is refused with a toast; the count
                    // is per grid, not across the list.
                    if (checkAtMostTenCustomItem(adapter)) {
                        ToastUtil.show(this, "最多添加10张自定义图片");
                    } else {
                        addNewCustomItem(position);
                    }
                }
                break;

            case AttachmentImageGridItem.TYPE_ATTACHMENT_READ:
                // A stored cell titled 小视频 opens the video player with its URL; any other stored
                // cell opens read-only in the detail screen.
                if ("小视频".equals(item.getTitle())) {
                    startActivity(VideoActivity.getStartIntent(this, item.getUrl()));
                } else {
                    startActivity(AttachmentDetailActivity.getReadOnlyIntent(this, item.getTitle(), Uri.parse(item.getUrl())));
                }
                break;

            case AttachmentImageGridItem.TYPE_VIDEO:
                selectVideoMethod(position, item);
                break;
        }
    }

    /**
     * Counts the custom cells of one grid and returns true when there are already ten or more,
     * which means no more may be added.
     */
    private boolean checkAtMostTenCustomItem(AttachmentImageGridAdapter adapter) {
        List<AttachmentImageGridItem> customList = new ArrayList<>();
        for (AttachmentImageGridItem gridItem : adapter.getData()) {
            if (gridItem.isCustom()) {
                customList.add(gridItem);
            }
        }
        return customList.size() >= 10;
    }

    private void addNewCustomItem(int position) {
        // The title is the current time in milliseconds as a string; uploadImage later sends it as
        // the file name plus .jpg. The new cell is level 2, not required and uncoded. It is not
        // inserted yet: onActivityResult inserts it only when the camera returns a file, so
        // cancelling leaves the grid unchanged.
        AttachmentImageGridItem newItem = new AttachmentImageGridItem(1000, System.currentTimeMillis() + "", false, 2, null);
        newItem.setCustom(true);
        selectPhotoMethod(position, newItem);
    }

    /**
     * After confirmation, removes the cell from its own grid and saves the whole outer list to the
     * cache.
     */
    @Override
    public void onCustomItemLongClick(AttachmentImageGridAdapter adapter, int position) {
        AttachmentImageGridItem item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        DialogUtil.showConfirmDialog(this, "确认删除" + item.getTitle() + "么？", new DialogUtil.ConfirmCallback() {
            @Override
            public void onConfirm() {
                adapter.remove(position);
                mCache.saveAttachments(mAdapter.getData());
            }
        });
    }

    /**
     * Counterpart of selectPhotoMethod for the video cell. A recorded cell offers a re-record or
     * playback, and an empty one opens the recorder. Playback turns the content URI into a file
     * path for VideoActivity.
     */
    private void selectVideoMethod(int position, AttachmentImageGridItem attachmentImageGridItem) {
        currentSelectPosition = position;
        currentSelectItem = attachmentImageGridItem;
        if (attachmentImageGridItem.getFileUri() != null) {
            CharSequence[] items = {"重新拍摄", "查看视频"};
            new AlertDialog.Builder(this)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    startActivityForResult(new Intent(AttachmentActivity.this, VideoRecorderActivity.class), REQUEST_VIDEO);
                                    break;

                                case 1:
                                    playVideo(attachmentImageGridItem.getFileUri());
                                    break;
                            }
                        }

                        private void playVideo(Uri fileUri) {
                            startActivity(VideoActivity.getStartIntent(AttachmentActivity.this, UriUtils.getFilePathFromContentUri(fileUri)));
                        }
                    })
                    .show();
        } else {
            startActivityForResult(new Intent(this, VideoRecorderActivity.class), REQUEST_VIDEO);
        }
    }

    /**
     * Results are ignored unless they are RESULT_OK and a target was recorded. Every branch writes
     * back into currentSelectAdapter at currentSelectPosition and saves the full outer list to the
     * cache.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && currentSelectItem != null) {
            switch (requestCode) {
                case PHOTO_REQUEST_CAMERA:
                    Uri photoUri = data.getParcelableExtra("extra_photo_uri");
                    Uri galleryUri = data.getParcelableExtra("extra_gallery_uri");

                    // The camera result prefers the captured photo URI over the gallery one. The
                    // photo flag is true only for a captured photo, and upload uses that flag for
                    // the watermark call and for the taking-time fields.
                    currentSelectItem.setFileUri(photoUri != null ? photoUri : galleryUri);
                    currentSelectItem.setPhoto(photoUri == null ? false : true);

                    // A custom cell is inserted at the recorded position, shifting the later cells
                    // right; a fixed slot is replaced in place.
                    if (currentSelectItem.isCustom()) {
                        currentSelectAdapter.addData(currentSelectPosition, currentSelectItem);
                        mCache.saveAttachments(mAdapter.getData());

                        // Unless the grid has reached ten, the camera reopens at once for another
                        // custom cell. Example: a grid [A, B, X] where X at position 2 was tapped
                        // becomes [A, B, C, X]; size 4 minus 1 gives position 3, so the next photo
                        // is inserted before the last cell.
                        if (!checkAtMostTenCustomItem(currentSelectAdapter)) {
                            addNewCustomItem(currentSelectAdapter.getData().size() - 1);
                            ToastUtil.show(this, "已添加自定义图片");
                        }
                    } else {
                        currentSelectAdapter.setData(currentSelectPosition, currentSelectItem);
                        mCache.saveAttachments(mAdapter.getData());
                    }
                    break;

                case REQUEST_VIDEO:
                    String videoPath = data.getStringExtra("extra_file_path");
                    // The recorder's file path is stored as a URI, and the thumbnail is taken from
                    // the same path.
                    currentSelectItem.setFileUri(Uri.parse(videoPath));
                    currentSelectItem.setThumbPicUri(ImageUtils.getVideoThumb(videoPath));
                    currentSelectAdapter.setData(currentSelectPosition, currentSelectItem);
                    mCache.saveAttachments(mAdapter.getData());
                    // falls through to apply any edited title or file as well

                case REQUEST_CUSTOM_ATTACHMENT:
                    // 图片编辑(重新拍摄)后返回
                    String newChangedTitle = data.getStringExtra("extra_new_title");
                    // When the result lacks these extras, this block only writes the item back and
                    // saves the cache once more.
                    Uri newChangedFileUri = data.getParcelableExtra("extra_new_file_uri");
                    boolean newChangedIsPhoto = data.getBooleanExtra("extra_new_is_photo", false);

                    if (newChangedTitle != null) {
                        currentSelectItem.setTitle(newChangedTitle);
                    }

                    // The file and the photo flag change together; a title-only edit keeps the old
                    // file and flag.
                    if (newChangedFileUri != null) {
                        currentSelectItem.setFileUri(newChangedFileUri);
                        currentSelectItem.setPhoto(newChangedIsPhoto);
                    }

                    currentSelectAdapter.setData(currentSelectPosition, currentSelectItem);
                    mCache.saveAttachments(mAdapter.getData());
                    break;
            }
        }
    }

    private void uploadImages() {
        mProgressDialog = DialogUtil.getProgressDialog(this, "上传中", true);
        mProgressDialog.show();

        // FIFO queue: poll hands out items in on-screen order and returns null when empty, which
        // is how the chain detects its end.
        LinkedList<AttachmentImageGridItem> uploadQueue = new LinkedList<>();

        // Only photo slots (1000) that hold a file are queued, in on-screen order. Attachments
        // already on the server are 1005 rows and are never resent. A video slot (1003) with a
        // file is remembered for the end; a video sent by an earlier upload here is not kept.
        videoItem = null;
        for (AttachmentListItem attachmentListItem : mAdapter.getData()) {
            if (attachmentListItem.getItemType() == AttachmentListItem.TYPE_ATTACHMENTS) {
                for (AttachmentImageGridItem attachmentImageGridItem : attachmentListItem.getItems()) {
                    if (attachmentImageGridItem.getItemType() == AttachmentImageGridItem.TYPE_ATTACHMENT && attachmentImageGridItem.getFileUri() != null) {
                        uploadQueue.add(attachmentImageGridItem);
                    }

                    if (attachmentImageGridItem.getItemType() == AttachmentImageGridItem.TYPE_VIDEO && attachmentImageGridItem.getFileUri() != null) {
                        videoItem = attachmentImageGridItem;
                    }
                }
            }
        }

        // Uploads run strictly one after another: the first is started here and each later one
        // from uploadSuccess. With no image queued, uploadSuccess is called here at once, so the
        // video alone is sent, or the upload ends. Any reply other than a 2xx with error code 0
        // and data code "S" dismisses the dialog and ends the chain, and the remaining items are
        // not sent.
        AttachmentImageGridItem next = uploadQueue.poll();
        UploadCallback uploadCallback = new UploadCallback() {
            @Override
            public void uploadSuccess() {
                AttachmentImageGridItem next = uploadQueue.poll();
                if (next == null) {  // upload completed
                    // After the last image the video goes up with its own callback, and only that
                    // callback's success finishes the upload.
                    if (videoItem != null) {
                        uploadVideo(videoItem.getFileUri(), new UploadCallback() {
                            @Override
                            public void uploadSuccess() {
                                if (AttachmentActivity.this.mProgressDialog != null) {
                                    AttachmentActivity.this.mProgressDialog.dismiss();
                                }
                                ToastUtil.show(AttachmentActivity.this, "上传成功");
                                // The cache is cleared before reloading, so composeListItem finds
                                // no cached list and rebuilds the slots from the refreshed
                                // existFileNums, leaving out what was just stored.
                                mCache.clearCache();
                                fetchExistAttachmentList(mType == TYPE_ORDER ? mOrderId : mTroubleId);
                            }
                        });
                    } else {
                        if (AttachmentActivity.this.mProgressDialog != null) {
                            AttachmentActivity.this.mProgressDialog.dismiss();
                        }
                        ToastUtil.show(AttachmentActivity.this, "上传成功");

                        mCache.clearCache();
                        fetchExistAttachmentList(mType == TYPE_ORDER ? mOrderId : mTroubleId);
                    }
                } else { // not upload completed
                    // Passing this hands the same callback object to the next upload, so one
                    // instance drives the whole image chain.
                    uploadImage(next, this);
                }
            }
        };

        if (next != null) {
            uploadImage(next, uploadCallback);
        } else {
            uploadCallback.uploadSuccess();
        }
    }


    /**
     * The file name is the cell title plus .jpg; the cell's code and photo flag are sent with it.
     */
    private void uploadImage(AttachmentImageGridItem next, final UploadCallback callback) {
        upload(true, next.getTitle() + ".jpg", next.getFileDesc(), next.getFileUri(), next.isPhoto(), callback);
    }

    /**
     * upload does not read fileUri for a video; it takes the path from the videoItem field, so
     * uploadImages must have set that field first.
     */
    private void uploadVideo(Uri fileUri, final UploadCallback callback) {
        upload(false, "小视频.mp4", null, fileUri, false, callback);
    }

    /**
     * Sends one file as multipart with the token, the order id (or the trouble id when the order
     * id is null), the code, the name and the taking-time fields. It reports only success to the
     * callback; every failure path dismisses the dialog and shows a toast, which ends the chain.
     */
    private void upload(boolean isImage, String fileName, String fileDesc, Uri fileUri, boolean isPhoto, final UploadCallback callback) {
        String newFileFullPath;
        MmgaLog.d("uploading " + fileName);
        if (isImage) {
            // Each image is compressed and watermarked into the same temp file, overwriting the
            // previous one. This works only because the next upload begins after the previous
            // reply has arrived.
            newFileFullPath = Constant.Path.CACHE_PATH + "/tempfile.jpg";
            ImageUtils.compressAndAddWaterMark(UriUtils.getFilePathFromContentUri(fileUri), newFileFullPath, mOrderId == null ? mTroubleId : mOrderId, isPhoto);
        } else {
            newFileFullPath = UriUtils.getFilePathFromContentUri(videoItem.getFileUri());
        }
        File file = new File(newFileFullPath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", fileName, requestFile);

        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(YCApplication.getInstance().getString(R.string.yccsapi_host));
        HashMap<String, String> photoTimeMap = new HashMap<>();
        // Taking-time fields are sent only for camera photos, and other files send an empty map.
        // The date is read from the original file, not from the watermarked copy.
        if (isPhoto) {
            photoTimeMap = new TakePhotoTime(mServiceType, fileDesc, ImageUtils.getPhotoDate(UriUtils.getFilePathFromContentUri(fileUri))).toParamsMap();
        }
        Call<NetworkModel<UploadAttachmentResult>> call = retrofitHelper.getService(RetrofitModel.class).uploadAttachment(
                PreferenceHelper.getInstance().getToken(),
                mOrderId == null ? mTroubleId : mOrderId,
                fileDesc, fileName,
                photoTimeMap,
                filePart);
        call.enqueue(new retrofit2.Callback<NetworkModel<UploadAttachmentResult>>() {
            @Override
            public void onResponse(Call<NetworkModel<UploadAttachmentResult>> call, Response<NetworkModel<UploadAttachmentResult>> response) {
                int statusCode = response.code();
                // Same acceptance rules as the fetch: only status 200 or 201, error code 0 and
                // data code "S" count as success.
                if (statusCode == 200 || statusCode == 201) {
                    if (response.body() == null) {
                        if (AttachmentActivity.this.mProgressDialog != null) {
                            AttachmentActivity.this.mProgressDialog.dismiss();
                        }
                        ToastUtil.show(AttachmentActivity.this, "数据异常");
                    } else if (response.body().getError_code() == 0) {
                        if ("S".equals(response.body().getData().getCode())) {
                            MmgaLog.d("上传成功 ");
                            // This is the only place the chain continues.
                            callback.uploadSuccess();
                        } else {
                            if (AttachmentActivity.this.mProgressDialog != null) {
                                AttachmentActivity.this.mProgressDialog.dismiss();
                            }
                            ToastUtil.show(AttachmentActivity.this, response.body().getData().getMessage());
                            MmgaLog.d(response.body().getData().getMessage());
                        }
                    } else {
                        if (AttachmentActivity.this.mProgressDialog != null) {
                            AttachmentActivity.this.mProgressDialog.dismiss();
                        }
                        ToastUtil.show(AttachmentActivity.this, response.body().getError_message());
                    }
                } else {
                    if (AttachmentActivity.this.mProgressDialog != null) {
                        AttachmentActivity.this.mProgressDialog.dismiss();
                    }
                    ToastUtil.show(AttachmentActivity.this, "无法连接服务器");
                }
            }

            // A transport failure stops the chain here; items still in the queue and the video are
            // not sent.
            @Override
            public void onFailure(Call<NetworkModel<UploadAttachmentResult>> call, Throwable t) {
                if (AttachmentActivity.this.mProgressDialog != null) {
                    AttachmentActivity.this.mProgressDialog.dismiss();
                }
                t.printStackTrace();
                ToastUtil.show(AttachmentActivity.this, "上传附件失败");
            }
        });
    }

    /**
     * 判断是否可点击
     *
     * @param level 层级
     */
    private boolean checkClickable(int level) {
        // Level 1 is always clickable. For a higher level, every required cell of any lower level,
        // across all grids, must hold a file, and the first empty one in list order is named in a
        // toast. Example: tapping a level-3 slot on a fresh repair order checks only the 00 slot,
        // because the level-2 slots are built not required.
        boolean clickable = true;
        if (level > 1) {
            List<AttachmentImageGridItem> upLevelItemList = new ArrayList<>();

            for (AttachmentListItem attachmentListItem : mAdapter.getData()) {
                if (attachmentListItem.getItemType() == AttachmentListItem.TYPE_ATTACHMENTS) {
                    for (AttachmentImageGridItem attachmentImageGridItem : attachmentListItem.getItems()) {
                        if (attachmentImageGridItem.getLevel() < level && attachmentImageGridItem.isRequire()) {
                            upLevelItemList.add(attachmentImageGridItem);
                        }
                    }
                }
            }

            for (AttachmentImageGridItem item : upLevelItemList) {
                if (item.getFileUri() == null) {
                    ToastUtil.show(this, "请先上传" + item.getTitle());
                    clickable = false;
                    break;
                }
            }
        }
        return clickable;
    }

    /**
     * 检查所有必填项是否已经填写
     */
    private boolean areAllRequiredFilled() {
        // 4 is above every level the builders pass, so every required cell at levels 1 to 3 is
        // checked.
        return checkClickable(4);
    }

    /**
     * Success-only callback: failures are handled inside upload and simply stop the chain.
     */
    interface UploadCallback {
        void uploadSuccess();
    }

    /**
     * The video cell found by uploadImages. It is reset to null at the start of each upload and
     * read by upload for the video path.
     */
    AttachmentImageGridItem videoItem;
}
