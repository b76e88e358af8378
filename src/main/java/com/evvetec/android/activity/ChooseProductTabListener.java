/*
 * Switches the detail area between the comment list and text sections as the tab selection
 * changes.
 */
package com.evvetec.android.activity;

import android.text.Html;
import android.view.View;
import android.widget.RadioGroup;

import com.evvetec.android.R;

final class ChooseProductTabListener implements RadioGroup.OnCheckedChangeListener {

	private ChooseProductActivity activity;
	
	ChooseProductTabListener(ChooseProductActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * webData must be non-null here, because the instruction is read on every tab change.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		String productInstruction = activity.webData.getString("product_instruction");

		if (checkedId == R.id.commentRbtn) {
			// noComment is set when the comment load returned nothing.
			if (activity.noComment) { // If there is no comment, display message instead of list
				activity.detailText.setText(R.string.no_comment);
			} else {
				// Hides the text and shows the list only when comments exist.
				activity.detailText.setVisibility(View.GONE);
				activity.commentListView.setVisibility(View.VISIBLE);
			}
		} else {
			// Non-comment tabs always hide the list and show the text before filling it.
			activity.commentListView.setVisibility(View.GONE);
			activity.detailText.setVisibility(View.VISIBLE);
			
			switch (checkedId) {
			case R.id.serviceContentRbtn:
				// The instruction is HTML markup, so it is rendered through Html.fromHtml instead
				// of being set as plain text.
				activity.detailText.setText(Html.fromHtml(productInstruction));
				break;
			case R.id.peopleUnsuitedRbtn:
				activity.detailText.setText(activity.peopleNotSuitableContent);
				break;
			case R.id.userShouldKnowRbtn:
				activity.detailText.setText(activity.userShouldKnowContent);
				break;
			}
		}	
	}
}
