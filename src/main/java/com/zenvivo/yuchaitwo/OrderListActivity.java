/*
 * Shows service orders in two pager tabs, to-do and done, each a pull-to-refresh list owned by an
 * OrderListCollection that holds its OrderList, adapter and view. A pull builds an
 * OrderListRequest for that collection, and fetchOrderList posts it with a body from
 * buildJsonObject: the token, a status chosen by tab and user type, and a count of page * 10 rows.
 * The reply is merged into the collection's list, and the adapter is notified. The to-do list
 * loads in onCreate, and the done list loads the first time its tab is selected. Tapping a row
 * opens OrderActivity for a result, and onActivityResult then reloads the to-do list or removes
 * the tapped row.
 */
package com.zenvivo.yuchaitwo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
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
import com.zenvivo.yuchaitwo.adapter.ViewPagerAdapter;
import com.zenvivo.yuchaitwo.application.YCApplication;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.helper.RetrofitHelper;
import com.zenvivo.yuchaitwo.http.RetrofitModel;
import com.zenvivo.yuchaitwo.model.order.DefaultOrderListItem;
import com.zenvivo.yuchaitwo.model.order.OrderList;
import com.zenvivo.yuchaitwo.model.order.RequestOrderListModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Response;

public class OrderListActivity extends BaseActivity {
    /**
     * Rows per page. The request asks for page * 10 rows.
     */
    protected static final int ORDER_LIST_PAGE_SIZE = 10;
    /**
     * Result codes read in onActivityResult: REFRESH_TODO clears and reloads the to-do list,
     * REMOVE drops the last tapped to-do row, and REFRESH_DONE and NOTHING change nothing.
     */
    public static final int RESULT_CODE_REFRESH_TODO = 1;
    public static final int RESULT_CODE_REFRESH_DONE = 2;
    public static final int RESULT_CODE_NOTHING = 3;
    public static final int RESULT_CODE_REMOVE = 4;

    /**
     * Both tabs share this value, so each pull sets it before its fetch: a pull-down to 1, and a
     * pull-up to one page more than its own tab holds.
     */
    public int page;

    private List<String> mTitleList = new ArrayList<String>();// 页卡标题集合
    private List<View> mViewList = new ArrayList<View>();// 页卡视图集合
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private LayoutInflater mInflater;
    /**
     * The two pager pages. The OrderListCollection constructor looks up its list inside view1 for
     * to-do and view2 for done, so these must be inflated before any collection is built.
     */
    private View view1;
    private View view2;

    protected OrderListCollection mTodoOrderListCollection;
    protected OrderListCollection mDoneOrderListCollection;

