/*
 * Lets the user enter a contact name and phone number, typed or filled from the system contact
 * picker, and returns them to the caller as the nickname and order_phone extras. Starting values
 * come from the same extras on the launching intent. A picked contact is resolved first through
 * its phone records and then through SIM entries matched by name, so a SIM match overwrites the
 * number. Saving requires both fields to be non-empty, and both the confirm button and the
 * action-bar save item lead to saveInput.
 */
package com.evvetec.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetec.android.R;
import com.evvetec.android.helper.DualState;

public class SelectPhoneNumActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {
    private EditText phoneNumEt;
    private EditText nickNameEt;
    private ImageView contactListBtn;
    private TextView confirmBtn;

    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        // Request code 1 is the code onClick uses for the contact picker; any other code is
        // ignored.
        switch (requestCode) {
            case 1:    //调用Android系统Activity选取联系人
                if (result == RESULT_OK) {
                    Uri uri = data.getData();
                    // managedQuery ties this cursor to the activity's lifecycle, which is why it
                    // is not closed here, unlike phones and simCursor.
                    android.database.Cursor cursor = managedQuery(uri, null, null, null, null);
                    if (cursor.moveToFirst()) {
                        //取得联系人名字
                        int nameFieldColumnIndex = cursor.getColumnIndex(android.provider.ContactsContract.PhoneLookup.DISPLAY_NAME);
                        String name = cursor.getString(nameFieldColumnIndex);
                        nickNameEt.setText(name);
                        //取得联系人档案中的id字段
                        int id = cursor.getInt(cursor.getColumnIndex(android.provider.ContactsContract.PhoneLookup._ID));
                        //取得联系人档案中的has_phone_number字段,判断是否有号码
                        String hasPhone = cursor.getString(cursor.getColumnIndex(android.provider.ContactsContract.PhoneLookup.HAS_PHONE_NUMBER));
                        // HAS_PHONE_NUMBER is read as text, and only the value 1 means the contact
                        // has a number.
                        boolean hasPhoneNumber = hasPhone.equalsIgnoreCase("1");
                        if (hasPhoneNumber) {
                            //取得档案id,查phone中记录
                            android.database.Cursor phones = getContentResolver()
                                    .query(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                            null,
                                            android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                            // When the contact has several numbers, only the first phone row is
                            // used.
                            if (phones.moveToFirst()) {
                                String phoneNumber = phones.getString(phones.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER));
                                phoneNumEt.setText(phoneNumber);
                            }
                            phones.close();
                        }
                        //取得sim卡联系人
                        Uri simUri = Uri.parse("content://icc/adn");
                        // The SIM lookup runs even when the contact already supplied a number. The
                        // icc provider is tried first, and the sim provider is tried only when
                        // that query returns null.
                        android.database.Cursor simCursor = this.getContentResolver().query(simUri, null, null, null, null);
                        if (simCursor == null) {
                            Uri simContactUri = Uri.parse("content://sim/adn");
                            simCursor = this.getContentResolver().query(simContactUri, null, null, null, null);
                        }
                        if (simCursor != null) {
                            // Only the picked contact's own SIM entry, found by name, gives its number.
                            while (simCursor.moveToNext()) {
                                // Each SIM row whose name equals the picked name overwrites the
                                // field, so the last match wins. A null name skips every row.
                                if (name != null && name.equals(simCursor.getString(simCursor.getColumnIndex("name")))) {
                                    String phoneNumber = simCursor.getString(simCursor.getColumnIndex("number"));
                                    phoneNumEt.setText(phoneNumber);
                                }
                            }
                            simCursor.close();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Both ids are wired in onCreate; any other view does nothing.
        switch(view.getId()) {
            case R.id.contactListBtnImg:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setData(android.provider.ContactsContract.Contacts.CONTENT_URI);
                // The picked contact comes back to onActivityResult with request code 1.
                startActivityForResult(intent, 1);
                break;
            case R.id.confirmBtnTv:
                saveInput();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_phone_num);
        nickNameEt = (EditText) findViewById(R.id.nickNameEt);
        phoneNumEt = (EditText) findViewById(R.id.phoneNumEt);
        contactListBtn = (ImageView) findViewById(R.id.contactListBtnImg);
        confirmBtn = (TextView) findViewById(R.id.confirmBtnTv);

        contactListBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();
        // Prefills the fields using the same keys that saveInput writes back.
        if (extras != null) {
            nickNameEt.setText(extras.getString("nickname"));
            phoneNumEt.setText(extras.getString("order_phone"));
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
                saveInput();
                break;
        }

        // Home leaves through the overridden finish; save leaves only if saveInput's check passes.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the launching intent as the result, so any extras the caller sent travel back along
     * with the two updated keys.
     */
    private void saveInput() {
        String nickName = nickNameEt.getText().toString();
        String phoneNum = phoneNumEt.getText().toString();
        // Only empty strings block saving; input made of spaces alone passes.
        if (!"".equals(nickName) && !"".equals(phoneNum)) {
            Intent intent = this.getIntent();
            intent.putExtra("nickname", nickNameEt.getText().toString());
            intent.putExtra("order_phone", phoneNumEt.getText().toString());
            this.setResult(RESULT_OK, intent);
            finish();
        } else {
            DualState.showWarningResId(this, R.string.msg_input_contacts);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
