/*
 * Collects a star rating and text for one order and posts them through ApiService.submitComment.
 * onCreate registers the screen's CommentSubmitCallback with ApiService, and onDestroy removes it,
 * so server replies reach it only between those two calls. The callback gets this activity and
 * reads launchSource. CommentRatingListener also gets this activity and is told of rating changes.
 */
package com.evvetec.android.activity;

import android.os.Bundle;
import com.evvetec.android.helper.StorageHelper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.evvetec.android.R;
import com.evvetec.android.obj.UserAccount;
import com.evvetec.android.service.ApiCallback;
import com.evvetec.android.service.ApiService;

/**
 * Rates one order (extras "typeid" and "order_number") and sends the comment.
 */
public class CommentActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {
	RatingBar commentRatingBar;
	/** The launching intent's "requestIntent" extra, 1 when absent; read by CommentSubmitCallback. */
	int launchSource;
	private EditText commentInput;
	/**
	 * One instance per screen, and the same object goes to addCallback and removeCallback so the
	 * removal finds it.
	 */
	private ApiCallback dataListener = new CommentSubmitCallback(this);

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		launchSource = getIntent().getIntExtra("requestIntent", 1);
		commentRatingBar = (RatingBar) findViewById(R.id.commentRb);
		commentInput = (EditText) findViewById(R.id.commentEt);
		commentRatingBar.setOnRatingBarChangeListener(new CommentRatingListener(this));
		findViewById(R.id.submitBtnTv).setOnClickListener(this);

		// Registering twice has no effect, because addCallback skips an instance already in the
		// list.
		ApiService.addCallback(dataListener);
	}

	@Override
	public void onClick(View v) {
		// Order rows, and so this screen, exist only for a stored account.
		UserAccount account = StorageHelper.getAccount(getApplicationContext());
		// The rating is cut to an int, so 3.5 stars sends 3. A missing extra is sent as an empty
		// value, because the form encoder writes null as "".
		ApiService.submitComment(getApplicationContext(), account.phone, account.accessToken,
				getIntent().getStringExtra("order_number"), getIntent().getStringExtra("typeid"),
				(int) commentRatingBar.getRating(), commentInput.getText().toString());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Returning super's result leaves other menu items to the normal handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, so replies that arrive afterwards are no longer handed
		// to this screen.
		ApiService.removeCallback(dataListener);
		super.onDestroy();
	}
}
