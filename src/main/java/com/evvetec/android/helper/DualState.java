/*
 * Static helpers that build and show alert dialogs, plus an instance holder for two integer values
 * whose roles can be swapped. Integer.MIN_VALUE marks an absent value throughout, and such
 * arguments leave the current value unchanged. setDefaultValues sets the fallback pair and
 * discards any saved state. setSavedValues records a pair, and setSwapped rebuilds valueA and
 * valueB from the saved pair, or from the defaults when nothing is saved.
 */
package com.evvetec.android.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.evvetec.android.R;
import com.evvetec.android.activity.SelectCityActivity;

public class DualState {

	private int valueA = 0;
	private int valueB = 0;
	/**
	 * MIN_VALUE here means nothing is saved for this slot, so setSwapped falls back to that slot's
	 * default.
	 */
	private int savedA = Integer.MIN_VALUE;
	private int savedB = Integer.MIN_VALUE;
	private int defaultA = 0;
	private int defaultB = 0;
	private boolean swapped = false;
	private boolean hasSaved = false;

	public static void showFirstInDialog(Activity context) {
		View v = context.getLayoutInflater().inflate(R.layout.dialog_first_in, null);
		TextView messageView = (TextView) v.findViewById(R.id.msgTv);
		TextView okView = (TextView) v.findViewById(R.id.okBtnTv);
		String text = context.getResources().getString(R.string.msg_first_in);
		SpannableString message = new SpannableString(text);
		ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.purple_main));
		// Colors characters 13 through 23 of the message; setSpan throws if the resource string is
		// shorter than 24 characters.
		message.setSpan(span, 13, 24, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		messageView.setText(message);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(v);
		AlertDialog dialog = builder.create();
		dialog.show();
		// The listener can be attached after show() because okView belongs to the inflated view
		// that the dialog already displays.
		okView.setOnClickListener(new DismissClickListener(dialog));
	}

	public static void showNoNetDialog(Context context) {
		String title = context.getResources().getString(R.string.dialog_title_no_net);
		String msg = context.getResources().getString(R.string.dialog_msg_no_net);
		String ok = context.getResources().getString(R.string.dialog_btn_set_net);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A null listener gives the cancel button no action beyond the dialog's own dismissal.
		builder.setTitle(title).setMessage(msg).setNegativeButton("取消", null);
		builder.setPositiveButton(ok, new SettingsClickListener(context));
		builder.create().show();
	}
	
	public static void showWarningResId(Context context, int msgResId) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("温馨提示").setMessage(msgResId).setNegativeButton("确定", null).create();
		dialog.show();
	}
	
	public static void showWarning(Context context, String msg) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("温馨提示").setMessage(msg).setNegativeButton("确定", null).create();
		dialog.show();
	}

	public static void showCustomDialog(Context context, String title, String msg, String cancel) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setNegativeButton(cancel, null).create();
		dialog.show();
	}

	public static void showHotlineDialog(Context context) {
		String message = context.getResources().getString(R.string.hotline_message);
		String title = context.getResources().getString(R.string.hotline_title);
		String cancel = context.getResources().getString(R.string.cancle);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(message).setNegativeButton(cancel, null);
		builder.setPositiveButton(R.string.call, new CallClickListener(context));
		builder.create().show();
	}

	/**
	 * Opens the city list for request code 1; the pick comes back as the "city" extra.
	 */
	public static void showCityPicker(Activity activity) {
		activity.startActivityForResult(new Intent(activity, SelectCityActivity.class), 1);
	}

	public int getValueA() {
		return this.valueA;
	}

	public void setSavedValues(int a, int b) {
		this.savedA = a;
		this.savedB = b;
		hasSaved = true;
		// When swapped, the pair is stored crossed: setSavedValues(3, 7) gives valueA 7 and valueB
		// 3, so getFirst still returns 3 and getSecond returns 7.
		if(swapped) {
			if(b != Integer.MIN_VALUE) valueA = b;
			if(a != Integer.MIN_VALUE) valueB = a;
		} else {
			if(a != Integer.MIN_VALUE) valueA = a;
			if(b != Integer.MIN_VALUE) valueB = b;
		}
	}

	public void setSwapped(boolean swapped) {
		// Passing the current state does nothing, so values set since the last change are kept.
		if (swapped != this.swapped) {
			this.swapped = swapped;
			if (hasSaved) {
				if (swapped) {
					valueA = savedB != Integer.MIN_VALUE ? savedB : defaultA;
					valueB = savedA != Integer.MIN_VALUE ? savedA : defaultB;
				} else {
					valueA = savedA != Integer.MIN_VALUE ? savedA : defaultA;
					valueB = savedB != Integer.MIN_VALUE ? savedB : defaultB;
				}
			}else{
				// With nothing saved, any change of state resets both slots to the defaults rather
				// than exchanging them.
				valueA = defaultA;
				valueB = defaultB;
			}
		}
	}

	public int getValueB() {
		return valueB;
	}

	public void setDefaultValues(int a, int b) {
		// Only the flag is cleared; savedA and savedB keep their values but are ignored until
		// setSavedValues runs again.
		hasSaved = false;
		if (a != Integer.MIN_VALUE) {
			defaultA = a;
			valueA = a;
		}
		if (b != Integer.MIN_VALUE) {
			defaultB = b;
			valueB = b;
		}
	}
	
	/**
	 * Reverses the swap, so callers get the values in the order setSavedValues received them.
	 */
	public int getFirst() {
		return (swapped ? valueB : valueA);
	}

	public int getSecond() {
		return (swapped ? valueA : valueB);
	}

}
