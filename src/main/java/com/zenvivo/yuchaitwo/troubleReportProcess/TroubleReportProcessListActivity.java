/*
 * Shows trouble reports awaiting approval in two pull-to-refresh lists on a tabbed pager: a to-do
 * page and a done page. Office users also get an area filter on the to-do page. Each list is held
 * in a ListCollection whose pulls and first load all end in fetchOrderList. That call asks the
 * server for the first page*20 entries and merges the reply into that list's OrderList. Both lists
 * share the page counter, so each pull sets it just before it fetches. initTab must run before any
 * ListCollection is built, because the constructor looks up its list view inside the inflated
 * pages.
 */
package com.zenvivo.yuchaitwo.troubleReportProcess;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvivo.yuchaitwo.BaseActivity;
import com.zenvivo.yuchaitwo.LoginActivity;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.adapter.ViewPagerAdapter;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.helper.RetrofitHelper;
import com.zenvivo.yuchaitwo.http.RetrofitModel;
import com.zenvivo.yuchaitwo.model.BaseModel;
import com.zenvivo.yuchaitwo.model.NetworkModel;
import com.zenvivo.yuchaitwo.model.TroubleReportList;
import com.zenvivo.yuchaitwo.model.order.OrderList;
import com.zenvivo.yuchaitwo.troubleReport.TroubleReportActivity;
import com.zenvivo.yuchaitwo.util.Constant;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TroubleReportProcessListActivity extends BaseActivity {

  /**
   * Builds a plain intent for this screen; it carries no extras.
   */
  public static Intent getStartIntent(Context context) {
    return new Intent(context, TroubleReportProcessListActivity.class);
  }

  /**
   * Entries per page; a request's count is the page number times this value.
   */
  protected static final int ORDER_LIST_PAGE_SIZE = 20;
  /**
   * Holds the to-do list's data, view and adapter; it is built in onCreate once the pages exist.
   */
  protected ListCollection mTodoOrderListCollection;
  protected ListCollection mDoneOrderListCollection;
  /**
   * Page counter shared by both lists, so each pull sets it before its fetch: 1 for a pull-down,
   * and one page more than its own list holds for a pull-up.
   */
  public int page;

  private TabLayout mTabLayout;
  private List<String> mTitleList = new ArrayList<>();
  private List<View> mViewList = new ArrayList<>();
  private ViewPager mViewPager;

  private View view1;
  private View view2;

  private LayoutInflater mInflater;
  private TagFlowLayout mFilterLayout;
  /**
   * Area sent with to-do requests; the "全部" tag sets it to null so that no single area is chosen.
   */
  private String mBusinessArea = "";

  /**
   * Order matters here: the tabs and pages are inflated first, then both collections are built on
   * them, and only the to-do list loads at once.
   */
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_trouble_report_process);
    initNavbar();

    initTab();

    page = 1;
    mTodoOrderListCollection = new ListCollection(this, ListCollection.ORDER_TYPE_TODO);
    mDoneOrderListCollection = new ListCollection(this, ListCollection.ORDER_TYPE_DONE);

    // The done list stays empty until its tab is first selected.
    mTodoOrderListCollection.initOrderListData();

  }

  // Init Navbar
  protected void initNavbar() {
    setNavbarTitle("故障处理报告审批");
    setNavbarBackButtonVisible(true);
    // The back button opens the login screen instead of finishing this activity.
    getNavbarBackButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivity(LoginActivity.getStartIntent(TroubleReportProcessListActivity.this));
      }
    });
  }

  /**
   * Inflates the two pages, attaches them to the pager and ties the tab strip to it.
   */
  private void initTab() {
    mViewPager = (ViewPager) findViewById(R.id.vp_view);
    mTabLayout = (TabLayout) findViewById(R.id.tabs);

    mViewPager.setHorizontalScrollBarEnabled(false);
    mViewPager.setScrollContainer(false);
    mInflater = LayoutInflater.from(this);

    // Only office users get the layout with the filter tags on the to-do page; other users get the
    // plain list layout.
    if (PreferenceHelper.getInstance().getUserType() == PreferenceHelper.USER_TYPE_OFFICE) {
      view1 = mInflater.inflate(R.layout.layout_trouble_list_with_filter, null);
      initFilters(view1);
    } else {
      view1 = mInflater.inflate(R.layout.station_order_list, null);
    }
    // The done page always uses the plain list and has no filter.
    view2 = mInflater.inflate(R.layout.station_order_list, null);

    mViewList.add(view1);
    mViewList.add(view2);

    mTitleList.add("待办");
    mTitleList.add("已办");

    mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
    mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));

    ViewPagerAdapter mAdapter = new ViewPagerAdapter(mViewList, mTitleList);
    mViewPager.setAdapter(mAdapter);

    mTabLayout.setupWithViewPager(mViewPager);
    // Setting this listener replaces the tab-to-page link made by setupWithViewPager, so each tab
    // moves the pager itself.
    mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        if (tab.getPosition() == 0) {
          mViewPager.setCurrentItem(0);
        }
        else {
          mViewPager.setCurrentItem(1);
          // Loads the done list on the first visit only, since initOrderListData does nothing
          // after its first call.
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
   * Fills the to-do page's tag bar with the area choices; tapping a tag reloads the to-do list for
   * that area.
   */
  private void initFilters(View parent) {
    final List<String> list = new ArrayList<String>() {{
      add("全部");
      add("船电");
      add("乘用车");
      add("卡车");
      add("客车");
      add("通机");
    }};

    mFilterLayout = (TagFlowLayout) parent.findViewById(R.id.layout_filter);
    TagAdapter<String> adapter = new TagAdapter<String>(list) {
      @Override
      public View getView(FlowLayout flowLayout, int i, String s) {
        TextView tv = (TextView) mInflater.inflate(R.layout.item_trouble_report_filter,
                mFilterLayout, false);
        tv.setText(s);
        return tv;
      }
    };

    mFilterLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
      @Override
      public boolean onTagClick(View view, int position, FlowLayout parent) {
        // Position 0 is "全部", which clears the area; every other position sends its tag text as
        // the area.
        if (position == 0) {
          mBusinessArea = null;
        } else
          mBusinessArea = list.get(position);

        // The reload replaces the list rather than appending to it, and it keeps whatever page
        // value was set last.
        OrderListRequest orderListRequest = new OrderListRequest();
        orderListRequest.ListCollection = mTodoOrderListCollection;
        orderListRequest.append = false;
        fetchOrderList(orderListRequest);
        return true;
      }
    });
    mFilterLayout.setAdapter(adapter);
  }

  // Fetch Order
  protected class OrderListRequest {
    /**
     * False clears the list before the reply is merged; true keeps the entries already held.
     */
    public boolean append;
    public ListCollection ListCollection;
  }

  /**
   * Posts the request without blocking. The callback then shows any error, merges new entries into
   * the collection's list and always ends the pull animation on the paths that return.
   */
  private void fetchOrderList(final OrderListRequest orderListRequest) {
    JSONObject httpParams = new JSONObject();
    httpParams.put("app_token", PreferenceHelper.getInstance().getToken());
    // The area filter belongs to the to-do page; the done page has none and lists every area.
    httpParams.put("bussinessArea",
            orderListRequest.ListCollection.orderType == ListCollection.ORDER_TYPE_TODO ? mBusinessArea : "");
    // The server gets a running total rather than an offset: page 3 asks for 60 entries, counted
    // from the first one.
    httpParams.put("count", page * ORDER_LIST_PAGE_SIZE);
    // Status "D" selects the to-do reports and "Y" the done ones.
    if (orderListRequest.ListCollection.orderType == ListCollection.ORDER_TYPE_TODO)
      httpParams.put("status", "D");
    else
      httpParams.put("status", "Y");

    RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(getString(R.string.yccsapi_host));
    Call<NetworkModel<BaseModel<TroubleReportList>>> fetchOrderList = retrofitHelper
            .getService(RetrofitModel.class)
            .getTroubleReportList(retrofitHelper.getPostBody(httpParams));

    fetchOrderList.enqueue(new Callback<NetworkModel<BaseModel<TroubleReportList>>>() {
      @Override
      public void onResponse(Call<NetworkModel<BaseModel<TroubleReportList>>> call,
                             Response<NetworkModel<BaseModel<TroubleReportList>>> response) {
        // Any HTTP status other than 200 or 201 counts as a failed connection, and the list is
        // left as it was.
        if (response.code() != 200 && response.code() != 201) {
          Toast.makeText(TroubleReportProcessListActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
          orderListRequest.ListCollection.orderListView.onRefreshComplete();
          return;
        }

        NetworkModel<BaseModel<TroubleReportList>> result = response.body();
        OrderList<TroubleReportList> orderList = orderListRequest.ListCollection.orderList;

        if (result == null) {
          orderListRequest.ListCollection.orderListView.onRefreshComplete();
          return;
        } else if (result.getError_code() != 0) {
          // Error codes 11 to 14 are passed to invalidToken; the list is kept and no message is
          // shown here.
          if (result.getError_code() > 10 && result.getError_code() < 15) {
            orderListRequest.ListCollection.orderListView.onRefreshComplete();
            invalidToken(TroubleReportProcessListActivity.this);
            return;
          }
          // The error text comes from the data block when there is one, else from the top-level
          // error message.
          if (response.body().getData() == null) {
            Toast.makeText(TroubleReportProcessListActivity.this, response.body()
                    .getError_message(), Toast.LENGTH_SHORT).show();
          } else {
            Toast.makeText(TroubleReportProcessListActivity.this,
                    response.body().getData().getMessage(), Toast.LENGTH_SHORT).show();
          }
          // On any other server error the list is emptied, so stale entries are not shown under an
          // error.
          orderList.clear();
          orderListRequest.ListCollection.orderListAdapter.notifyDataSetChanged();
        } else if (result.getData() != null && !"S".equals(result.getData().getCode())) {
          Toast.makeText(TroubleReportProcessListActivity.this, result.getData().getMessage(),
                  Toast.LENGTH_SHORT).show();
          orderList.clear();
          orderListRequest.ListCollection.orderListAdapter.notifyDataSetChanged();
        } else {
          // An append keeps the entries held, since its count asked for one page more. A refresh
          // instead clears the list, so every returned entry is new. A missing data block gives no
          // results.
          if (!orderListRequest.append)
            orderList.clear();

          List<TroubleReportList> results = result.getData() == null ? null : result.getData().getResults();

          if (results == null) {
            orderListRequest.ListCollection.orderListAdapter.notifyDataSetChanged();
            orderListRequest.ListCollection.orderListView.onRefreshComplete();
            return;
          }

          // Only the entries beyond those already shown are appended
          int addNum = results.size() - orderList.size();
          // If the reply holds no more entries than the list already has, nothing is added: for
          // example, 25 held, a pull-up sets page 2, asks for 40, gets 25 back, and 25 minus 25 is
          // 0.
          if (addNum <= 0) {
            orderListRequest.ListCollection.orderListAdapter.notifyDataSetChanged();
            orderListRequest.ListCollection.orderListView.onRefreshComplete();
            return;
          }

          // Takes the tail past the held entries: with 20 held and 40 returned, addNum is 20 and
          // the sublist covers indexes 20 to 39.
          List<TroubleReportList> addResult = results.subList(results.size() - addNum,
                  results.size());
          // Each new entry's timestamp is rewritten for display before it is added.
          for (TroubleReportList bean : addResult) {
            if (bean.getCreateDatetime() == null
                    || bean.getCreateDatetime().isEmpty()) {
              bean.setCreateDatetime("");
            } else {
              try {
                String time = bean.getCreateDatetime();
                // The server stamp is read as 14 digits (year, month, day, hour, minute, second)
                // in UTC.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = formatter.parse(time);
                // This formatter uses the device's default zone, so the shown time is the UTC
                // stamp moved into local time, with dashes and colons added.
                time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(date);
                bean.setCreateDatetime(time);

              } catch (ParseException e) {
                // A stamp that cannot be parsed is shown as blank rather than dropping the entry.
                bean.setCreateDatetime("");
              }
            }
            orderList.add(bean);

          }
          orderListRequest.ListCollection.orderListAdapter.notifyDataSetChanged();
        }
        // Ends the pull animation after the error and success paths above that did not return
        // early.
        orderListRequest.ListCollection.orderListView.onRefreshComplete();
      }

      @Override
      public void onFailure(Call<NetworkModel<BaseModel<TroubleReportList>>> call, Throwable t) {
        // Network or conversion failures leave the list unchanged and only stop the pull
        // animation.
        Toast.makeText(getApplicationContext(), "无法连接服务器", Toast.LENGTH_SHORT).show();
        orderListRequest.ListCollection.orderListView.onRefreshComplete();
      }
    });
  }

  /**
   * Binds one tab's list view, its data and its adapter, and sets up the pull handlers that call
   * fetchOrderList.
   */
  protected class ListCollection {
    public static final int ORDER_TYPE_TODO = 1;
    public static final int ORDER_TYPE_DONE = 2;

    /**
     * Either ORDER_TYPE_TODO or ORDER_TYPE_DONE; it picks the page, the status sent and whether
     * the area filter applies.
     */
    public int orderType;
    public OrderList<TroubleReportList> orderList;
    public PullToRefreshListView orderListView;
    public OrderListAdapter orderListAdapter;

    private Context mContext;
    /**
     * Set on the first initOrderListData call, so the automatic first load runs at most once per
     * list.
     */
    private boolean mInitFlag;

    ListCollection(Context context, int orderType) {
      mContext = context;
      mInitFlag = false;
      this.orderType = orderType;
      orderList = new OrderList<>();
      // The to-do list lives in the first page and the done list in the second; both layouts use
      // the same view id.
      if (orderType == ORDER_TYPE_TODO)
        orderListView = (PullToRefreshListView) view1.findViewById(R.id.order_list);
      else
        orderListView = (PullToRefreshListView) view2.findViewById(R.id.order_list);

      // BOTH turns on pull-down (reload) and pull-up (load more) for the same list.
      orderListView.setMode(PullToRefreshBase.Mode.BOTH);
      orderListAdapter = new OrderListAdapter(mContext, orderList, orderType);
      orderListView.setAdapter(orderListAdapter);
      orderListView
              .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                  // A pull-down starts over from page 1 and replaces the list.
                  OrderListRequest orderListRequest = new OrderListRequest();
                  orderListRequest.ListCollection = ListCollection.this;
                  orderListRequest.append = false;
                  page = 1;
                  fetchOrderList(orderListRequest);
                }

                @Override
                public void onPullUpToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                  OrderListRequest orderListRequest = new OrderListRequest();
                  orderListRequest.ListCollection = ListCollection.this;
                  orderListRequest.append = true;
                  // A pull-up asks for the page after those already held: 40 entries give page
                  // 40/20+1 = 3, so 60 are asked for. A partial page such as 45 also gives 3.
                  page = orderList.size() / ORDER_LIST_PAGE_SIZE + 1;
                  fetchOrderList(orderListRequest);
                }
              });
    }

    /**
     * Puts the list into its refreshing state the first time only; later calls do nothing.
     */
    public void initOrderListData() {
      if (!mInitFlag) {
        mInitFlag = true;
        orderListView.setRefreshing();
      }
    }
  }

  /**
   * Shows each report as one row and opens the report's detail screen when the row is tapped.
   */
  protected class OrderListAdapter extends BaseAdapter {
    private OrderList<TroubleReportList> mOrderList;
    private LayoutInflater mInflater;
    private int mOrderType;

    public OrderListAdapter(Context context, OrderList<TroubleReportList> orderList,
                            int orderType) {
      mInflater = LayoutInflater.from(context);
      mOrderList = orderList;
      mOrderType = orderType;
    }

    @Override
    public int getCount() {
      return mOrderList.size();
    }

    /**
     * Each item's id is its position, as getItemId shows, and ids are reported as stable.
     */
    @Override
    public boolean hasStableIds() {
      return true;
    }

    @Override
    public int getItemViewType(int i) {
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
    public boolean isEnabled(int i) {
      return true;
    }

    @Override
    public Object getItem(int position) {
      return mOrderList.get(position);
    }

    @Override
    public long getItemId(int i) {
      return i;
    }

    /**
     * Reuses the recycled row and its holder when given one, so views are only looked up when a
     * row is first inflated.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

      ViewHolder holder;
      if (convertView == null) {
        holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.item_trouble_report, null);
        holder.textReportId = (TextView) convertView.findViewById(R.id.text_report_id);
        holder.textState = (TextView) convertView.findViewById(R.id.text_state);
        holder.textStationName = (TextView) convertView.findViewById(R.id.text_station_name);
        holder.textEngineId = (TextView) convertView.findViewById(R.id.text_engine_id);
        holder.textBusinessArea = (TextView) convertView.findViewById(R.id.text_business_area);
        holder.textDate = (TextView) convertView.findViewById(R.id.text_date);
        holder.layoutContent = (LinearLayout) convertView.findViewById(R.id.layout_content);

        convertView.setTag(holder);
      } else
        holder = (ViewHolder) convertView.getTag();

      holder.textReportId.setText(mOrderList.get(position).getId());
      // Shows the status through Constant.troubleReportStatusMap rather than its raw code.
      holder.textState.setText(Constant.troubleReportStatusMap.get((mOrderList.get(position).getStatus())));
      holder.textStationName.setText(mOrderList.get(position).getOrgName());
      holder.textEngineId.setText(mOrderList.get(position).getEngineId());
      holder.textBusinessArea.setText(mOrderList.get(position).getBussinessArea());
      holder.textDate.setText(mOrderList.get(position).getCreateDatetime());

      // The listener is set again on every bind, so a recycled row opens the report now at this
      // position, by its id and status.
      holder.layoutContent.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent;
          intent = TroubleReportActivity.getQueryIntent(TroubleReportProcessListActivity.this,
                  mOrderList.get(position).getId(), mOrderList.get(position).getStatus());
          startActivity(intent);
        }
      });

      return convertView;
    }

    /**
     * Caches one row's child views so that rebinding does not call findViewById again.
     */
    class ViewHolder {
      private TextView textReportId;
      private TextView textState;
      private TextView textStationName;
      private TextView textEngineId;
      private TextView textBusinessArea;
      private TextView textDate;
      private LinearLayout layoutContent;
    }
  }
}
