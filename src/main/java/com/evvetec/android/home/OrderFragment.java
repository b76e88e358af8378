/*
 * Shows the user's orders in a three-page ViewPager (all, in progress, done), with tab titles and
 * a sliding indicator above it. onCreateView registers one shared OrderCallback with ApiService,
 * finds the views and calls loadOrders. loadOrders either sends a request or shows the
 * out-of-service panel. The reply lands in OrderCallback, which fills allOrders, inProgressOrders
 * and doneOrders, calls buildPages and sets the adapter. OrderPageChangeListener and
 * OrderItemClickListener read and write the same package-private fields. The callback is removed
 * in onStop and added again in onStart or onCreateView, and listenerAttached keeps it from being
 * added twice.
 */
package com.evvetec.android.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import com.evvetec.android.helper.StorageHelper;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetec.android.OrderListAdapter;
import com.evvetec.android.R;
import com.evvetec.android.activity.PhoneVerifyActivity;
import com.evvetec.android.obj.UserAccount;
import com.evvetec.android.service.ApiCallback;
import com.evvetec.android.service.ApiService;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页的我的预约界面，使用ViewPager做列表翻页动画
 *
 */
public class OrderFragment extends Fragment implements View.OnClickListener {

    /**
     * The application context, handed to StorageHelper and ApiService so those calls don't hold
     * the activity.
     */
    Context appContext;

    ImageView tabIndicator;
    ViewPager pager;
    RelativeLayout outOfServiceLayout,loadingLayout;
    TextView outOfServiceText;
    List pageViews;
    /**
     * The selected tab index, 0 to 2, starting at 0. OrderPageChangeListener updates it, and
     * OrderCallback reads it to restore the page after a reload.
     */
    int currentPage;
    /**
     * One third of the screen width in pixels, used as the indicator's step per tab.
     */
    int tabWidth;
    /**
     * Ordered all, in progress, done, so each index matches the pager page with the same number.
     */
    TextView[] tabTitles;
    /**
     * Shared so that OrderCallback and OrderPageChangeListener can each replace and replay the
     * indicator's last animation.
     */
    Animation indicatorAnimation;
    private LayoutAnimationController listAnimation;

    private View rootView;
    private TextView allTab,inProgressTab,doneTab;
    /**
     * Set by OrderCallback. OrderItemClickListener reads them by the tapped row's position.
     */
    List allOrders,inProgressOrders,doneOrders;
    /**
     * Cached by loadOrders from the stored account, then reused by onActivityResult and
     * OrderCallback.onOrderCancelled to reload the history.
     */
    String phone, accessToken;
    /**
     * Starts true and is set false by loadOrders when no usable account exists. While false, a tap
     * on the message text opens PhoneVerifyActivity.
     */
    private boolean loggedIn=true;

    /**
     * 是否已经添加了ApiCallback监听。
     */
    private boolean listenerAttached=false;
    /**
     * A single instance, so the add and remove calls in onCreateView, onStart and onStop all act on the same
     * object.
     */
    private ApiCallback orderCallback = new OrderCallback(this);

    /**
     * Either starts an order-history request, whose result arrives in OrderCallback, or shows the
     * out-of-service panel. A request needs phone, access token and a verified account together.
     */
    private void loadOrders() {
        // 无网络，显示无网络提示
        if (!StorageHelper.isNetworkConnected(getActivity())) {
            // With no network the panel keeps whatever text it already has; only the login case
            // below sets a message.
            loadingLayout.setVisibility(View.GONE);
            outOfServiceLayout.setVisibility(View.VISIBLE);
        }
        else {
            // 有网络，检查登录情况
            UserAccount user = StorageHelper.getAccount(appContext);
            // The account's verified flag decides validity, and it stays false when no account is
            // stored.
            boolean accessTokenVaild = false;
            if (user != null){
                phone = user.phone;
                accessToken = user.accessToken;
                accessTokenVaild = user.verified;
            }

            // 读取到手机号码和密码，开始抓页面
            if (phone != null && accessToken != null && accessTokenVaild) {
                // 登录并查询预约情况
                ApiService.loadOrderHistory(appContext, phone, accessToken);
            } else {
                // 未读取到手机号码，显示提示信息
                loadingLayout.setVisibility(View.GONE);
                // The no-login message is made clickable, and with loggedIn false a tap on it
                // starts login with request code 1.
                outOfServiceLayout.setVisibility(View.VISIBLE);
                outOfServiceText.setText(R.string.no_login);
                outOfServiceText.setOnClickListener(this);
                loggedIn = false;
            }
        }
    }

