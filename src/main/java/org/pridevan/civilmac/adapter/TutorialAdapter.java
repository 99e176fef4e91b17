/*
 * Binds Tutorial items to rows of the tutorial list layout, showing the title from HTML and an
 * optional image loaded by Picasso. Tapping a row does not open the tutorial itself: it builds a
 * Category from the tutorial's categorySlug and opens CategoryActivity with it. As in the other
 * adapters, a custom header in the base adapter shifts every item one position down.
 */
package org.pridevan.civilmac.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.pridevan.civilmac.R;
import org.pridevan.civilmac.model.Category;
import org.pridevan.civilmac.model.Tutorial;
import org.pridevan.civilmac.ui.category.CategoryActivity;

public class TutorialAdapter extends BaseAdapter<Tutorial> {
	
	public TutorialAdapter() {
		super();
	}
	
	public TutorialAdapter(List<Tutorial> items) {
		super(items);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

		if( position >= getItemCount() ) return;
		// These guards return early for out-of-range positions and for the header row; with a
		// header, position 1 reads items.get(0).
		if( customHeaderView != null ? position > items.size() : position >= items.size() ) return;
		if( customHeaderView != null && position <= 0 ) return;
		
		Tutorial tutorial = items.get(customHeaderView != null ? position - 1 : position );
		ViewHolder holder = (ViewHolder) viewHolder;
		
		
		if (tutorial.title != null)
			holder.title.setText(Html.fromHtml(tutorial.title));
		else
			holder.title.setText("");
		
		if (tutorial.image != null) {
			holder.image.setVisibility(View.VISIBLE);
			Picasso.with(holder.image.getContext()).load(tutorial.image)
					.into(holder.image);
		} else {
			holder.image.setVisibility(View.GONE);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.list_item_tutorial, parent, false);
		return new ViewHolder(v);
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		TextView title;
		ImageView image;

		public ViewHolder(View itemView) {
			super(itemView);

			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Tutorial tutorial = getItem(getPosition());

					Intent intent = new Intent(v.getContext(),
							CategoryActivity.class);
					// Only the slug is passed to the new Category, so the category screen gets no
					// other field from the tutorial.
					intent.putExtra("category",
							new Category(tutorial.categorySlug));
					v.getContext().startActivity(intent);
				}
			});

			title = (TextView) itemView.findViewById(R.id.titleText);
			image = (ImageView) itemView.findViewById(R.id.imageView);
		}
	}
	
}
