/*
 * Shows outing orders in two tabs, to-do and done, each a pull-to-refresh list inside a ViewPager,
 * and reloads or extends them from the server. onCreate must run initTab before creating the two
 * OrderListCollection objects, because their constructors look up the list views in view1 and
 * view2. A pull creates an OrderListRequest, sets the shared page field and calls fetchOrderList,
 * which asks for the first page × 12 rows with status "D" or "Y". Its callback either rebuilds the
 * list or appends only the rows beyond those already held, reformatting each changed time. The
 * adapter binds rows and opens an order for a result, and a RESULT_CODE_REFRESH_TODO result clears
 * and reloads the to-do tab.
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
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.helper.RetrofitHelper;
import com.zenvivo.yuchaitwo.http.RetrofitModel;
import com.zenvivo.yuchaitwo.model.order.JsonOrderItem;
import com.zenvivo.yuchaitwo.model.order.JsonOrderList;
import com.zenvivo.yuchaitwo.model.order.OrderList;
import com.zenvivo.yuchaitwo.util.ActivityUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Response;

public class GooutOrderListActivity extends BaseActivity {

    /**
     * Rows per page; fetchOrderList requests page × 12 rows, for example 36 on page 3.
     */
    protected static final int ORDER_LIST_PAGE_SIZE = 12;

    /**
     * Result codes a detail screen can return; onActivityResult matches on these alone and ignores
     * the request code.
     */
    public static final int RESULT_CODE_REFRESH_TODO = 1;
    public static final int RESULT_CODE_REFRESH_DONE = 2;

    /**
     * One collection per tab, each holding its own list, adapter and list view.
     */
    protected OrderListCollection mTodoOrderListCollection;
    protected OrderListCollection mDoneOrderListCollection;
    /**
     * Shared by both tabs, so each pull sets it before its fetch: 1 for a pull-down, and one page
     * more than its own tab holds for a pull-up.
     */
    public int page;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    //tabLayout标题
    private List<String> mTitleList = new ArrayList<>();
    //ViewPager要显示的View
    private List<View> mViewList = new ArrayList<>();
    /**
     * Page views for the to-do tab (view1) and the done tab (view2), both inflated from the same
     * layout; set by initTab and read by the OrderListCollection constructor.
     */
    private View view1;
    private View view2;
    private LayoutInflater mInflater;

    /**
     * Captured by the response callback, so each response updates the tab that made the request;
     * append tells it whether to keep the rows already held.
     */
    protected class OrderListRequest {

        public OrderListCollection orderListCollection;
        public boolean append;

    }

    /**
     * Per-tab state. The constructor reads view1 or view2, so it must run after initTab has
     * inflated them.
     */
    protected class OrderListCollection {

        /**
         * Also decides the status sent to the server ("D" for to-do, "Y" for done) and the mode
         * string passed when an order is opened.
         */
        public static final int ORDER_TYPE_TODO = 1;
        public static final int ORDER_TYPE_DONE = 2;

        public int orderType;
        public OrderList<JsonOrderItem> orderList;
        public OrderListAdapter orderListAdapter;
        public PullToRefreshListView orderListView;
        /**
         * Set on the first initOrderListData call, so each tab triggers its automatic first load
         * at most once.
         */
        private boolean mInitFlag;
        private Context mContext;

        OrderListCollection(Context context, int orderType) {

            mContext = context;
            mInitFlag = false;
            this.orderType = orderType;
            // The same list object is handed to the adapter below, so changes to it appear after
            // notifyDataSetChanged.
            orderList = new OrderList<JsonOrderItem>();

            if (orderType == ORDER_TYPE_TODO) {
                orderListView = (PullToRefreshListView)view1.findViewById(R.id.order_list);
            } else {
                orderListView = (PullToRefreshListView)view2.findViewById(R.id.order_list);
            }
            // BOTH enables pull-down, which refreshes from page 1, and pull-up, which loads one
            // more page.
            orderListView.setMode(PullToRefreshBase.Mode.BOTH);
            orderListAdapter = new OrderListAdapter(mContext, orderList, orderType);
            orderListView.setAdapter(orderListAdapter);
            orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {

                    OrderListRequest orderListRequest = new OrderListRequest();
                    orderListRequest.orderListCollection = OrderListCollection.this;
                    orderListRequest.append = false;
                    // A pull-down asks for the first 12 rows and, with append false, replaces the
                    // list.
                    page = 1;
                    fetchOrderList(orderListRequest);

                }

                @Override
                public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {

                    OrderListRequest orderListRequest = new OrderListRequest();
                    orderListRequest.orderListCollection = OrderListCollection.this;
                    orderListRequest.append = true;
                    // Integer division rounds down: with 12 rows held, page is 2 and 24 rows are
                    // requested; with 13 held, 13 / 12 + 1 is still 2; with none held, page is 1.
                    page = orderList.size() / ORDER_LIST_PAGE_SIZE + 1;
                    fetchOrderList(orderListRequest);

                }
            });

        }

        /**
         * Starts the list's refreshing state, which runs the listener set in the constructor.
         * Later calls do nothing, so reselecting the done tab does not reload it.
         */
        public void initOrderListData() {
            if (!mInitFlag) {
                mInitFlag = true;
                orderListView.setRefreshing();
            }
        }

    }

    protected void initNavbar() {

        //获取存储在本地的信息
        int userTypePre = PreferenceHelper.getInstance().getUserType();
        // Office users see an audit title, all others an order-list title.
        if (userTypePre == PreferenceHelper.USER_TYPE_OFFICE) {
            setNavbarTitle("外出审核");
        } else {
            setNavbarTitle("外出单列表"); // 设置公用bar的标题
        }
        setNavbarBackButtonVisible(true);
        getNavbarBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow opens the login screen rather than finishing this activity.
                startActivity(LoginActivity.getStartIntent(GooutOrderListActivity.this));
            }
        });

    }

    //物理按钮点击执行的方法
    @Override
    public void onBackPressed() {
        // super is not called, so the hardware back key also opens the login screen and does not
        // finish this activity.
        startActivity(LoginActivity.getStartIntent(this));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.office_order_list);

        initNavbar();
        initTab();

        // Overwritten by each pull before its fetch.
        page = 1;
        // Order matters: these constructors need view1 and view2 from initTab.
        mTodoOrderListCollection = new OrderListCollection(this, OrderListCollection.ORDER_TYPE_TODO);
        mDoneOrderListCollection = new OrderListCollection(this, OrderListCollection.ORDER_TYPE_DONE);

        // 初始化待办单
        mTodoOrderListCollection.initOrderListData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // All detail screens are started with request code 0, so only the result code is checked.
        switch (resultCode) {

            case RESULT_CODE_REFRESH_TODO:

                // The adapter holds the same list as the collection, so clearing it here empties
                // the tab before setRefreshing reloads it from page 1.
                mTodoOrderListCollection.orderListAdapter.mOrderList.clear();
                mTodoOrderListCollection.orderListAdapter.notifyDataSetChanged();
                mTodoOrderListCollection.orderListView.setRefreshing();

                break;

        }

    }


    //初始化滑动标签
    private void initTab() {

        mViewPager = (ViewPager)findViewById(R.id.vp_view);
        mTabLayout = (TabLayout)findViewById(R.id.tabs);

        mViewPager.setHorizontalScrollBarEnabled(false);
        mViewPager.setScrollContainer(false);

        mInflater = LayoutInflater.from(this);
        // Each page gets its own copy of the layout, so each has its own R.id.order_list view for
        // OrderListCollection to find.
        view1 = mInflater.inflate(R.layout.station_order_list, null);
        view2 = mInflater.inflate(R.layout.station_order_list, null);
        //View集合初始化
        mViewList.add(view1);
        mViewList.add(view2);
        //标签名字集合初始化
        mTitleList.add("待办");
        mTitleList.add("已办");
        //添加tab选项卡
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
        //创建ViewPager适配器
        ViewPagerAdapter mAdapter = new ViewPagerAdapter(mViewList, mTitleList);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Selecting the second tab also starts the done list's first load; the to-do list is
        // loaded in onCreate.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //切换选项卡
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
     * Posts app_token, count and status as a JSON body and handles the reply in the callback. It
     * reads the shared page field at call time and always asks for the first count rows, not an
     * offset. Every outcome in the callback ends the pull with onRefreshComplete.
     */
    private void fetchOrderList(final OrderListRequest orderListRequest) {

        JSONObject httpParams = new JSONObject();
        httpParams.put("app_token", PreferenceHelper.getInstance().getToken());
        // For example, page 2 gives count 24.
        httpParams.put("count", page * ORDER_LIST_PAGE_SIZE);
        if (orderListRequest.orderListCollection.orderType == OrderListCollection.ORDER_TYPE_TODO) {
            httpParams.put("status", "D");
        } else {
            httpParams.put("status", "Y");
        }

        RetrofitHelper retrofit = RetrofitHelper.getInstance(getString(R.string.yccsapi_host));
        Call<JsonOrderList> orderListCall = retrofit
                .getService(RetrofitModel.class)
                .fetchOrderList(retrofit.getPostBody(httpParams));

        orderListCall.enqueue(new retrofit2.Callback<JsonOrderList>() {

            @Override
            public void onResponse(Call<JsonOrderList> call, final Response<JsonOrderList> response) {

                // Only 200 and 201 are accepted; otherwise a toast is shown and the list is left
                // as it was.
                if (response.code() != 200 && response.code() != 201) {
                    Toast.makeText(GooutOrderListActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    orderListRequest.orderListCollection.orderListView.onRefreshComplete();
                    return;
                }

                JsonOrderList goOutListBean = response.body();

                final OrderList<JsonOrderItem> orderList = orderListRequest.orderListCollection.orderList;

                // A missing body ends the pull and leaves the list unchanged.
                if (goOutListBean == null) {
                    orderListRequest.orderListCollection.orderListView.onRefreshComplete();
                    return;
                }


                if (goOutListBean.getError_code() != 0) {

                    // Error codes 11 to 14 are handed to invalidToken after the pull ends, with no
                    // toast and no change to the list.
                    if (goOutListBean.getError_code() > 10 && goOutListBean.getError_code() < 15) {
                        orderListRequest.orderListCollection.orderListView.onRefreshComplete();
                        invalidToken(GooutOrderListActivity.this);
                        return;
                    }
                    // Other errors show error_message when there is no data block, or else the
                    // data block's message, and then empty the tab.
                    if (response.body().getData() == null) {
                        Toast.makeText(GooutOrderListActivity.this, response.body().getError_message(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(GooutOrderListActivity.this, response.body().getData().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    orderList.clear();
                    orderListRequest.orderListCollection.orderListAdapter.notifyDataSetChanged();
                    orderListRequest.orderListCollection.orderListView.onRefreshComplete();
                    return;

                }

                // Even with error_code 0, a data block whose code is not "S" counts as a failure
                // and empties the list. A missing data block counts as no results.
                if (goOutListBean.getData() != null && !"S".equals(goOutListBean.getData().getCode())) {
                    Toast.makeText(GooutOrderListActivity.this, goOutListBean.getData().getMessage(), Toast.LENGTH_SHORT).show();
                    orderList.clear();
                    orderListRequest.orderListCollection.orderListAdapter.notifyDataSetChanged();
                    orderListRequest.orderListCollection.orderListView.onRefreshComplete();
                    return;
                }

                // An append keeps the rows held, since its count asked for one page more. A
                // refresh clears first so the whole result is re-added.
                if (!orderListRequest.append) {
                    orderList.clear();
                }

                // When results is null with error_code 0, a refresh leaves the already cleared
                // list empty, and an append keeps the rows held.
                List<JsonOrderItem> results = goOutListBean.getData() == null ? null : goOutListBean.getData().getResults();

                if (results == null) {
                    orderListRequest.orderListCollection.orderListAdapter.notifyDataSetChanged();
                    orderListRequest.orderListCollection.orderListView.onRefreshComplete();
                    return;
                }

                // Rows beyond those held are new. For example, appending with 12 held, a reply of
                // 20 rows gives addNum 8 and subList(12, 20). After a refresh the list is empty,
                // so all 20 are added.
                int addNum = results.size() - orderList.size();

                // A reply no longer than the held list adds nothing, as when a pull-up reaches the
                // end.
                if (addNum <= 0) {
                    orderListRequest.orderListCollection.orderListAdapter.notifyDataSetChanged();
                    orderListRequest.orderListCollection.orderListView.onRefreshComplete();
                    return;
                }

                // Takes only the tail of the reply, relying on its leading rows being the ones
                // already held.
                List<JsonOrderItem> addResult = results.subList(results.size() - addNum, results.size());

                for (JsonOrderItem bean : addResult) {

                    if (bean.getChangedDateTime() != null && !bean.getChangedDateTime().isEmpty()) {
                        try {
                            String time = bean.getChangedDateTime();
                            // The stored value is read as UTC in yyyyMMddHHmmss form and rewritten
                            // as yyyy-MM-dd HH:mm:ss in the device's default time zone.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                            Date date = formatter.parse(time);
                            bean.setChangedDateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
                        } catch (ParseException e) {
                            // An unreadable or missing time becomes "", which getView replaces
                            // with the created time.
                            bean.setChangedDateTime("");
                        }
                    } else {
                        bean.setChangedDateTime("");
                    }

                    orderList.add(bean);
                }

                orderListRequest.orderListCollection.orderListAdapter.notifyDataSetChanged();
                orderListRequest.orderListCollection.orderListView.onRefreshComplete();

            }

            @Override
            public void onFailure(Call<JsonOrderList> call, Throwable t) {
                // A network failure shows a toast through the application context and leaves the
                // list as it was.
                Toast.makeText(GooutOrderListActivity.this.getApplicationContext(), "无法连接服务器", Toast.LENGTH_SHORT).show();
                orderListRequest.orderListCollection.orderListView.onRefreshComplete();
            }
        });

    }


    /**
     * Shares the collection's list, so rows reflect it after each notifyDataSetChanged; mOrderType
     * picks the mode used when a row is opened.
     */
    protected class OrderListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private OrderList<JsonOrderItem> mOrderList;
        private int mOrderType;

        public OrderListAdapter(Context context, OrderList<JsonOrderItem> orderList, int orderType) {

            mInflater = LayoutInflater.from(context);
            mOrderList = orderList;
            mOrderType = orderType;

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
            // The id is the row position.
            return position;
        }

        /**
         * Reuses recycled row views through the ViewHolder kept in their tag, so the view lookups
         * happen only when a row view is first inflated.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {

                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.goout_order_list_item, null);
                // 找到控件
                holder.orderRealID = (TextView) convertView.findViewById(R.id.order_list_item_order_real_id);
                holder.time = (TextView) convertView.findViewById(R.id.order_list_item_time);
                holder.stationName = (TextView) convertView.findViewById(R.id.order_list_item_station);
                holder.touchArea = (RelativeLayout) convertView.findViewById(R.id.order_list_item_content);
                holder.gooutOrderState = (TextView) convertView.findViewById(R.id.goout_order_state);

                convertView.setTag(holder);

            } else {

                // 取得 holder
                holder = (ViewHolder) convertView.getTag();

            }
            // 设置事物编号（真实事物编号）
            holder.orderRealID.setText(mOrderList.get(position).getId());
            //设置日期显示
            if ("".equals(mOrderList.get(position).getChangedDateTime())) {
                // fetchOrderList stores "" when the changed time is missing or unparsable, so such
                // rows show the created time instead.
                holder.time.setText(mOrderList.get(position).getCreatedDateTime());
            } else {
                holder.time.setText(mOrderList.get(position).getChangedDateTime());
            }
            //外出审核状态
            holder.gooutOrderState.setText(ActivityUtil.getStatus(mOrderList.get(position).getStatus()));

            //设置事物描述（机构名称）
            holder.stationName.setText(mOrderList.get(position).getOrgName());

            // The listener is replaced on each bind, so a recycled view opens the order at its
            // current position.
            holder.touchArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent;
                    if (mOrderType == OrderListCollection.ORDER_TYPE_TODO) {
                        intent = GooutOrderActivity.getStartIntent(GooutOrderListActivity.this, mOrderList.get(position).getId(), "todo", true);
                    } else {
                        intent = GooutOrderActivity.getStartIntent(GooutOrderListActivity.this, mOrderList.get(position).getId(), "done", true);
                    }
                    // The detail screen's result returns to onActivityResult, which reloads the
                    // to-do tab on RESULT_CODE_REFRESH_TODO.
                    startActivityForResult(intent, 0);

                }
            });

            return convertView;

        }

        // 内部类记录item
        class ViewHolder {

            public TextView orderRealID;                // 事物编号（真实事物编号）
            public TextView time;                       // 审核日期
            public TextView stationName;                // 机构名称
            public RelativeLayout touchArea;            // 点击区域（涵盖全部内容）
            public TextView gooutOrderState;            // 外出审核状态

        }

    }

}
