/*
 * Turns ApiService results into screen state for OrderFragment, writing straight into its
 * package-private fields. onOrderHistoryLoaded picks a branch from the result: an empty or null
 * list, a list whose first entry carries error code 0, or one carrying error code 1. On success it
 * sorts the orders into in-progress and done lists, rebuilds the pager pages and attaches a fresh
 * adapter and page listener. Every path then recolors the tab titles and moves the indicator to
 * the fragment's current page. onOrderCancelled shows a message and, on success, asks for the
 * order history again, which comes back through onOrderHistoryLoaded.
 */
package com.evvetec.android.home;

import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.evvetec.android.OrderPagerAdapter;
import com.evvetec.android.R;
import com.evvetec.android.helper.DualState;
import com.evvetec.android.obj.OrderHistory;
import com.evvetec.android.service.ApiCallback;
import com.evvetec.android.service.ApiService;

import java.util.ArrayList;
import java.util.List;

final class OrderCallback extends ApiCallback{
    private OrderFragment fragment;

    OrderCallback(OrderFragment hostFragment) {
        fragment= hostFragment;
    }

    /**
     * 预约获取完成
     */
    @Override
    public void onOrderHistoryLoaded(Object result)
    {
        // The result is used as a raw list of OrderHistory objects; null and empty are both
        // treated as having no orders.
        List ordersList = (List) result;

        if (ordersList==null || ordersList.size() == 0) {
            // Three empty placeholder pages keep the pager's page count equal to the three tabs,
            // so the tab indices 0 to 2 still work.
            fragment.buildPages(false);
            // 未获取到新预约
            fragment.pager.setVisibility(View.GONE);
            fragment.loadingLayout.setVisibility(View.GONE);
            fragment.outOfServiceLayout.setVisibility(View.VISIBLE);
            fragment.outOfServiceText.setText(R.string.no_order_history);

            // 更新ViewPager。
            OrderPagerAdapter orderPagerAdapter = new OrderPagerAdapter(fragment.pageViews);
            fragment.pager.setAdapter(orderPagerAdapter);
            fragment.pager.setOnPageChangeListener(new OrderPageChangeListener(fragment));
        }
        else {
            // Only the first entry's error code is read, and it decides the branch for the whole
            // list; for any code other than 0 or 1 only the tab and indicator steps at the end
            // run.
            int errorCode = ((OrderHistory)ordersList.get(0)).errorCode;
            // 已获取到新预约，隐藏加载界面
            if(errorCode==0){
                // The three lists must be set before buildPages(true), which builds one adapter
                // from each of them.
                fragment.allOrders = ordersList;
                fragment.inProgressOrders =new ArrayList();
                fragment.doneOrders=new ArrayList();

                // 将所有预约分为未完成，已完成两部分。
                for(int i=0;i< ordersList.size();i++){
                    OrderHistory order=(OrderHistory) ordersList.get(i);
                    // Status 0 or 1 counts as in progress, and 3 counts as done unless canceled;
                    // any other status, such as 2, shows up only in the all-orders page. A status
                    // that is not a number makes Integer.parseInt throw.
                    switch(Integer.parseInt(order.status)){
                        case 0://等待派出
                        case 1://派出成功等待接单
                            fragment.inProgressOrders.add(order);
                            break;
                        case 3://订单完成
                            // Boolean.parseBoolean gives true only for "true" in any letter case,
                            // so a null or any other value counts as not canceled and the order is
                            // listed as done.
                            boolean ordercancel=Boolean.parseBoolean(order.canceled);
                            if(!ordercancel){
                                fragment.doneOrders.add(order);
                            }
                            break;
                    }
                }


                // buildPages方法的参数为true，构造预约列表的View对象。
                fragment.buildPages(true);
                fragment.loadingLayout.setVisibility(View.GONE);
                fragment.outOfServiceLayout.setVisibility(View.GONE);
                fragment.pager.setVisibility(View.VISIBLE);

                // 更新ViewPager。
                OrderPagerAdapter orderPagerAdapter = new OrderPagerAdapter(fragment.pageViews);
                fragment.pager.setAdapter(orderPagerAdapter);
                fragment.pager.setOnPageChangeListener(new OrderPageChangeListener(fragment));
            }
            else if(errorCode==1){
                fragment.buildPages(false);
                fragment.pager.setVisibility(View.GONE);
                fragment.loadingLayout.setVisibility(View.GONE);
                fragment.outOfServiceLayout.setVisibility(View.VISIBLE);
                fragment.outOfServiceText.setText(R.string.msg_accesstoken_expired);

                // 更新ViewPager。
                OrderPagerAdapter orderPagerAdapter = new OrderPagerAdapter(fragment.pageViews);
                fragment.pager.setAdapter(orderPagerAdapter);
                fragment.pager.setOnPageChangeListener(new OrderPageChangeListener(fragment));
            }
        }
        // Each title whose index equals currentPage is purple, and the rest use the unselected
        // color, so the highlight survives the pager being rebuilt.
        for(int j=0;j<fragment.tabTitles.length;j++)
        {
            if(j==fragment.currentPage)
            {
                fragment.tabTitles[j].setTextColor(fragment.getResources().getColor(R.color.purple_main));
            }
            else
            {
                fragment.tabTitles[j].setTextColor(fragment.getResources().getColor(R.color.OrderUnselectedTitleColor));
            }
        }

        // 重新设置Indicator动画，并播放。
        fragment.indicatorAnimation=new TranslateAnimation(
                0, fragment.tabWidth * fragment.currentPage, 0, 0);
        // The animation slides from x = 0 to tabWidth * currentPage; for example, with a 360 px
        // tab and currentPage 2 it ends at 720 px. setFillAfter keeps the indicator there after
        // the 150 ms run.
        fragment.indicatorAnimation.setFillAfter(true);
        fragment.indicatorAnimation.setDuration(150);
        fragment.tabIndicator.startAnimation(fragment.indicatorAnimation);
        fragment.pager.setCurrentItem(fragment.currentPage);
    }

    @Override
    public void onOrderCancelled(Object result)
    {
        // The Bundle may carry the keys "succeed", "error_code" and "content".
        Bundle bundle = (Bundle)result;
        boolean succeed = bundle.getBoolean("succeed", false);
        if(succeed)
        {
            DualState.showWarningResId(fragment.getActivity(), R.string.cancle_order_succeed);
            // Reloading with the cached phone and token refreshes the lists through
            // onOrderHistoryLoaded.
            ApiService.loadOrderHistory(fragment.appContext, fragment.phone, fragment.accessToken);
        }
        else
        {
            // A missing error_code reads as 0, which falls through to showing the server's content
            // text.
            int errorCode = bundle.getInt("error_code", 0);
            if(errorCode==1){
                DualState.showWarningResId(fragment.getActivity(), R.string.access_token_expired);
            }
            else
            {
                String content = bundle.getString("content");
                DualState.showWarning(fragment.getActivity(), content);
            }
        }
    }
}
