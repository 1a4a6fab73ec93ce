/*
 * Shows a pull-to-refresh list of service orders from the server, filtered by a trade type and by
 * optional search criteria. ServiceOrderListCollection binds the list view to OrderListAdapter and
 * turns pull gestures into OrderListRequest objects. fetchOrderList posts the body from
 * buildJsonObject and merges the reply into orderList, which is the same list object the adapter
 * draws. The fields page, selectPostion, id, engineId, clientName and clientTel are read each time
 * a body is built, so they must be set before refresh() starts a fetch. The pull-down dialog, the
 * search screen and a refresh result from the detail screen each clear the list before refreshing.
 */
package com.zenvivo.yuchaitwo.station;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvivo.yuchaitwo.BaseActivity;
import com.zenvivo.yuchaitwo.LoginActivity;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.application.YCApplication;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.helper.RetrofitHelper;
import com.zenvivo.yuchaitwo.http.RetrofitModel;
import com.zenvivo.yuchaitwo.model.order.ServiceOrderDetailModel;
import com.zenvivo.yuchaitwo.model.order.ServiceOrderListModel;
import com.zenvivo.yuchaitwo.view.PullDownDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class StationServiceOrderListActivity extends BaseActivity {
    private static final int REQUEST_CODE_DETAIL = 101;
    private static final int REQUEST_CODE_SEARCH = 102;
    /**
     * Only RESULT_CODE_REFRESH from the detail screen triggers a reload in onActivityResult; the
     * other codes fall into the default branch and leave the list as it is.
     */
    public static final int RESULT_CODE_REFRESH = 1;
    public static final int RESULT_CODE_NOTHING = 3;
    public static final int RESULT_CODE_REMOVE = 4;
    /**
     * The request asks for page * ORDER_LIST_PAGE_SIZE rows, e.g. page 3 gives count 30.
     */
    protected static final int ORDER_LIST_PAGE_SIZE = 10;
    protected ServiceOrderListCollection serviceOrderListCollection;
    /**
     * Makes initOrderListData start the automatic first load once; the ServiceOrderListCollection
     * constructor sets it back to false.
     */
    protected boolean mInitFlag;
    /**
     * One-based; set by the pull listeners just before fetchOrderList and read by buildJsonObject.
     */
    public int page;
    /**
     * Index passed to getTradeType; set from the pull-down dialog or from the search result's
     * "tradeType" extra.
     */
    private int selectPostion;

    /**
     * -1 and the empty strings mean "no filter", and buildJsonObject then leaves the key out of
     * the request.
     */
    private int id = -1;
    private String engineId = "";
    private String clientName = "";
    private String clientTel = "";

    /**
     * Carries the append flag and the target collection into the asynchronous Retrofit callback.
     */
    protected class OrderListRequest {
        public boolean append;
        public ServiceOrderListCollection ServiceOrderListCollection;
    }

    /**
     * mServiceOrderList is the collection's orderList itself, so changes made in fetchOrderList
     * show after notifyDataSetChanged.
     */
    protected class OrderListAdapter extends BaseAdapter {
        protected List<ServiceOrderDetailModel> mServiceOrderList;
        protected LayoutInflater mInflater;
        protected int mOrderType, mHistoryClickedPosition;

        public OrderListAdapter(Context context, List<ServiceOrderDetailModel> orderList, int orderType) {
            mInflater = LayoutInflater.from(context);
            mServiceOrderList = orderList;
            mHistoryClickedPosition = -1;
            mOrderType = orderType;
        }

        @Override
        public int getCount() {
            return mServiceOrderList.size();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return mServiceOrderList.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public Object getItem(int position) {
            return mServiceOrderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a new
            // row is inflated.
            if(null == convertView) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_for_service_order_list, null);
                holder.serviceOrderId = (TextView) convertView.findViewById(R.id.service_order_id);
                holder.engineId = (TextView) convertView.findViewById(R.id.engine_id);
                holder.customerName = (TextView) convertView.findViewById(R.id.customer_name);
                holder.customerPhone = (TextView) convertView.findViewById(R.id.customer_phone);
                holder.customerAddress = (TextView) convertView.findViewById(R.id.customer_address);
                holder.touchArea = (RelativeLayout) convertView.findViewById(R.id.service_order_list_item_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String serviceOrderIdText = String.format(getString(R.string.service_order_id), mServiceOrderList.get(position).getId());
            holder.serviceOrderId.setText(serviceOrderIdText);
            // The engine line is hidden when the id is null or empty, so a recycled row never
            // keeps the previous order's engine id.
            if(null != mServiceOrderList.get(position).getEngineId() && !mServiceOrderList.get(position).getEngineId().equals("")){
                holder.engineId.setVisibility(View.VISIBLE);
                String engineIdText = String.format(getString(R.string.engine_id),mServiceOrderList.get(position).getEngineId());
                holder.engineId.setText(engineIdText);
            } else {
                holder.engineId.setVisibility(View.GONE);
            }
            // Each customer field is hidden when empty but its text is still set, so a reused row
            // never shows old values.
            holder.customerName.setVisibility(TextUtils.isEmpty(mServiceOrderList.get(position).getCustomerName()) ? View.GONE : View.VISIBLE);
            holder.customerName.setText(mServiceOrderList.get(position).getCustomerName());
            holder.customerPhone.setVisibility(TextUtils.isEmpty(mServiceOrderList.get(position).getPhone()) ? View.GONE : View.VISIBLE);
            holder.customerPhone.setText(mServiceOrderList.get(position).getPhone());
            holder.customerAddress.setVisibility(TextUtils.isEmpty(mServiceOrderList.get(position).getAddress()) ? View.GONE : View.VISIBLE);
            holder.customerAddress.setText(mServiceOrderList.get(position).getAddress());
            // The listener is replaced on every bind, so the captured position always belongs to
            // the row now shown.
            holder.touchArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The trade type is read from selectPostion when the row is clicked, not when
                    // it is bound.
                    Intent intent = StationServiceOrderDetailActivity.getStartIntent(StationServiceOrderListActivity.this,mServiceOrderList.get(position).getId(),getTradeType(selectPostion));
                    startActivityForResult(intent,REQUEST_CODE_DETAIL);
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView serviceOrderId;
            public TextView engineId;
            public TextView customerName;
            public TextView customerPhone;
            public TextView customerAddress;
            public RelativeLayout touchArea;
        };
    }

    /**
     * Must be built after setContentView, because the constructor looks up R.id.order_list in the
     * activity's layout.
     */
    protected class ServiceOrderListCollection {
        protected Context mContext;
        public PullToRefreshListView orderListView;
        public OrderListAdapter orderListAdapter;
        public List<ServiceOrderDetailModel> orderList;
        public int orderType;

        ServiceOrderListCollection(Context context) {
            mContext = context;
            mInitFlag = false;

            orderList = new ArrayList<ServiceOrderDetailModel>();
            orderListView = (PullToRefreshListView) findViewById(R.id.order_list);
            // BOTH turns on the pull-down (reload) and pull-up (load more) callbacks below.
            orderListView.setMode(PullToRefreshBase.Mode.BOTH);
            // orderType still holds its default 0 at this point.
            orderListAdapter = new OrderListAdapter(mContext, orderList, orderType);
            orderListView.setAdapter(orderListAdapter);
            orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

                @Override
                public void onPullDownToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    OrderListRequest orderListRequest = new OrderListRequest();
                    orderListRequest.ServiceOrderListCollection = ServiceOrderListCollection.this;
                    orderListRequest.append = false;
                    // Pull-down reloads from page 1 and replaces the list, e.g. count 10 whatever
                    // was shown before.
                    page = 1;
                    fetchOrderList(orderListRequest);
                }

                @Override
                public void onPullUpToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    OrderListRequest orderListRequest = new OrderListRequest();
                    orderListRequest.ServiceOrderListCollection = ServiceOrderListCollection.this;
                    // Asks for one page more than the list holds, e.g. count 20 when 10 rows are
                    // shown; the reply appends only the rows beyond those.
                    orderListRequest.append = true;
                    page = orderList.size() / ORDER_LIST_PAGE_SIZE + 1;
                    fetchOrderList(orderListRequest);
                }
            });
        }

        /**
         * Starts the first load by putting the list into the refreshing state, which calls the
         * listener registered in the constructor.
         */
        public void initOrderListData() {
            if(!mInitFlag) {
                mInitFlag = true;
                orderListView.setRefreshing();
            }
        }

        public void refresh() {
            orderListView.setRefreshing();
        }

    }

    /**
     * The back button and onBackPressed both open the login screen instead of finishing this
     * activity.
     */
    protected void initNavbar() {
        setNavbarTitle("首保服务单");
        setPullDownButtonVisible();
        setNavbarSearchuttonVisible(true);
        setNavbarBackButtonVisible(true);
        setNavbarAddButtonVisible(true);
        getNavbarBackButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(LoginActivity.getStartIntent(StationServiceOrderListActivity.this));
            }
        });
        getNavbarAddButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a result code, so coming back from the create screen does not
                // reload this list.
                Intent serviceOrderCreateIntent = StationCreateServiceOrderActivity.getStartIntent(StationServiceOrderListActivity.this, "", "");
                startActivity(serviceOrderCreateIntent);

            }
        });

        getPullDownLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(v);
            }
        });

        getNavbarSearchButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent orderSearchIntent = StationServiceSearchOrderActivity.getStartIntent(StationServiceOrderListActivity.this);
                startActivityForResult(orderSearchIntent,REQUEST_CODE_SEARCH);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this activity stays on the back stack under the
        // login screen.
        startActivity(LoginActivity.getStartIntent(this));
    }

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, StationServiceOrderListActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_order_list);
        initNavbar();
        // page and selectPostion must hold their values before initOrderListData, because its
        // refresh builds the first request from them.
        page = 1;
        selectPostion = 0;
        serviceOrderListCollection = new ServiceOrderListCollection(this);
        serviceOrderListCollection.initOrderListData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(REQUEST_CODE_DETAIL == requestCode ){
            switch(resultCode) {
                case RESULT_CODE_REFRESH:
                    // The adapter shares this list, so clearing it and notifying removes old rows
                    // before the new fetch finishes.
                    serviceOrderListCollection.orderListAdapter.mServiceOrderList.clear();
                    serviceOrderListCollection.orderListAdapter.notifyDataSetChanged();
                    serviceOrderListCollection.refresh();
                    break;
                default:
                    break;
            }
        } else if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SEARCH) {
            setNavbarTitle(data.getStringExtra("tradeTypeName"));
            // Missing int extras keep the previous values; the string extras are always put by the
            // search screen.
            selectPostion = data.getIntExtra("tradeType", selectPostion);
            id = data.getIntExtra("id", id);
            engineId = data.getStringExtra("engineId");
            clientName = data.getStringExtra("clientName");
            clientTel = data.getStringExtra("clientTel");
            serviceOrderListCollection.orderListAdapter.mServiceOrderList.clear();
            serviceOrderListCollection.orderListAdapter.notifyDataSetChanged();
            serviceOrderListCollection.refresh();
        }
    }

    private void fetchOrderList(final OrderListRequest orderListRequest) {
        JSONObject httpParams = buildJsonObject();
        // Each fetch builds the Retrofit service from the configured API host and posts the JSON
        // body.
        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(YCApplication.getInstance().getString(R.string.yccsapi_host));
        Call<ServiceOrderListModel> requestServiceOrderList = retrofitHelper.getService(RetrofitModel.class).getServiceOrderList(retrofitHelper.getPostBody(httpParams));

        requestServiceOrderList.enqueue(new retrofit2.Callback<ServiceOrderListModel>() {
            @Override
            public void onResponse(Call<ServiceOrderListModel> call, Response<ServiceOrderListModel> response) {
                // Only HTTP 200 and 201 count as success; every other code shows a toast and ends
                // the spinner.
                if (response.code() != 200 && response.code() != 201) {
                    Toast.makeText(StationServiceOrderListActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    orderListRequest.ServiceOrderListCollection.orderListView.onRefreshComplete();
                    return;
                } else if (response.body() == null) {
                    orderListRequest.ServiceOrderListCollection.orderListView.onRefreshComplete();
                    return;
                } else {
                    ServiceOrderListModel serviceOrderListModel = response.body();
                    List<ServiceOrderDetailModel> orderList = orderListRequest.ServiceOrderListCollection.orderList;
                    if (serviceOrderListModel.getError_code() != 0){
                        // Error codes 11 to 14 go to invalidToken and leave the list unchanged;
                        // other nonzero codes show a message and empty the list.
                        if (serviceOrderListModel.getError_code() > 10 && serviceOrderListModel.getError_code() < 15) {
                            orderListRequest.ServiceOrderListCollection.orderListView.onRefreshComplete();
                            invalidToken(StationServiceOrderListActivity.this);
                            return;
                        }

                        // The toast uses the message inside data when there is one, otherwise the
                        // top-level error_message.
                        if (serviceOrderListModel.getData() == null) {
                            Toast.makeText(StationServiceOrderListActivity.this, response.body().getError_message(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(StationServiceOrderListActivity.this, response.body().getData().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        orderList.clear();
                        orderListRequest.ServiceOrderListCollection.orderListAdapter.notifyDataSetChanged();
                    } else if (serviceOrderListModel.getData() != null && !"S".equals(serviceOrderListModel.getData().getCode())) {
                        Toast.makeText(StationServiceOrderListActivity.this, serviceOrderListModel.getData().getMessage(), Toast.LENGTH_SHORT).show();
                        orderList.clear();
                        orderListRequest.ServiceOrderListCollection.orderListAdapter.notifyDataSetChanged();
                    } else {
                        // A pull-down reload empties the list first, so every result row counts as
                        // new below.
                        if (!orderListRequest.append) {
                            orderList.clear();
                        }
                        List<ServiceOrderDetailModel> results = serviceOrderListModel.getData().getResults();
                        if (null == results) {
                            orderListRequest.ServiceOrderListCollection.orderListView.onRefreshComplete();
                            return;
                        }
                        // Treats results as the first count rows, with already shown rows at the
                        // front: 10 shown, count 20, 20 returned gives addNum 10 and subList(10,
                        // 20); 10 returned gives 0, and nothing is added.
                        int addNum = results.size() - orderList.size();
                        if (addNum <= 0) {
                            orderListRequest.ServiceOrderListCollection.orderListView.onRefreshComplete();
                            return;
                        }
                        List<ServiceOrderDetailModel> addResult = results.subList(results.size() - addNum, results.size());
                        for (ServiceOrderDetailModel orderDetail : addResult) {
                            // Only five fields are copied, and the reply's name is stored as
                            // customerName for the row view.
                            ServiceOrderDetailModel item = new ServiceOrderDetailModel();
                            item.setEngineId(orderDetail.getEngineId());
                            item.setId(orderDetail.getId());
                            item.setCustomerName(orderDetail.getName());
                            item.setPhone(orderDetail.getPhone());
                            item.setAddress(orderDetail.getAddress());
                            orderList.add(item);
                        }
                        orderListRequest.ServiceOrderListCollection.orderListAdapter.notifyDataSetChanged();
                    }
                    // Every branch that did not return early ends the pull-to-refresh animation
                    // here.
                    orderListRequest.ServiceOrderListCollection.orderListView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(Call<ServiceOrderListModel> call, Throwable t) {
                // A network failure ends the spinner and keeps the rows already shown.
                orderListRequest.ServiceOrderListCollection.orderListView.onRefreshComplete();
                Toast.makeText(StationServiceOrderListActivity.this, "无法连接网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private JSONObject buildJsonObject () {
        JSONObject httpParams = new JSONObject();
        // The session token comes from PreferenceHelper with every request.
        httpParams.put("app_token", PreferenceHelper.getInstance().getToken());
        httpParams.put("count", page * ORDER_LIST_PAGE_SIZE);
        httpParams.put("tradeType",getTradeType(selectPostion));
        // Optional filters are sent only when set, e.g. id 42 adds "id":42, while -1 leaves the
        // key out.
        if(id != -1){
            httpParams.put("id", id);
        }
        if(!engineId.equals("")) {
            httpParams.put("engineId", engineId);
        }
        if(!clientName.equals("")) {
            httpParams.put("clientName", clientName);
        }
        if(!clientTel.equals("")){
            httpParams.put("clientTel", clientTel);
        }
        return httpParams;
    }

    private void showPopupWindow(View view) {
        // Picking an entry always updates the title, but the list reloads only when the position
        // differs from the current one.
        PullDownDialog pd = PullDownDialog.newInstance(true);
        pd.setOnItemClickListener(new PullDownDialog.OnItemClickListener() {
            @Override
            public void onConfirmClickListener(String type,int position) {
                setNavbarTitle(type);
                if(selectPostion!=position){
                    selectPostion = position;
                    serviceOrderListCollection.orderListAdapter.mServiceOrderList.clear();
                    serviceOrderListCollection.orderListAdapter.notifyDataSetChanged();
                    serviceOrderListCollection.refresh();
                }
            }
        });
        pd.show(getSupportFragmentManager(), "popWindow");
    }

    /**
     * Maps a picker position to the trade type code sent to the server and to the detail screen.
     * Position 11 sends an empty string, and any position outside 0–11 gets the default "YG01".
     */
    private String getTradeType(int selectPostion) {
        String tradeType = "YG01";
        switch(selectPostion){
            case 0:
                tradeType = "YG01";break;
            case 1:
                tradeType = "YG02";break;
            case 2:
                tradeType = "YG03";break;
            case 3:
                tradeType = "YG04";break;
            case 4:
                tradeType = "YG05";break;
            case 5:
                tradeType = "YG06";break;
            case 6:
                tradeType = "YG07";break;
            case 7:
                tradeType = "YG11";break;
            case 8:
                tradeType = "YG12";break;
            case 9:
                tradeType = "YG13";break;
            case 10:
                tradeType = "YG14";break;
            case 11:
                tradeType = "";break;
        }
        return tradeType;
    }
}