    /**
     * The navbar back button opens LoginActivity with a cleared task instead of finishing,
     * matching onBackPressed.
     */
    protected void initNavbar() {
        setNavbarTitle("服务工单");
        setNavbarBackButtonVisible(true);
        getNavbarBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(LoginActivity.getStartIntent(OrderListActivity.this));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called. Login starts with a cleared task, which ends this screen, and then
        // routes to a dashboard again if a session is stored.
        startActivity(LoginActivity.getStartIntent(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.office_order_list);
        initNavbar();
        initTabHost();
        page = 1;
        // Must come after initTabHost, because each collection reads view1 or view2.
        mTodoOrderListCollection = new OrderListCollection(this, OrderListCollection.ORDER_TYPE_TODO);
        mDoneOrderListCollection = new OrderListCollection(this, OrderListCollection.ORDER_TYPE_DONE);

        // Only the to-do tab loads now; the done tab waits for its first selection.
        mTodoOrderListCollection.initOrderListData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent carrying refresh=true that reaches this running activity reloads the to-do
        // list.
        if (intent.getBooleanExtra("refresh", false)) {
            this.mTodoOrderListCollection.refresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode is examined, since every row click starts OrderActivity with request
        // code 0.
        switch (resultCode) {
            case OrderListActivity.RESULT_CODE_REFRESH_TODO:
                // Emptying the list and notifying first clears the stale rows from view while the
                // reload is running.
                mTodoOrderListCollection.orderListAdapter.mOrderList.clear();
                mTodoOrderListCollection.orderListAdapter.notifyDataSetChanged();
                mTodoOrderListCollection.refresh();
                break;
            case OrderListActivity.RESULT_CODE_REFRESH_DONE:
                break;
            case OrderListActivity.RESULT_CODE_REMOVE:
                // Uses the position saved by the last tap in the to-do adapter. If no to-do row
                // was tapped, the position is -1 and nothing is removed.
                mTodoOrderListCollection.orderListAdapter.removeClickedItem();
                mTodoOrderListCollection.orderListAdapter.notifyDataSetChanged();
                break;
            case OrderListActivity.RESULT_CODE_NOTHING:
            default:
                break;
        }
    }

    private void initTabHost() {
        mViewPager = (ViewPager) findViewById(R.id.vp_view);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);

        mViewPager.setHorizontalScrollBarEnabled(false);
        mViewPager.setScrollContainer(false);

        mInflater = LayoutInflater.from(this);
        view1 = mInflater.inflate(R.layout.station_order_list, null);
        view2 = mInflater.inflate(R.layout.station_order_list, null);

        mViewList.add(view1);
        mViewList.add(view2);

        mTitleList.add("待办");
        mTitleList.add("已办");

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);// 设置tab模式，TabLayout.MODE_SCROLLABLE 为可滚动
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));

        ViewPagerAdapter mAdapter = new ViewPagerAdapter(mViewList, mTitleList);
        mViewPager.setAdapter(mAdapter);
        // 绑定TabLayout跟ViewPager
        mTabLayout.setupWithViewPager(mViewPager);
        // This handler moves the pager itself. Selecting the done tab also calls
        // initOrderListData, which fetches only on its first call because of mInitFlag.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (tab.getPosition() == 0) {
                    mViewPager.setCurrentItem(0);
                } else {
                    mViewPager.setCurrentItem(1);
                    mDoneOrderListCollection.initOrderListData();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Posts one list request and applies the reply to orderListRequest's collection. Every exit
     * path ends that list's refresh spinner. The list is left as it was on transport failures, a
     * non-2xx reply, a null body or error codes 11 to 14; it is emptied on other errors. On
     * success new rows are added from the tail of the results.
     */
    private void fetchOrderList(OrderListRequest orderListRequest) {
        JSONObject httpParams = buildJsonObject(orderListRequest);

        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(YCApplication.getInstance().getString(R.string.yccsapi_host));
        Call<RequestOrderListModel> requestOrderList = retrofitHelper.getService(RetrofitModel.class).requestOrderList(retrofitHelper.getPostBody(httpParams));
        requestOrderList.enqueue(new retrofit2.Callback<RequestOrderListModel>() {
            @Override
            public void onResponse(Call<RequestOrderListModel> call, Response<RequestOrderListModel> response) {
                if (response.code() != 200 && response.code() != 201) {
                    Toast.makeText(OrderListActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    orderListRequest.orderListCollection.orderListView.onRefreshComplete();
                } else {
                    if (response.body() == null) {
                        orderListRequest.orderListCollection.orderListView.onRefreshComplete();
                    } else {
                        RequestOrderListModel orderListBean = response.body(); //响应数据
                        OrderList<DefaultOrderListItem> orderList = orderListRequest.orderListCollection.orderList;  //全部工单

                        if (orderListBean.getError_code() != 0) {
                            // Error codes 11 to 14 stop the spinner and go to invalidToken,
                            // returning without touching the list.
                            if (orderListBean.getError_code() > 10 && orderListBean.getError_code() < 15) {
                                orderListRequest.orderListCollection.orderListView.onRefreshComplete();
                                invalidToken(OrderListActivity.this);
                                return;
                            }
                            // For other errors the message comes from the data block when present,
                            // otherwise from error_message. The list is then emptied.
                            if (response.body().getData() == null) {
                                Toast.makeText(OrderListActivity.this, response.body().getError_message(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(OrderListActivity.this, response.body().getData().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            orderList.clear();
                            orderListRequest.orderListCollection.orderListAdapter.notifyDataSetChanged();
                        } else {
                            // Success means either no data block at all or a data block whose code
                            // is "S"; any other code shows its message and empties the list.
                            if (response.body().getData() == null || "S".equals(response.body().getData().getCode())) {
                                // An append keeps the rows held, since its count asked for one
                                // page more. A refresh clears them, and a missing data block
                                // gives no results.
                                if (!orderListRequest.append) {
                                    orderList.clear();
                                }
                                List<RequestOrderListModel.Data.Results> results = orderListBean.getData() == null ? null : orderListBean.getData().getResults();
                                if (results == null) {
                                    orderListRequest.orderListCollection.orderListAdapter.notifyDataSetChanged();
                                    orderListRequest.orderListCollection.orderListView.onRefreshComplete();
                                    return;
                                }
                                // The server returns the first page * 10 rows, and only the part
                                // beyond the rows already held is added. This relies on the server
                                // returning rows in the same order. Example: 25 held, so the
                                // pull-up sets page to 3 and the count to 30; 27 results give
                                // addNum 2, and rows 25 and 26 are appended. On a refresh the list
                                // was just cleared, so every result is added.
                                int addNum = results.size() - orderList.size();
                                // Zero or fewer means nothing new, for instance the server had no
                                // rows beyond those already held.
                                if (addNum <= 0) {
                                    orderListRequest.orderListCollection.orderListAdapter.notifyDataSetChanged();
                                    orderListRequest.orderListCollection.orderListView.onRefreshComplete();
                                    return;
                                }
                                List<RequestOrderListModel.Data.Results> addResult = results.subList(results.size() - addNum, results.size());

                                for (RequestOrderListModel.Data.Results bean : addResult) {
                                    DefaultOrderListItem item = new DefaultOrderListItem();
                                    item.setName(bean.getName());
                                    if (bean.getServiceStartDatetime() == null || bean.getServiceStartDatetime().isEmpty()) {
                                        item.setArrivalTime("");
                                    } else {
                                        try {
                                            String time = bean.getServiceStartDatetime();
                                            // The start time arrives as yyyyMMddHHmmss in UTC and
                                            // is shown as yyyy-MM-dd HH:mm:ss in the device's
                                            // default time zone; an empty value or one that cannot
                                            // be parsed shows as an empty string.
                                            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                                            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                                            Date date = formatter.parse(time);
                                            item.setArrivalTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
                                        } catch (ParseException e) {
                                            item.setArrivalTime("");
                                        }
                                    }

                                    item.setPhone(bean.getPhone());
                                    item.setState(bean.getStatusDesc());
                                    // This id is also what a row tap passes to OrderActivity.
                                    item.setOrderRealID(bean.getId());
                                    orderList.add(item);
                                }

                                orderListRequest.orderListCollection.orderListAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(OrderListActivity.this, response.body().getData().getMessage(), Toast.LENGTH_SHORT).show();
                                orderList.clear();
                                orderListRequest.orderListCollection.orderListAdapter.notifyDataSetChanged();
                            }
                        }
                        // Reached by every 2xx branch with a body that did not return early.
                        orderListRequest.orderListCollection.orderListView.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(Call<RequestOrderListModel> call, Throwable t) {
                orderListRequest.orderListCollection.orderListView.onRefreshComplete();
                Toast.makeText(OrderListActivity.this, "无法连接网络", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * The status value is chosen by tab and, for to-do, by user type; the done tab uses one status
     * for both user types. count reads the shared page field, so the caller must set page first.
     * Page 3 asks for 30 rows.
     */
    private JSONObject buildJsonObject(OrderListRequest request) {
        JSONObject httpParams = new JSONObject();
        httpParams.put("app_token", PreferenceHelper.getInstance().getToken());
        if (request.orderListCollection.orderType == OrderListCollection.ORDER_TYPE_TODO) {
            if (PreferenceHelper.getInstance().getUserType() == PreferenceHelper.USER_TYPE_OFFICE) {
                httpParams.put("status", "E0006");
            } else { //station
                httpParams.put("status", "E0007");
            }
        } else {
            httpParams.put("status", "E0008");
        }
        httpParams.put("count", page * ORDER_LIST_PAGE_SIZE);
        return httpParams;
    }

    /**
     * Pairs the target collection with whether the reply appends to its held rows or replaces
     * them.
     */
    protected class OrderListRequest {
        public OrderListCollection orderListCollection;
        public boolean append;
    }

    /**
     * Holds the same OrderList object that the collection owns, so changes made by fetchOrderList
     * show up once notifyDataSetChanged is called.
     */
    protected class OrderListAdapter extends BaseAdapter {
        protected LayoutInflater mInflater;
        protected OrderList<DefaultOrderListItem> mOrderList;
        /**
         * Position of the last tapped row, or -1 when there is none to remove.
         */
        protected int mHistoryClickedPosition;
        protected int mOrderType;

        public OrderListAdapter(Context c, OrderList<DefaultOrderListItem> orderList, int orderType) {
            mInflater = LayoutInflater.from(c);
            mOrderList = orderList;
            mHistoryClickedPosition = -1;
            mOrderType = orderType;
        }

        public void removeClickedItem() {
            if (mHistoryClickedPosition >= 0) {
                mOrderList.remove(mHistoryClickedPosition);
                // Resetting to -1 makes a second REMOVE result do nothing instead of deleting
                // another row.
                mHistoryClickedPosition = -1;
            }
        }

        @Override
        public int getCount() {
            return mOrderList.size();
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
            return mOrderList.isEmpty();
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
            return mOrderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the view tag, so the findViewById lookups run
            // only when a row view is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.order_list_item, null);

                holder.name = (TextView) convertView.findViewById(R.id.order_list_item_name);
                holder.time = (TextView) convertView.findViewById(R.id.order_list_item_time);
                holder.phone = (TextView) convertView.findViewById(R.id.order_list_item_phone);
                holder.state = (TextView) convertView.findViewById(R.id.order_list_item_state);
                holder.orderRealID = (TextView) convertView.findViewById(R.id.order_list_item_order_real_id);
                holder.touchArea = (RelativeLayout) convertView.findViewById(R.id.order_list_item_content);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(mOrderList.get(position).getName());
            holder.time.setText(mOrderList.get(position).getArrivalTime());
            holder.phone.setText(mOrderList.get(position).getPhone());
            holder.state.setText(mOrderList.get(position).getState());
            holder.orderRealID.setText(mOrderList.get(position).getOrderRealID());

            // The listener is set again on every bind so that it captures the position this view
            // now shows.
            holder.touchArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHistoryClickedPosition = position;
                    String type = mOrderType == OrderListCollection.ORDER_TYPE_TODO ? "todo" : "done";
                    Intent intent = OrderActivity.getStartIntent(OrderListActivity.this, mOrderList.get(position).getOrderRealID(), type);
                    startActivityForResult(intent, 0);
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView name;
            public TextView time;
            public TextView phone;
            public TextView state;
            public TextView orderRealID;
            public RelativeLayout touchArea;
        }
    }

    /**
     * One per tab. It binds that tab's PullToRefreshListView to its own list and adapter, and its
     * pull listeners build OrderListRequests for fetchOrderList.
     */
    protected class OrderListCollection {
        public static final int ORDER_TYPE_TODO = 1;
        public static final int ORDER_TYPE_DONE = 2;

        public OrderList<DefaultOrderListItem> orderList;
        public PullToRefreshListView orderListView;
        public OrderListAdapter orderListAdapter;
        public int orderType;

        protected Context mContext;
        /**
         * Set by the first initOrderListData so that later tab selections do not reload.
         */
        protected boolean mInitFlag;

        OrderListCollection(Context c, int orderType) {
            mContext = c;
            mInitFlag = false;
            this.orderType = orderType;
            orderList = new OrderList<DefaultOrderListItem>();
            if (orderType == ORDER_TYPE_TODO) {
                orderListView = (PullToRefreshListView) view1.findViewById(R.id.order_list);
            } else {
                orderListView = (PullToRefreshListView) view2.findViewById(R.id.order_list);
            }
            // BOTH enables pull-down, which reloads from page 1, and pull-up, which appends the
            // next page.
            orderListView.setMode(PullToRefreshBase.Mode.BOTH);
            orderListAdapter = new OrderListAdapter(mContext, orderList, orderType);
            orderListView.setAdapter(orderListAdapter);
            orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    OrderListRequest orderListRequest = new OrderListRequest();
                    orderListRequest.orderListCollection = OrderListCollection.this;
                    orderListRequest.append = false;
                    page = 1;
                    fetchOrderList(orderListRequest);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    OrderListRequest orderListRequest = new OrderListRequest();
                    orderListRequest.orderListCollection = OrderListCollection.this;
                    orderListRequest.append = true;
                    // Integer division of the rows held: 20 rows give page 3, that is 30
                    // requested; 25 rows also give page 3.
                    page = orderList.size() / ORDER_LIST_PAGE_SIZE + 1;
                    fetchOrderList(orderListRequest);
                }
            });
        }

        /**
         * Starts the list's refreshing state, through which the refresh listener runs the fetch;
         * this happens on the first call only.
         */
        public void initOrderListData() {
            if (!mInitFlag) {
                mInitFlag = true;
                orderListView.setRefreshing();
            }
        }

        /**
         * Unlike initOrderListData, this runs every time it is called.
         */
        public void refresh() {
            orderListView.setRefreshing();
        }
    }
}
