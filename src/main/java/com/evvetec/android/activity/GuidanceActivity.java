package com.evvetec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import com.evvetec.android.helper.StorageHelper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetec.android.OrderPagerAdapter;
import com.evvetec.android.R;
import com.evvetec.android.service.ApiCallback;
import com.evvetec.android.service.ApiService;

import java.util.ArrayList;
import java.util.List;

/**
 * Intro pager of three image pages plus a last page whose button stores the seen flag and opens
 * MainActivity. Opening and closing screens fade.
 */
public class GuidanceActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener{
  private ViewPager viewPager;
  private List bitmaps;
  private TextView getInButton;
  List indicators;

  boolean loadingBannerSucceed = false;
  boolean loadingProductSucceed = false;
  boolean bannerLoaded = false;
  boolean productLoaded = false;
  int currentIndex = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_guidance);

    viewPager = (ViewPager) findViewById(R.id.guidanceVp);

    // Indicators are kept in page order, one for each of the four pages: three images plus the
    // last page.
    indicators = new ArrayList();
    ImageView indicatorOne = (ImageView) findViewById(R.id.indicatorOneIv);
    ImageView indicatorTwo = (ImageView) findViewById(R.id.indicatorTwoIv);
    ImageView indicatorThree = (ImageView) findViewById(R.id.indicatorThreeIv);
    ImageView indicatorFour = (ImageView) findViewById(R.id.indicatorFourIv);

    indicators.add(indicatorOne);
    indicators.add(indicatorTwo);
    indicators.add(indicatorThree);
    indicators.add(indicatorFour);

    initViewPager();

    // apiCallback is set by its field initializer at construction, so it is non-null here.
    // Registering before the requests lets their results reach it.
    ApiService.addCallback(apiCallback);

    Context appContext = getApplicationContext();
    // The requests are sent only when StorageHelper.isNetworkConnected(appContext) returns true. Otherwise both success flags
    // stay false.
    if (StorageHelper.isNetworkConnected(appContext)) {
      ApiService.requestBanners(appContext);
      ApiService.requestProducts(appContext);
    }

    ActionBar actionBar = getSupportActionBar();
    actionBar.hide();
  }

  @Override
  public void finish() {
    super.finish();
    // overridePendingTransition takes effect only when called right after finish or startActivity.
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.getInBtnTv:
        String appVersionName = null;

        try {
          appVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
        }

        // The guidance is not shown again for this version
        if (appVersionName != null) {
          SharedPreferences appInfo = getSharedPreferences("AppInfo", MODE_PRIVATE);
          SharedPreferences.Editor editor = appInfo.edit();
          editor.putBoolean(appVersionName, false);
          // commit writes synchronously, so the flag is saved before MainActivity starts.
          editor.commit();
        }

        Intent intent = new Intent(this, MainActivity.class);
        // Passes both flags as they stand at the moment of the click. Each is false until set.
        intent.putExtra("loading_banner_succeed", loadingBannerSucceed);
        intent.putExtra("loading_product_succeed", loadingProductSucceed);

        // Clearing the task drops this activity from the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("requestIntent", 2);
        startActivity(intent);

        break;

      default:
        break;
    }
  }

  private void initViewPager() {
    int[] drawableIds = {
        R.drawable.guide01,
        R.drawable.guide02,
        R.drawable.guide03
    };

    bitmaps = new ArrayList<Bitmap>();
    for (int i = 0; i < drawableIds.length; i++) {
      Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), drawableIds[i]);
      bitmaps.add(bitmap);
    }

    List views = new ArrayList();
    for (int i = 0; i < bitmaps.size(); i++) {
      ImageView image = new ImageView(this);
      image.setScaleType(ImageView.ScaleType.CENTER_CROP);
      image.setImageBitmap((Bitmap) bitmaps.get(i));
      views.add(image);
    }

    // Load the last page
    View lastPage = getLayoutInflater().inflate(R.layout.guidance_last_page, null);
    // The listener belongs on the button inside the last pager page.
    getInButton = (TextView) lastPage.findViewById(R.id.getInBtnTv);
    getInButton.setOnClickListener(this);
    views.add(lastPage);

    OrderPagerAdapter adapter = new OrderPagerAdapter(views);
    viewPager.setAdapter(adapter);

    viewPager.setOnPageChangeListener(new GuidancePageChangeListener(this));
  }

  // Callback for server API results
  private ApiCallback  apiCallback = new GuidanceCallback(this);


  @Override
  protected void onDestroy() {
    // Recycle all the bitmaps
    for (int i = 0; i < bitmaps.size(); i++) {
      // The null and isRecycled checks keep a bitmap from being recycled twice. The list is nulled
      // afterwards so no recycled bitmap is reused.
      Bitmap b = (Bitmap) bitmaps.get(i);
      if (b != null && !b.isRecycled()) {
        b.recycle();
      }
    }
    bitmaps = null;
    System.gc();

    ApiService.removeCallback(apiCallback);
    super.onDestroy();
  }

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

}
