/*
 * Home screen: a banner carousel above a product list whose four blocks are picked by a radio
 * group. onCreateView registers the ApiService callback and fills the block lists and banners from
 * stored data, using bundled images when none are stored. It then sizes and wires the pager,
 * starts a timer that advances it, and requests fresh data when online and not yet loaded. The
 * package's listeners, handler and callback read and write the package-private fields directly:
 * adViews and adBitmaps share indices, and indicatorViews is resized to match adViews.
 * onDestroyView recycles the bitmaps, cancels the timer and unregisters the callback.
 */
package com.evvetec.android.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import com.evvetec.android.helper.StorageHelper;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.evvetec.android.BannerPagerAdapter;
import com.evvetec.android.R;
import com.evvetec.android.helper.DualState;
import com.evvetec.android.helper.HandlerTimerTask;
import com.evvetec.android.obj.AddressInfo;
import com.evvetec.android.service.ApiCallback;
import com.evvetec.android.service.ApiService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class HomeFragment extends Fragment {

	private Timer refreshTimer;
	ViewPager bannerPager;
	RadioGroup blockRadioGroup;
	ListView productList;
	private View rootView; // 缓存Fragment view
	LinearLayout indicatorLayout;

	List indicatorViews; // 广告栏指示器
	List adViews; // 广告栏图片
	List adBitmaps; // 广告栏图片
	Context context;
	/**
	 * The handler and the callback both hold this fragment. The callback is registered in
	 * onCreateView and unregistered in onDestroyView().
	 */
	private Handler bannerHandler = new HomeHandler(this);
	private final ApiCallback serviceCallback = new HomeDataCallback(this);

	/**
	 * Filled by loadProductLists; BlockCheckedListener checks each for null before handing it to
	 * the adapter.
	 */
	ArrayList pedicureProducts, massageProducts, ladyProducts, vipProducts;
	ProductTypeAdapter productAdapter;
	BannerPagerAdapter bannerAdapter;

	/**
	 * Index of the selected pager page, set by BannerPageChangeListener and read by HomeHandler
	 * and by the dot builders to mark the current dot.
	 */
	int currentAdIndex;
	/**
	 * A field of the fragment, not of its view, so it survives onDestroyView and suppresses
	 * requests for every later view.
	 */
	boolean bannerLoaded = false;

	/**
	 * Type keys "1" to "4" fill the pedicure, massage, lady and vip lists. Runs here at view
	 * creation and again from HomeDataCallback after products arrive.
	 */
	final void loadProductLists() {
		pedicureProducts = StorageHelper.getProductTypes(context, "1");
		massageProducts = StorageHelper.getProductTypes(context, "2");
		ladyProducts = StorageHelper.getProductTypes(context, "3");
		vipProducts = StorageHelper.getProductTypes(context, "4");
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
				     final Bundle savedInstanceState) {
		// Paired with removeCallback in onDestroyView, so responses stop reaching this fragment
		// once its views are gone.
		ApiService.addCallback(serviceCallback);
		rootView = inflater.inflate(R.layout.fragment_home_page, container, false);

		// The listeners and the callback read context through this field for network checks and
		// storage reads.
		context = getActivity();
		indicatorLayout = (LinearLayout) rootView.findViewById(R.id.indicatorLayout);
		bannerPager = (ViewPager) rootView.findViewById(R.id.adViewPager);
		productList = (ListView) rootView.findViewById(R.id.productsLv);
		blockRadioGroup = (RadioGroup) rootView.findViewById(R.id.blocksRg);

		loadProductLists();
		if (massageProducts != null && massageProducts.size() > 0) {
			productAdapter = new ProductTypeAdapter(this, massageProducts);
			productList.setAdapter(productAdapter);
		}

		List list = StorageHelper.getBanners(context);
		// New lists for each view, because the ImageViews they hold belong to this view's pager.
		adViews = new ArrayList();
		adBitmaps = new ArrayList();

		if (list != null && list.size() > 0) {
			loadBanners(list);

			// One dot per banner actually loaded, since loadBanners skips banners whose image
			// can't be read.
			indicatorViews = new ArrayList();
			for (int i = 0; i < adViews.size(); i++) {
				ImageView indicatorView = new ImageView(getActivity());
				if (i == currentAdIndex) {
					indicatorView.setImageResource(R.drawable.banner_circle_current);
				} else {
					indicatorView.setImageResource(R.drawable.banner_circle);
				}
				indicatorView.setPadding(20, 0, 0, 0);
				LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				indicatorLayout.addView(indicatorView, params);
				indicatorViews.add(indicatorView);
			}
		} else {
			addDefaultBanners();
		}

		DisplayMetrics outMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		float fullHeight = (float) outMetrics.heightPixels;
		float actionbarHeight = getResources().getDimension(
				R.dimen.actionBarHeight);
		float tabHeight = getResources().getDimension(R.dimen.tabHeight);
		// Divides what the bars leave of the screen height by 2.6: with 1920 px, a 144 px action
		// bar and a 150 px tab bar, (1920 - 144 - 150) / 2.6 ≈ 625.4, truncated to 625 px.
		int bannerHeight = (int) ((fullHeight - actionbarHeight - tabHeight) / 2.6f);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, bannerHeight);
		bannerPager.setLayoutParams(lp);
		bannerAdapter = new BannerPagerAdapter(adViews);
		bannerPager.setAdapter(bannerAdapter);
		bannerPager.setOnPageChangeListener(new BannerPageChangeListener(this));
		refreshTimer = new Timer();
		// First fires after 5000 ms and then every 7000 ms; HomeHandler advances the pager when it
		// receives message 1.
		refreshTimer.schedule(new HandlerTimerTask(bannerHandler, 1), 5000, 7000);

		blockRadioGroup.setOnCheckedChangeListener(new BlockCheckedListener(this));
		productList.setOnItemClickListener(new ProductItemClickListener(this));

		// The launching intent's extras report whether each earlier load succeeded, so only the
		// failed ones are requested again.
		if (StorageHelper.isNetworkConnected(getActivity()) && !bannerLoaded) {
			Intent intent = getActivity().getIntent();
			boolean loadingBannerSucceed = intent.getBooleanExtra(
					"loading_banner_succeed", false);
			boolean loadingProductSucceed = intent.getBooleanExtra(
					"loading_product_succeed", false);
			if (!loadingBannerSucceed) {
				ApiService.requestBanners(context);
			}
			if (!loadingProductSucceed) {
				ApiService.requestProducts(context);
			}
		}

		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		int requestIntent = getActivity().getIntent().getIntExtra(
				"requestIntent", 0);
		if (requestIntent == 2) {
			DualState.showFirstInDialog(getActivity());
		}
		context = getActivity();
		// The no-net dialog appears whenever StorageHelper.isNetworkConnected returns false for this activity.
		if (!StorageHelper.isNetworkConnected(getActivity())) {
			DualState.showNoNetDialog(getActivity());
		}
	}

	/**
	 * Fallback when no banners are stored. The two bundled images are decoded at half width and
	 * height (inSampleSize 2 keeps a quarter of the pixels), get no click listener, and get one
	 * dot each.
	 */
	private void addDefaultBanners() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		ImageView imageView0 = new ImageView(getActivity());
		Bitmap banner0 = BitmapFactory.decodeResource(getResources(),
				R.drawable.banner_1, options);
		imageView0.setImageBitmap(banner0);
		imageView0.setScaleType(ScaleType.CENTER_CROP);
		imageView0.setTag(1); // the bundled images give way to banners 1 and 2
		adBitmaps.add(banner0);
		adViews.add(imageView0);

		ImageView imageView1 = new ImageView(getActivity());
		Bitmap banner1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.banner_2, options);
		imageView1.setImageBitmap(banner1);
		imageView1.setScaleType(ScaleType.CENTER_CROP);
		imageView1.setTag(2);
		adBitmaps.add(banner1);
		adViews.add(imageView1);

		indicatorViews = new ArrayList();
		for (int i = 0; i < adViews.size(); i++) {
			ImageView indicatorView = new ImageView(getActivity());
			if (i == currentAdIndex) {
				indicatorView.setImageResource(R.drawable.banner_circle_current);
			} else {
				indicatorView.setImageResource(R.drawable.banner_circle);
			}
			indicatorView.setPadding(20, 0, 0, 0);
			LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			indicatorLayout.addView(indicatorView, params);
			indicatorViews.add(indicatorView);
		}
	}

	/**
	 * Views keep the stored list's order; the tag set on each lets HomeDataCallback.place find and
	 * replace it by id later.
	 */
	private void loadBanners(List list) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String exPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			StringBuilder stringBuilder = new StringBuilder("");
			for (int i = 0; i < list.size(); i++) {
				AddressInfo addressInfo = (AddressInfo) list.get(i);
				stringBuilder.delete(0, stringBuilder.length());
				stringBuilder.append(exPath);
				stringBuilder.append("/");
				stringBuilder.append("/data/examplestore");
				stringBuilder.append("/");
				stringBuilder.append("banner_");
				// province holds the banner id, the same number onGetBanner receives and uses in
				// the file name.
				stringBuilder.append(addressInfo.province);
				stringBuilder.append(".png");
				File file = new File(stringBuilder.toString());
				if (file.exists()) {
					Bitmap bitmap = BitmapFactory.decodeFile(stringBuilder
							.toString());
					ImageView imageView = new ImageView(getActivity());
					imageView.setImageBitmap(bitmap);
					imageView.setScaleType(ScaleType.CENTER_CROP);
					// Banners without a url get no listener and do nothing when tapped.
					if (addressInfo.district != null
							&& !"".equals(addressInfo.district)) {
						imageView.setOnClickListener(new AdClickListener(this,
								addressInfo.district, addressInfo.detail));
					}
					imageView.setTag(Integer.parseInt(addressInfo.province)); // its banner id
					adBitmaps.add(bitmap);
					adViews.add(imageView);
				}
			}
		} else {
			// App-private files are read by bare name, with no directory part.
			for (int i = 0; i < list.size(); i++) {
				AddressInfo addressInfo = (AddressInfo) list.get(i);
				String fileName = "banner_" + addressInfo.province + ".png";
				try (FileInputStream fis = getActivity().openFileInput(fileName)) {
					Bitmap bitmap = BitmapFactory.decodeStream(fis);
					ImageView imageView = new ImageView(getActivity());
					imageView.setImageBitmap(bitmap);
					imageView.setScaleType(ScaleType.CENTER_CROP);
					if (addressInfo.district != null
							&& !"".equals(addressInfo.district)) {
						imageView.setOnClickListener(new AdClickListener(this,
								addressInfo.district, addressInfo.detail));
					}
					imageView.setTag(Integer.parseInt(addressInfo.province)); // its banner id
					adBitmaps.add(bitmap);
					adViews.add(imageView);
				} catch (IOException e) {
					// a banner without a stored image is skipped
				}

			}
		}
	}

	@Override
	public final void startActivity(Intent intent) {
		// Applies the slide transition to every start made through this fragment, including from
		// AdClickListener and ProductItemClickListener.
		super.startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}

	@Override
	public final void onDestroyView() {
		// Recycles each decoded bitmap and skips any already recycled; onCreateView builds new
		// lists for the next view.
		for (int i = 0; i < adBitmaps.size(); i++) {
			Bitmap bp = (Bitmap) adBitmaps.get(i);
			if (!bp.isRecycled()) {
				bp.recycle();
			}
		}
		// Stops timer ticks from reaching HomeHandler after the pager is gone.
		refreshTimer.cancel();
		ApiService.removeCallback(serviceCallback);
		super.onDestroyView();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}
}
