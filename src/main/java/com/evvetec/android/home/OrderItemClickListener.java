/*
 * Opens the detail screen for a tapped order row. tabIndex (1 all, 2 in progress, 3 done) picks
 * which OrderFragment list is read at the row position. The order goes out as "order_history" with
 * request code 2, which OrderFragment.onActivityResult checks for a cancellation.
 */
package com.evvetec.android.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evvetec.android.activity.OrderDetailActivity;
import com.evvetec.android.obj.OrderHistory;

final class OrderItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    private OrderFragment fragment;
    private int tabIndex;
    public OrderItemClickListener(OrderFragment ofFragment,int index){
        fragment=ofFragment;
        tabIndex=index;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int pos, long id) {
        // For any tabIndex other than 1 to 3 this stays null, and nothing is started.
        OrderHistory orderHistory=null;
        switch(tabIndex){
            case 1:
                orderHistory=(OrderHistory)fragment.allOrders.get(pos);
                break;
            case 2:
                orderHistory=(OrderHistory)fragment.inProgressOrders.get(pos);
                break;
            case 3:
                orderHistory=(OrderHistory)fragment.doneOrders.get(pos);
                break;
        }
        if(orderHistory!=null){
            Intent intent=new Intent(fragment.getActivity(), OrderDetailActivity.class);
            intent.putExtra("order_history",orderHistory);
            // Going through the fragment's override adds the slide transition.
            fragment.startActivityForResult(intent, 2);
        }
    }
}
