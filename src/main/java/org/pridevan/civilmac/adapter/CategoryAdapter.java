/*
 * Shows each Category as a row with its name, rendered from HTML, and its post count. Tapping a
 * row opens CategoryActivity and passes that Category as the "category" extra.
 */
package org.pridevan.civilmac.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.pridevan.civilmac.R;
import org.pridevan.civilmac.model.Category;
import org.pridevan.civilmac.ui.category.CategoryActivity;

public class CategoryAdapter extends BaseAdapter<Category> {

	public CategoryAdapter() {
		super();
	}

	public CategoryAdapter(List<Category> items) {
		super(items);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

		if( position >= getItemCount() ) return;
		// With a header, the data sits at positions 1 to items.size(), so only positions above the
		// size are out; without one, the valid range is 0 to size - 1.
		if( customHeaderView != null ? position > items.size() : position >= items.size() ) return;
		// Position 0 is the header row, so it gets no category.
		if( customHeaderView != null && position <= 0 ) return;

		Category category = getItem(position);
		ViewHolder holder = (ViewHolder) viewHolder;

		// A null name shows empty text and is never handed to Html.fromHtml.
		if (category.name != null)
			holder.title.setText(Html.fromHtml(category.name));
		else
			holder.title.setText("");
		holder.count.setText(String.valueOf(category.count));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {

		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.list_item_category, parent, false);
		return new ViewHolder(v);
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		TextView title;
		TextView count;

		public ViewHolder(View itemView) {
			super(itemView);

			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The holder's position is an adapter position, so getItem removes the header
					// offset from it.
					Category category = getItem(getPosition());

					Intent intent = new Intent(v.getContext(),
							CategoryActivity.class);
					// Category is Parcelable, which is what lets it travel in the Intent.
					intent.putExtra("category", category);
					v.getContext().startActivity(intent);
				}
			});

			title = (TextView) itemView.findViewById(R.id.titleText);
			count = (TextView) itemView.findViewById(R.id.countText);
		}
	}
}
