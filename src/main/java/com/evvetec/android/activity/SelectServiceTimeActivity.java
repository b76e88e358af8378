/*
 * Lets the user pick a service day and time slot from lists supplied by the server. It returns the
 * choice, with the day's timestamp and weekday, to the caller. onCreate checks the network and
 * then registers ServiceTimeCallback and requests the times; without a network it shows a dialog
 * and closes. saveServiceTime refuses to return a result until both a day and an hour are set.
 */
package com.evvetec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evvetec.android.R;
import com.evvetec.android.service.ApiCallback;
import com.evvetec.android.service.ApiService;
import com.evvetec.android.helper.DualState;
import com.evvetec.android.helper.StorageHelper;
import com.evvetec.android.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class SelectServiceTimeActivity extends android.support.v7.app.AppCompatActivity {
	private Context appContext;
	private TextView confirmBtn;
	RadioButton instantCheckBox;

	ServiceTimeAdapter timeAdapter;
	MyGridView dayGrid;
	MyGridView timeGrid;
	TextView subsidyView;
	
	String orderDay;
	String dayOfWeek;
	String orderHour;
	String orderMinute;
	
	String dayTimestamp;
	int currentHour;	
	int currentMinute;
	int dayCount;
	int selectedDayIndex;
	
	ArrayList weekDays;
	ArrayList dayDates;
	
	ArrayList timeList;
	ArrayList dayTimestamps;
	ArrayList freeTimeLists;

    private ApiCallback apiCallback = new ServiceTimeCallback(this);
	
	int defaultTimeIndex;
	
	boolean trafficSubsidy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_time);
		appContext = this.getApplicationContext();
		dayGrid = (MyGridView) findViewById(R.id.dayGv);
		timeGrid = (MyGridView) findViewById(R.id.timeGv);
		subsidyView = (TextView) findViewById(R.id.extraSubsidyTv);
		confirmBtn = (TextView) findViewById(R.id.confirmBtnTv);
		instantCheckBox = (RadioButton) findViewById(R.id.asapRbtn);
		
    	confirmBtn.setOnClickListener(new ServiceTimeClickListener(this));
    	instantCheckBox.setOnCheckedChangeListener(new ServiceTimeCheckedListener(this));

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        // Without a network, no callback is registered and no request is sent.
        if (!StorageHelper.isNetworkConnected(appContext)) {
    		DualState.showNoNetDialog(appContext);
    		this.finish();
    	} else {
            ApiService.addCallback(apiCallback);
	    	ApiService.requestServiceTime(appContext);
    	}
        
	}

	// 用加载到的日期和时间段填充日期和时间表格
	static void showDaysAndTimes(SelectServiceTimeActivity activity) {
		// Finds the 21:00 slot. If it appears more than once the last index wins, and if it is
		// absent defaultTimeIndex keeps its previous value, which starts at 0.
		for (int i = 0; i < activity.timeList.size(); i++) {
			if ("21:00".equals(activity.timeList.get(i))) {
				activity.defaultTimeIndex = i;
			}
		}
		List list = new ArrayList();
		// weekDays and dayDates are paired by index, and each day cell shows the weekday above its
		// date, so dayDates needs at least as many entries as weekDays.
		for (int i = 0; i < activity.weekDays.size(); i++) {
			list.add(activity.weekDays.get(i) + "\n" + activity.dayDates.get(i));
		}
		ServiceDayAdapter dayAdapter = new ServiceDayAdapter(activity, list);
		// One column per day puts all the days in a single row.
		activity.dayGrid.setNumColumns(list.size());
		activity.dayGrid.setAdapter(dayAdapter);
		// Day 0 is checked and its date, timestamp and weekday are copied into the order fields,
		// so the lists must not be empty.
		activity.dayGrid.setItemChecked(0, true);
		activity.dayGrid.setOnItemClickListener(new ServiceTimeItemClickListener(activity));
		activity.orderDay = (String) activity.dayDates.get(0);
		activity.dayTimestamp = (String) activity.dayTimestamps.get(0);
		activity.dayOfWeek = (String) activity.weekDays.get(0);
		activity.timeAdapter = new ServiceTimeAdapter(activity);
		activity.timeGrid.setAdapter(activity.timeAdapter);
		activity.timeGrid.setOnItemClickListener(new ServiceTimeSlotClickListener(activity));
		// The instant option is shown only from hour 9 up to, but not including, hour 22. For
		// example, currentHour 21 shows it and 22 hides it.
		if (activity.currentHour >= 9 && activity.currentHour < 22) {
			activity.instantCheckBox.setVisibility(View.VISIBLE);
		} else {
			activity.instantCheckBox.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.input_menu, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
		    break;
	    case R.id.saveActionBtn:
	    	saveServiceTime();
	    	break;
		}	
	    return super.onOptionsItemSelected(item);
	}
	
	final void saveServiceTime() {
    	// Before the lists load both values are null; after showDaysAndTimes, only orderHour can
    	// still be missing.
    	if ((orderDay == null) || (orderHour == null)) {
    		Toast.makeText(appContext, "请选择预约日期和时间", Toast.LENGTH_SHORT).show();
    	} else {
    		Intent intent = this.getIntent();
    		intent.putExtra("order_day", this.orderDay);
    		intent.putExtra("day_timestamp", this.dayTimestamp);
    		intent.putExtra("order_hour", this.orderHour);
    		intent.putExtra("order_minute", this.orderMinute);
    		intent.putExtra("day_of_week", this.dayOfWeek);    		
    		// A traffic subsidy adds the value 30 under subsidy_of_traffic; otherwise that extra
    		// is left out.
    		if (trafficSubsidy) {
    			intent.putExtra("subsidy_of_traffic", 30);
    		}
    		this.setResult(RESULT_OK, intent);
    		finish();
    	}
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

    @Override
    protected void onDestroy() {
        // Removes the callback added in onCreate; on the no-network path nothing was added.
        ApiService.removeCallback(apiCallback);
        super.onDestroy();
    }
}
