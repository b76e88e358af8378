package com.evvetec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.evvetec.android.R;

public class LaunchSwitchActivity extends android.support.v7.app.AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ActionBar actionBar = getSupportActionBar();
    actionBar.hide();

    setContentView(R.layout.activity_launch_switch);

    SharedPreferences preferences = getSharedPreferences("AppInfo", Context.MODE_PRIVATE);

    // Stays "0" if the package lookup fails, and the flag is then read under that key.
    String versionName = "0";

    try {
      PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      versionName = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    // Show the guidance on the first launch of this version
    Intent intent;
    // A missing key defaults to true, so each new version name shows the guidance until
    // GuidanceActivity stores false.
    if (preferences.getBoolean(versionName, true)) {
      intent = new Intent(this, GuidanceActivity.class);
    } else {
      intent = new Intent(this, LoadingActivity.class);
    }

    // The chosen screen becomes the root of a fresh task, so back never returns here.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
  }
}
