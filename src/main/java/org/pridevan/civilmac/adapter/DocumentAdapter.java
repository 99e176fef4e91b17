/*
 * Binds Document items to rows of the tutorial list layout in a RecyclerView and opens
 * DocumentActivity with the tapped document. Binding maps the adapter position to an item index,
 * shifted by one when the base adapter has a custom header. It fills the title from HTML and shows
 * an optional image loaded by Picasso. The click handler passes the whole Document as an intent
 * extra.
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
import org.pridevan.civilmac.model.Document;
import org.pridevan.civilmac.ui.document.DocumentActivity;

public class DocumentAdapter extends BaseAdapter<Document> {
	
	public DocumentAdapter() {
		super();
	}
	
	public DocumentAdapter(List<Document> items) {
		super(items);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

		// These guards skip positions past the end and the header row itself; with a header,
		// position 0 is the header and position 3 reads items.get(2).
		if( position >= getItemCount() ) return;
		if( customHeaderView != null ? position > items.size() : position >= items.size() ) return;
		if( customHeaderView != null && position <= 0 ) return;
		
		Document document = items.get(customHeaderView != null ? position - 1 : position);
		ViewHolder holder = (ViewHolder) viewHolder;
		
		
		if (document.title != null)
			holder.title.setText(Html.fromHtml(document.title));
		else
			holder.title.setText("");
		
		if (document.image != null) {
			holder.image.setVisibility(View.VISIBLE);
			Picasso.with(holder.image.getContext()).load(document.image)
					.into(holder.image);
		} else {
			// Both visibility states are set on every bind because row views are recycled, and
			// GONE collapses the space a missing image would take.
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

					Document document = getItem(getPosition());

					Intent intent = new Intent(v.getContext(),
							DocumentActivity.class);
					intent.putExtra("document", document);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					v.getContext().startActivity(intent);
				}
			});

			title = (TextView) itemView.findViewById(R.id.titleText);
			image = (ImageView) itemView.findViewById(R.id.imageView);
		}
	}
}
