package com.evvetec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import com.evvetec.android.helper.StorageHelper;
import android.support.v7.app.ActionBar;
import android.widget.ImageView;

import com.evvetec.android.R;
import com.evvetec.android.service.ApiCallback;
import com.evvetec.android.service.ApiService;

import java.util.Timer;

/**
 * Splash screen shown while banners and products load. The flags are shared with the timer task
 * and the API callback.
 */
public class LoadingActivity extends android.support.v7.app.AppCompatActivity {
    Timer timer;
    boolean bannerSucceed = false;
    boolean productSucceed = false;
    boolean bannerLoaded = false;
    boolean productLoaded = false;
    boolean delayElapsed = false;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        splashBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.starting_page);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(splashBitmap);

        setContentView(imageView);

        timer = new Timer();
        // The first run is 2000 ms after start, then it repeats every 1000 ms.
        timer.schedule(new LoadingTimerTask(this), 2000, 1000);

        ApiService.addCallback(apiCallback);

        Context appContext = getApplicationContext();
        if (StorageHelper.isNetworkConnected(appContext)) {
            ApiService.requestBanners(appContext);
            ApiService.requestProducts(appContext);
        } else {
            // Requests are sent only when StorageHelper.isNetworkConnected returns true. Otherwise bannerSucceed and
            // delayElapsed are set here directly, and productSucceed stays false.
            bannerSucceed = true;
            delayElapsed = true;
        }

    }

    @Override
    protected void onDestroy() {
        // The checks keep the bitmap from being recycled twice.
        if (splashBitmap != null && !splashBitmap.isRecycled()) {
            splashBitmap.recycle();
            splashBitmap = null;
            System.gc();
        }

        // Removed before super.onDestroy so no later result reaches this activity, and the timer
        // stops so it does not start the main screen once the user has left.
        timer.cancel();
        ApiService.removeCallback(apiCallback);
        super.onDestroy();
    }

    private ApiCallback apiCallback = new LoadingCallback(this);

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // Bitmap shown as the splash page
    private Bitmap splashBitmap;
}
