/*
 * Keeps the comment rating at one star or more.
 */
package com.evvetec.android.activity;

import android.widget.RatingBar;

final class CommentRatingListener implements RatingBar.OnRatingBarChangeListener {

	private CommentActivity activity;
	
	CommentRatingListener(CommentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		
		// Applies whether or not the user made the change, so any rating below 1, including 0, is
		// raised to 1.
		if (rating < 1) {
			activity.commentRatingBar.setRating(1);
		}
	}
}
