/*
 * Shows whether the booking went through, based on the launching intent, and hands its two buttons
 * to listener classes that get this activity. handleClose opens MainActivity as a fresh task.
 */
package com.evvetec.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evvetec.android.R;

/**
 * Says whether the booking went through (boolean extra "status").
 */
public class BookResultActivity extends android.support.v7.app.AppCompatActivity {

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the slide-back animation takes the place of the default
		// exit transition.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_result);

		// A missing extra reads as false, so the failure text shows.
		boolean succeed = getIntent().getBooleanExtra("status", false);
		((TextView) findViewById(R.id.resultTv)).setText(
				succeed ? R.string.book_result_succeed : R.string.book_result_failed);
		findViewById(R.id.closeBtnTv).setOnClickListener(new BookResultClickListener(this));
		findViewById(R.id.homeBtnTv).setOnClickListener(new BookResultHomeClickListener(this));
	}

	/**
	 * Back to the home tab, with the booking screens cleared.
	 */
	void handleClose() {
		Intent intent = new Intent(this, MainActivity.class);
		// NEW_TASK together with CLEAR_TASK removes every activity in the task, booking screens
		// included, before MainActivity starts.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
}
