package com.evvetec.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import com.evvetec.android.helper.StorageHelper;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvetec.android.R;
import com.evvetec.android.obj.UserAccount;
import com.evvetec.android.service.ApiCallback;
import com.evvetec.android.service.ApiService;

import java.util.ArrayList;

/**
 * Loads the city list and lets the user pick one. It stores the choice in the saved user and
 * returns it as the "city" result.
 */
public class SelectCityActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {
    String selectedCity;
    ListView cityList;
    ArrayList cities;
    ArrayAdapter cityAdapter;
    private ProgressDialog loadingDialog;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        TextView saveButton = (TextView) findViewById(R.id.saveBtnTv);
        cityList = (ListView) findViewById(R.id.cityLv);

        saveButton.setOnClickListener(this);

        // Registered before the request so the reply reaches the callback. The dialog cannot be
        // cancelled and is closed through dismissLoading.
        ApiService.addCallback(apiCallback);
        ApiService.requestCities(getApplicationContext());

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getResources().getString(R.string.loading));
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    // Fill the list with the loaded cities and preselect the first one
    void showCityList() {
        // cities must be non-empty, or get(0) throws IndexOutOfBoundsException.
        cityAdapter = new ArrayAdapter<>(this, R.layout.item_city_list, R.id.cityCtv, cities);
        cityList.setAdapter(cityAdapter);
        // Preselecting the first city means selectedCity is set even if the user never taps.
        cityList.setItemChecked(0, true);
        selectedCity = (String) cities.get(0);
        cityList.setOnItemClickListener(new CityItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveBtnTv:
                // Reuses the launching intent as the result, so its extras come back too.
                Intent intent = getIntent();

                // Before the list is shown, selectedCity is null. The saved user is then left
                // alone, but RESULT_OK is still returned with a null city.
                if (selectedCity != null) {
                    // Update the city name stored in the user account
                    UserAccount user = StorageHelper.getAccount(getApplicationContext());
                    // With no saved user, the choice is only returned, not stored.
                    if (user != null) {
                        user.city = selectedCity;
                        StorageHelper.saveAccount(getApplicationContext(), user);
                    }
                }

                intent.putExtra("city", selectedCity);
                setResult(RESULT_OK, intent);
                finish();
                break;

        }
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
        // A dialog still showing when the activity is destroyed leaks its window.
        dismissLoading();
        ApiService.removeCallback(apiCallback);
        super.onDestroy();
    }

    final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private ApiCallback apiCallback = new SelectCityCallback(this);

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
