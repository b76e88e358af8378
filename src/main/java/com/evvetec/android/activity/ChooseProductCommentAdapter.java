/*
 * Feeds product comments into a list, showing at most five of them and binding each to a rating
 * bar and a text line.
 */
package com.evvetec.android.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evvetec.android.R;
import com.evvetec.android.obj.PairInfo;

import java.util.List;

final class ChooseProductCommentAdapter extends BaseAdapter {

	private ChooseProductActivity activity;
	private List comments;
	
	public ChooseProductCommentAdapter(ChooseProductActivity activity, List comments) {
		this.activity = activity;
		this.comments = comments;
	}

	@Override
	public int getCount() {

		// Caps the row count at five: with 8 comments it returns 5, and with 3 it returns 3.
		return (comments.size() < 5) ? comments.size() : 5;
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position, not the comment object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChooseProductCommentHolder holder = null;
		
		if (convertView == null) {
			// A new row is inflated only when there is no view to recycle, and its looked-up views
			// are cached in the tag.
			holder = new ChooseProductCommentHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.item_comment, null);
			
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
			holder.commentText = (TextView) convertView.findViewById(R.id.commentTv);
			
			convertView.setTag(holder);

		} else {
			holder = (ChooseProductCommentHolder) convertView.getTag();
		}

		// Each entry must be a PairInfo whose first field is a numeric rating string, for example
		// "4.5" gives 4.5 stars, and whose second field is the comment text.
		PairInfo pairInfo = (PairInfo) comments.get(position);
		holder.ratingBar.setRating(Float.parseFloat(pairInfo.first));
		holder.commentText.setText(pairInfo.second);
		
		return convertView;
	}
	
}