    /**
     * 构造ViewPager的子页的View对象
     *
     * @param orderLoaded 预约是否加载
     */
    void buildPages(boolean orderLoaded){
        // A new list on each call, always holding three views in the order all, in progress, done,
        // so the adapter built from it lines up with the tabs.
        pageViews = new ArrayList();
        if(orderLoaded){
            // 构建所有预约列表
            ListView allOderListView=new ListView(getActivity());
            allOderListView.setAdapter(new OrderListAdapter(getActivity(),allOrders));
            // One LayoutAnimationController is shared by all three lists.
            allOderListView.setLayoutAnimation(listAnimation);
            allOderListView.setDivider(null);
            // The listener's index is one-based (1, 2, 3), unlike the zero-based pager pages, and
            // selects which order list is read.
            allOderListView.setOnItemClickListener(new OrderItemClickListener(this,1));
            pageViews.add(allOderListView);
            ListView inProgressOrderListView=new ListView(getActivity());
            inProgressOrderListView.setAdapter(new OrderListAdapter(getActivity(),inProgressOrders));
            inProgressOrderListView.setLayoutAnimation(listAnimation);
            inProgressOrderListView.setDivider(null);
            inProgressOrderListView.setOnItemClickListener(new OrderItemClickListener(this,2));
            pageViews.add(inProgressOrderListView);
            ListView doneOrderListView=new ListView(getActivity());
            doneOrderListView.setAdapter(new OrderListAdapter(getActivity(),doneOrders));
            doneOrderListView.setLayoutAnimation(listAnimation);
            doneOrderListView.setDivider(null);
            doneOrderListView.setOnItemClickListener(new OrderItemClickListener(this,3));
            pageViews.add(doneOrderListView);
        }
        else{
            //预约未加载
            TextView allOrderText=new TextView(getActivity());
            pageViews.add(allOrderText);
            TextView inProgressOrderText=new TextView(getActivity());
            pageViews.add(inProgressOrderText);
            TextView doneOrderText=new TextView(getActivity());
            pageViews.add(doneOrderText);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 注册获取预约的通知。
        if(!listenerAttached){
            // Registered before loadOrders runs, so the callback is in place to receive the reply.
            ApiService.addCallback(orderCallback);
            listenerAttached=true;
        }

        // 获取窗口宽度，显示3个tab
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // For example, a 1080 px wide screen gives tabs of 360 px each.
        tabWidth=displayMetrics.widthPixels / 3;

        // 获取列表加载动画
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.layout_animation);
        // Each list row starts its animation 0.3 of the animation's duration after the previous
        // row.
        listAnimation = new LayoutAnimationController(animation, 0.3f);

        rootView = inflater.inflate(R.layout.fragment_order, container, false);
        // Must be set before loadOrders, which passes it to StorageHelper.getAccount and ApiService.
        appContext = getActivity().getApplicationContext();

        allTab = (TextView)rootView.findViewById(R.id.orderAllText);
        inProgressTab = (TextView)rootView.findViewById(R.id.orderInProgressText);
        doneTab = (TextView)rootView.findViewById(R.id.orderDoneText);
        tabIndicator=(ImageView)rootView.findViewById(R.id.tabIndicatorImage);
        outOfServiceLayout = (RelativeLayout)rootView.findViewById(R.id.outOfServiceLayout);
        loadingLayout = (RelativeLayout)rootView.findViewById(R.id.loadingLayout);
        outOfServiceText = (TextView)rootView.findViewById(R.id.outOfServiceTv);
        pager=(ViewPager)rootView.findViewById(R.id.mainPager);

        // The order here must match the pages built by buildPages.
        tabTitles=new TextView[]{allTab,inProgressTab,doneTab};

        allTab.setOnClickListener(this);
        inProgressTab.setOnClickListener(this);
        doneTab.setOnClickListener(this);
        outOfServiceLayout.setOnClickListener(this);

        // 发起预约获取
        loadOrders();

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the login screen started in onClick, and 2 comes from the
        // order detail opened by OrderItemClickListener.
        switch (requestCode) {
            case 1://登陆返回
                if (resultCode == Activity.RESULT_OK) {

                    // 重新获取用户的预约列表。
                    loadingLayout.setVisibility(View.VISIBLE);
                    // The loading panel is shown again before the new request, and OrderCallback
                    // hides it when the reply arrives.
                    outOfServiceLayout.setVisibility(View.GONE);
                    loadOrders();
                }
                break;
            case 2: //预约详情页返回
                if(resultCode==Activity.RESULT_OK){
                    // The extra is read only on RESULT_OK, and a missing "order_canceled" counts
                    // as false, so no reload happens.
                    boolean orderCanceled=data.getBooleanExtra("order_canceled",false);
                    if(orderCanceled){
                        //刷新预约列表
                        ApiService.loadOrderHistory(appContext, phone, accessToken);
                    }
                }
                break;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void startActivityForResult(Intent intent,int requestCode) {
        // OrderItemClickListener goes through this override, so the detail screen also slides in.
        super.startActivityForResult(intent,requestCode);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        // 注册获取预约的通知。
        if(!listenerAttached){
            // Registers again only if onStop removed the callback earlier, using the same flag as
            // onCreateView.
            ApiService.addCallback(orderCallback);
            listenerAttached=true;
        }

        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.orderAllText:
                // Changing the page fires OrderPageChangeListener, which moves the indicator and
                // updates currentPage.
                pager.setCurrentItem(0);
                break;
            case R.id.orderInProgressText:
                pager.setCurrentItem(1);
                break;
            case R.id.orderDoneText:
                pager.setCurrentItem(2);
                break;
            case R.id.outOfServiceTv:
                // 用户未登陆，进入登陆Activity
                if (!loggedIn) {
                    Intent intent = new Intent(getActivity(),
                            PhoneVerifyActivity.class);
                    // The "requestIntent" extra of 1 is the same value UserInfoFragment sends when
                    // changing the phone.
                    intent.putExtra("requestIntent", 1);
                    startActivityForResult(intent, 1);
                }
                break;
        }
    }

    @Override
    public void onStop() {
        // After this, the next onStart or onCreateView registers the callback again.
        ApiService.removeCallback(orderCallback);
        // Clearing the flag lets the next onStart add the callback again.
        listenerAttached=false;
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
