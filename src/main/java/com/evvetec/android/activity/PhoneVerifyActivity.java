package com.evvetec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import com.evvetec.android.helper.StorageHelper;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvetec.android.R;
import com.evvetec.android.helper.DualState;
import com.evvetec.android.helper.HandlerTimerTask;
import com.evvetec.android.service.ApiCallback;
import com.evvetec.android.service.ApiService;
import com.igexin.sdk.PushManager;

import java.util.Timer;

/**
 * Phone login: sends a four-character code to a number, counts down before another send, then
 * submits the code with a push client id.
 */
public class PhoneVerifyActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener  {

    EditText phoneInput;
    TextView sendCodeButton;
    Timer countdownTimer;
    int countdownSeconds;
    String sentPhone;
    Context appContext;

    private EditText codeInput;
    private TextView verifyButton;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cellphone_verify);

        appContext = getApplicationContext();
        ApiService.addCallback(apiCallback);

        phoneInput = (EditText) findViewById(R.id.phoneNumberEt);
        codeInput = (EditText) findViewById(R.id.verifyCodeEt);
        sendCodeButton = (TextView) findViewById(R.id.sendVerifyCodeBtn);
        verifyButton = (TextView) findViewById(R.id.verifyBtn);

        sendCodeButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.input_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.saveActionBtn:
                // The menu save action and the verify button take the same path.
                submitVerifyCode();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void submitVerifyCode() {
        String code = codeInput.getText().toString();
        String phone = phoneInput.getText().toString();

        // The code is accepted only for the number it was sent to. Editing the phone after
        // sending, or never sending, shows a warning.
        if (sentPhone == null || !(sentPhone.equals(phone))) {
            DualState.showWarningResId(this, R.string.send_verify_code_first);
            return;
        }

        // Exactly four characters are required.
        if (code == null || code.length() != 4) {
            DualState.showWarningResId(this, R.string.input_correct_verify_code);
            return;
        }

        String clientId = StorageHelper.getPushClientId(appContext);
        if (clientId == null) {
            // Falls back to the push SDK client id when StorageHelper.getPushClientId returns null.
            clientId = PushManager.getInstance().getClientid(appContext);
        }

        // sentPhone equals the current input after the check above.
        ApiService.verifyPhone(appContext, sentPhone, codeInput.getText().toString(), clientId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendVerifyCodeBtn:
                String phone = phoneInput.getText().toString();

                // The send is refused unless StorageHelper.isMobileNumber accepts the number.
                if (!StorageHelper.isMobileNumber(phone)) {
                    DualState.showWarningResId(this, R.string.msg_input_correct_phone_number);
                    return;
                }

                // Recorded before the request so submitVerifyCode can check that the number was
                // not changed.
                sentPhone = phone;
                // Disabled so a second tap cannot start another timer and send again.
                sendCodeButton.setEnabled(false);
                sendCodeButton.setBackgroundResource(R.drawable.shape_btn_bg_grey);
                // Count down once a second before a new code can be requested
                countdownTimer = new Timer();
                countdownSeconds = 60;
                // The first tick runs at once, then every 1000 ms, counting from 60.
                countdownTimer.schedule(new HandlerTimerTask(countdownHandler, 3), 0, 1000);

                ApiService.sendVerifyCode(appContext, sentPhone);
                break;

            case R.id.verifyBtn:
                submitVerifyCode();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // A countdown still running stops with the screen.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        ApiService.removeCallback(apiCallback);
        super.onDestroy();
    }

    /**
     * Field initializers run at construction, so the handler and callback exist before onCreate
     * uses them.
     */
    private Handler countdownHandler = new CountdownHandler(this);

    private ApiCallback apiCallback = new PhoneVerifyCallback(this);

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
