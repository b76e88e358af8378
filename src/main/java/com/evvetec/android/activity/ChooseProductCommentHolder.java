/*
 * Caches a comment row's rating bar and text view so recycled rows skip the view lookups.
 */
package com.evvetec.android.activity;

import android.widget.RatingBar;
import android.widget.TextView;

final class ChooseProductCommentHolder {
	RatingBar ratingBar;
	TextView commentText;
}
