package com.evvetec.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.evvetec.android.R;
import com.evvetec.android.obj.OrderHistory;
import com.evvetec.android.service.ApiCallback;
import com.evvetec.android.service.ApiService;

/**
 * Shows one order passed in the "order_history" extra: its total price, booking details and a
 * status badge.
 */
public class OrderDetailActivity extends android.support.v7.app.AppCompatActivity {
    OrderHistory order;
    String currencySymbol;
    private String[] statusLabels;

    private TextView statusText;
    private TextView totalPriceText;
    private ListView detailList;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        // Receive the OrderHistory object
        Intent intent = getIntent();
        // The extra is required. Without it order is null and the price line below throws.
        order = (OrderHistory) intent.getParcelableExtra("order_history");
        statusLabels = getResources().getStringArray(R.array.order_history_status);
        currencySymbol = getResources().getString(R.string.unit_of_price);

        statusText = (TextView) findViewById(R.id.statusTv);
        totalPriceText = (TextView) findViewById(R.id.totalPriceTv);
        detailList = (ListView) findViewById(R.id.detailLv);

        detailList.setAdapter(new BookingInfoAdapter(this));
        // The unit comes first: a unit of "X" and a totalPrice of 120 give "X120".
        totalPriceText.setText(currencySymbol + order.totalPrice);

        // Map the order status code to its label and background
        switch (Integer.parseInt(order.status)) {
            // Yellow for 0, green for 1 and 4, and grey for every other listed code.
            case 0:
                statusText.setBackgroundResource(R.drawable.shape_order_status_yellow);
                statusText.setText(statusLabels[0]);
                break;
            case 1:
                statusText.setBackgroundResource(R.drawable.shape_order_status_green);
                statusText.setText(statusLabels[1]);
                break;
            case 2:
                statusText.setBackgroundResource(R.drawable.shape_order_status_grey);
                statusText.setText(statusLabels[2]);
                break;
            case 3:
                statusText.setBackgroundResource(R.drawable.shape_order_status_grey);
                statusText.setText(statusLabels[3]);
                break;
            case 4:
                statusText.setBackgroundResource(R.drawable.shape_order_status_green);
                statusText.setText(statusLabels[4]);
                break;
            case 11:
                statusText.setBackgroundResource(R.drawable.shape_order_status_grey);
                statusText.setText(statusLabels[5]);
                break;
            case 12:
                statusText.setBackgroundResource(R.drawable.shape_order_status_grey);
                statusText.setText(statusLabels[6]);
                break;
            case 13:
                statusText.setBackgroundResource(R.drawable.shape_order_status_grey);
                statusText.setText(statusLabels[7]);
                break;
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Removed again in onDestroy.
        ApiService.addCallback(apiCallback);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        ApiService.removeCallback(apiCallback);
        super.onDestroy();
    }

    private ApiCallback apiCallback = new OrderCancelCallback(this);

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
}
