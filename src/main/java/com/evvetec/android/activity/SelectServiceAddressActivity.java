/*
 * Collects a service address as a community name plus a house number, prefilled from the stored
 * account. After saving them back to the account, it returns both as the community and
 * house_number extras. The community field drives a suggestion list through helper listeners and
 * ServiceAddressCallback, which share this activity's package-visible fields. The callback is
 * registered with ApiService in onCreate and removed in onDestroy.
 */
package com.evvetec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvetec.android.R;
import com.evvetec.android.obj.UserAccount;
import com.evvetec.android.service.ApiCallback;
import com.evvetec.android.service.ApiService;
import com.evvetec.android.helper.DualState;
import com.evvetec.android.helper.StorageHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectServiceAddressActivity extends android.support.v7.app.AppCompatActivity {
    Context appContext;
    EditText communityEt;
    EditText houseNumberEt;
    private TextView saveBtn;
    ListView communityLv;

    ServiceAddressSuggestAdapter communityAdapter;

    /**
     * Created empty in onCreate before any adapter or listener is attached.
     */
    List suggestions;

    String selectedAddress;

    /**
     * Held as a field so that the same instance added to ApiService is later the one removed.
     */
    private ApiCallback apiCallback = new ServiceAddressCallback(this);

    boolean searchEnabled = true;

    boolean initialText = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_address);
        appContext = this.getApplicationContext();

        communityEt = (EditText) findViewById(R.id.communityEt);
        houseNumberEt = (EditText) findViewById(R.id.houseNumberEt);
        saveBtn = (TextView) findViewById(R.id.saveBtnTv);
        communityLv = (ListView) findViewById(R.id.communityLv);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        suggestions = new ArrayList();

        communityAdapter = new ServiceAddressSuggestAdapter(this);
        communityLv.setAdapter(communityAdapter);

        saveBtn.setOnClickListener(new ServiceAddressClickListener(this));

        communityEt.addTextChangedListener(new ServiceAddressTextWatcher(this));
        communityLv.setOnItemClickListener(new ServiceAddressItemClickListener(this));
        communityEt.setOnEditorActionListener(new ServiceAddressEditorActionListener(this));

        String community = null;
        String houseNumber = null;
        UserAccount userAccount = StorageHelper.getAccount(appContext);
        if (userAccount != null) {
            community = userAccount.community;
            houseNumber = userAccount.houseNumber;
        }

        // Both stored parts must be present to prefill; if either one is null, both fields start
        // empty.
        if (community != null && houseNumber != null) {
            communityEt.setText(community);
            houseNumberEt.setText(houseNumber);
        }

        ApiService.addCallback(apiCallback);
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
                saveAddress();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks the community first, then the house number, showing one warning at a time. For
     * example, if both are empty, only the community warning appears.
     */
    final void saveAddress() {
        String community = communityEt.getText().toString();
        if ("".equals(community)) {
            DualState.showWarningResId(this, R.string.msg_input_community);
        } else {
            String houseNumber = houseNumberEt.getText().toString();
            if ("".equals(houseNumber)) {
                DualState.showWarningResId(this, R.string.msg_input_house_number);
            } else {
                UserAccount userAccount = StorageHelper.getAccount(appContext);
                // With no stored account nothing is saved, but the address is still returned to
                // the caller.
                if (userAccount != null) {
                    userAccount.community = community;
                    userAccount.houseNumber = houseNumber;
                    StorageHelper.saveAccount(appContext, userAccount);
                }
                // Reuses the launching intent, so the caller's extras come back along with the two
                // new keys.
                Intent intent = this.getIntent();
                intent.putExtra("community", communityEt.getText().toString());
                intent.putExtra("house_number", houseNumberEt.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onDestroy() {
        // Matches the addCallback in onCreate, so results are no longer routed to this activity
        // once it is destroyed.
        ApiService.removeCallback(apiCallback);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first hides a visible suggestion list, and only a second press leaves the screen.
        if (communityLv.getVisibility() == View.VISIBLE) {
            communityLv.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
