/*
 * Applies ApiService results to the HomeFragment that registered this callback. A banner update
 * decodes each listed banner image, from external storage when it is mounted and from app-private
 * files otherwise. Each image is slotted by id into the fragment's parallel view and bitmap lists,
 * which are then trimmed to the stored banner count; the pager adapter is refreshed and the
 * indicator dots are grown or shrunk to match. A product update reloads the four block lists and
 * rebuilds the list adapter.
 */
package com.evvetec.android.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import com.evvetec.android.helper.StorageHelper;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evvetec.android.R;
import com.evvetec.android.obj.AddressInfo;
import com.evvetec.android.service.ApiCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

final class HomeDataCallback extends ApiCallback {

	private HomeFragment homeFragment;

	HomeDataCallback(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public final void onGetBanner(Object result, Exception e) {
		// result lists the ids of the banners to reload
		List list = (List) result;
		// The ids are one-based indexes into this stored list: id "3" reads ads.get(2), taking the
		// url from district and the title from detail.
		List ads = StorageHelper.getBanners(homeFragment.context);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String exPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			StringBuilder stringBuilder = new StringBuilder("");
			int id = 0;
			for (int i = 0; i < list.size(); i++) {
				id = Integer.parseInt((String) list.get(i));
				String url = ((AddressInfo) ads.get(id - 1)).district;
				String title = ((AddressInfo) ads.get(id - 1)).detail;
				stringBuilder.delete(0, stringBuilder.length());
				stringBuilder.append(exPath);
				stringBuilder.append("/");
				stringBuilder.append("/data/examplestore");
				stringBuilder.append("/");
				stringBuilder.append("banner_");
				stringBuilder.append((String) list.get(i));
				stringBuilder.append(".png");
				File file = new File(stringBuilder.toString());
				// When the file is missing, that id is skipped and any view already holding that
				// id stays as it was.
				if (file.exists()) {
					Bitmap bitmap = BitmapFactory.decodeFile(stringBuilder
							.toString());
					ImageView imageView = new ImageView(homeFragment.getActivity());
					imageView.setImageBitmap(bitmap);
					imageView.setScaleType(ScaleType.CENTER_CROP);
					if (url != null && !"".equals(url)) {
						imageView.setOnClickListener(new AdClickListener(
								homeFragment, url, title));
					}
					place(id, imageView, bitmap);
				}
			}
		} else {
			int id;
			for (int i = 0; i < list.size(); i++) {
				String fileName = "banner_" + list.get(i) + ".png";
				id = Integer.parseInt((String) list.get(i));
				String url = ((AddressInfo) ads.get(id - 1)).district;
				String title = ((AddressInfo) ads.get(id - 1)).detail;
				try (FileInputStream fis = homeFragment.getActivity().openFileInput(fileName)) {
					Bitmap bitmap = BitmapFactory.decodeStream(fis);
					ImageView imageView = new ImageView(homeFragment.getActivity());
					imageView.setImageBitmap(bitmap);
					imageView.setScaleType(ScaleType.CENTER_CROP);
					if (url != null && !"".equals(url)) {
						imageView.setOnClickListener(new AdClickListener(
								homeFragment, url, title));
					}
					place(id, imageView, bitmap);
				} catch (IOException e2) {
					// An unreadable private file skips only that id; the rest of the list is still
					// processed.
					e2.printStackTrace();
				}

			}
		}
		int adsSize = ads.size();
		// Because views are kept in id order, trimming from the end drops the highest ids. For
		// example, with 3 stored banners and 5 views, indices 4 and then 3 are removed from both
		// lists.
		for (int j = (homeFragment.adViews.size() - 1); j >= adsSize; j--) {
			homeFragment.adBitmaps.remove(j);
			homeFragment.adViews.remove(j);
		}
		homeFragment.bannerAdapter.setPages(homeFragment.adViews);
		homeFragment.bannerAdapter.notifyDataSetChanged();

		// Dots follow the view count, not the stored count, since banners without images add no
		// view.
		if (homeFragment.indicatorViews.size() < homeFragment.adViews.size()) {
			int missingCount = homeFragment.adViews.size() - homeFragment.indicatorViews.size();
			for (int i = 0; i < missingCount; i++) {
				ImageView indicatorView = new ImageView(homeFragment.getActivity());
				indicatorView.setImageResource(R.drawable.banner_circle);
				indicatorView.setPadding(20, 0, 0, 0);
				LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				homeFragment.indicatorLayout.addView(indicatorView, params);
				homeFragment.indicatorViews.add(indicatorView);
			}
		} else if (homeFragment.indicatorViews.size() > homeFragment.adViews.size()) {
			// Removes dots from the end, taking each off the layout as well as out of the list.
			for (int i = (homeFragment.indicatorViews.size() - 1); i >= homeFragment.adViews
					.size(); i--) {
				homeFragment.indicatorLayout.removeView((View) homeFragment.indicatorViews
						.get(i));
				homeFragment.indicatorViews.remove(i);
			}
		}
		// Once set, later onCreateView calls on this fragment skip both network requests.
		homeFragment.bannerLoaded = true;
	}

	/**
	 * Tags the view with its banner id and puts it in id order among the views (a view for each
	 * image found): it replaces the view with the same id, or goes before the first with a higher
	 * id. Bitmaps and views always change together to keep indices aligned.
	 */
	private void place(int id, ImageView imageView, Bitmap bitmap) {
		imageView.setTag(id);
		List views = homeFragment.adViews;
		int slot = 0;
		// With tags [1, 3, 4] and id 2, the scan stops at index 1 and inserts there; with id 3 it
		// stops at index 1 and replaces.
		while (slot < views.size() && (Integer) ((View) views.get(slot)).getTag() < id) {
			slot++;
		}
		if (slot < views.size() && (Integer) ((View) views.get(slot)).getTag() == id) {
			homeFragment.adViews.set(slot, imageView);
			homeFragment.adBitmaps.set(slot, bitmap);
		} else {
			homeFragment.adViews.add(slot, imageView);
			homeFragment.adBitmaps.add(slot, bitmap);
		}
	}

	@Override
	public final void onGetAllProductType(Object result, Exception e) {
		List list = (List) result;
		if (list == null || list.size() == 0) {
			Toast.makeText(homeFragment.getActivity(), homeFragment.getResources()
					.getString(R.string.toast_net_data_error), Toast.LENGTH_SHORT)
					.show();
		} else {
			// Rebuilds the adapter, then shows the checked block's list in it.
			if (homeFragment.productList != null) {
				// The result only decides between the toast and a reload; the lists are read back
				// from StorageHelper.
				homeFragment.loadProductLists();
				homeFragment.productAdapter = new ProductTypeAdapter(homeFragment, homeFragment.massageProducts);
				homeFragment.productList.setAdapter(homeFragment.productAdapter);
				// With no button checked, the id is -1, no case matches, and the massage list set
				// just above stays shown.
				new BlockCheckedListener(homeFragment).onCheckedChanged(homeFragment.blockRadioGroup,
						homeFragment.blockRadioGroup.getCheckedRadioButtonId());
			}
		}
	}
}
