/*
 * Supplies the home product list rows from a list of DetailInfo. BlockCheckedListener swaps that
 * list through setProductTypes and then refreshes. getView inflates a row only when none is
 * recycled, keeps its child views in a ProductViewHolder tag, and rebinds them for each position.
 * The description goes to the name text, the price to the description text, and the remark with a
 * suffix to the price text. The icon is chosen by the numeric title.
 */
package com.evvetec.android.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetec.android.R;
import com.evvetec.android.obj.DetailInfo;

import java.util.ArrayList;

final class ProductTypeAdapter extends BaseAdapter {

	private HomeFragment homeFragment;
	private ArrayList productTypes;
	private PhoneClickListener phoneClickListener;
	/**
	 * Indexed by the product's numeric title; index 0 is the fallback for ids past the end.
	 */
	private int[] iconIds;

	public ProductTypeAdapter(HomeFragment homeFragment,
			ArrayList productTypes) {
		this.homeFragment = homeFragment;
		this.productTypes = productTypes;
		phoneClickListener = new PhoneClickListener(homeFragment);
		iconIds = new int[] { R.drawable.icon_new_default,
				R.drawable.icon_rose, R.drawable.icon_ginger,
				R.drawable.icon_herbal, R.drawable.icon_taishi,
				R.drawable.icon_nvxing_rose, R.drawable.icon_nvxing_herbal,
				R.drawable.icon_mugwort, R.drawable.icon_jianjing };
	}

	/**
	 * Does not redraw; callers follow it with notifyDataSetChanged.
	 */
	public final void setProductTypes(ArrayList productTypes) {
		this.productTypes = productTypes;
	}
	@Override
	public final int getCount() {
		return productTypes.size();
	}

	/**
	 * Returns the position itself, not the product; ProductItemClickListener reads products from
	 * the fragment's block lists instead.
	 */
	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ProductViewHolder holder;

		// Recycled rows always come from this adapter, so their tag is a holder.
		if (convertView == null) {
			view = homeFragment.getActivity().getLayoutInflater().inflate(
					R.layout.item_home_product_type, null);
			holder = new ProductViewHolder();
			holder.productIconIv = (ImageView) view
					.findViewById(R.id.productIconIv);
			holder.phoneIv = (ImageView) view.findViewById(R.id.phoneIv);
			holder.productNameTv = (TextView) view
					.findViewById(R.id.productNameTv);
			holder.priceTv = (TextView) view.findViewById(R.id.priceTv);
			holder.descriptionTv = (TextView) view
					.findViewById(R.id.descriptionTv);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ProductViewHolder) view.getTag();
		}

		DetailInfo detailInfo = (DetailInfo) productTypes.get(position);
		String id = detailInfo.title;
		String des = detailInfo.description;
		String price = detailInfo.price;
		String displayPrice = detailInfo.remark;
		holder.productNameTv.setText(des);
		holder.descriptionTv.setText(price);
		holder.priceTv.setText(displayPrice + "元起");
		// Every row shares one listener, so rebinding a recycled row allocates nothing.
		holder.phoneIv.setOnClickListener(phoneClickListener);
		// With 9 icons, id "3" shows iconIds[3] and id "12" falls back to iconIds[0].
		int t_id = Integer.parseInt(id);
		if (t_id < iconIds.length) {
			holder.productIconIv.setImageResource(iconIds[t_id]);
		} else {
			holder.productIconIv.setImageResource(iconIds[0]);
		}
		return view;
	}

}
