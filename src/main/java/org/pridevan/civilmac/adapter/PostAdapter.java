/*
 * Binds Post items to RecyclerView rows with title, excerpt, an optional image and a video marker;
 * a tap opens PostActivity and a long press starts a share intent. The image comes from the
 * featured image source, or, when that is absent and StringUtil.youtubeId finds a non-empty id in
 * the content, from StringUtil.youtubeImage for that id. Positions shift by one when the base
 * adapter has a custom header.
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
import org.pridevan.civilmac.model.Post;
import org.pridevan.civilmac.ui.post.PostActivity;
import org.pridevan.civilmac.util.ShareUtil;
import org.pridevan.civilmac.util.StringUtil;

public class PostAdapter extends BaseAdapter<Post>{
	
	/**
	 * Layout inflated for every row; being protected and non-final, a subclass can assign another
	 * layout before rows are created.
	 */
	protected int resource = R.layout.list_item_post; 
	
	public PostAdapter() {
		super();
	}
	
	public PostAdapter(List<Post> items) {
		super(items);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

		if( position >= getItemCount() ) return;
		// With a header, position 0 is the header row and position n maps to items.get(n - 1);
		// without one, positions map straight to indices.
		if( customHeaderView != null ? position > items.size() : position >= items.size() ) return;
		if( customHeaderView != null && position <= 0 ) return;
		
		Post post = items.get(customHeaderView != null ? position - 1 : position);
		ViewHolder holder = (ViewHolder) viewHolder;
		
		// Starts empty rather than null so the isEmpty checks below work; an URL still empty at
		// the end hides the whole image container.
		String imageURL = "";
		
		if( post.featured_image != null && post.featured_image.source != null )
			imageURL = post.featured_image.source;
				
		if( post.title != null )
			holder.title.setText(Html.fromHtml(post.title));
		else
			holder.title.setText("");
		
		if( post.excerpt != null )
			holder.summary.setText(Html.fromHtml(post.excerpt));
		else 
			holder.summary.setText("");
		
		if( post.content != null ){
			String youtubeId = StringUtil.youtubeId(post.content);
			
			// Any post with a video id shows the icon, but the video thumbnail only fills a
			// missing featured image: a post with both keeps the featured image.
			if( youtubeId != null && !youtubeId.isEmpty() ){
				holder.videoIcon.setVisibility(View.VISIBLE);
				
				if( imageURL.isEmpty() )
					imageURL = StringUtil.youtubeImage(youtubeId);
			}
			else
				holder.videoIcon.setVisibility(View.GONE);
		}
		else
			holder.videoIcon.setVisibility(View.GONE);
		
		if( !imageURL.isEmpty() ){
			holder.imageContainer.setVisibility(View.VISIBLE);
			Picasso.with( holder.image.getContext() ).load(imageURL).into(holder.image);
		}
		else
			holder.imageContainer.setVisibility(View.GONE);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		
		View v = LayoutInflater.from(parent.getContext()).inflate( resource, parent, false);
		return new ViewHolder(v);
	}

	class ViewHolder extends RecyclerView.ViewHolder{

		TextView title;
		TextView summary;
		ImageView image;
		View imageContainer;
		View videoIcon;
		
		public ViewHolder(View itemView) {
			super(itemView);

			itemView.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Post post = getItem(getPosition());
					
					Intent intent = new Intent(v.getContext(),
							PostActivity.class);
					intent.putExtra("post", post );
					v.getContext().startActivity( intent );
				}
			});
			
			itemView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					
					// The share intent is built from the long-pressed post, and returning true
					// consumes the press so no tap follows it.
					Post post = getItem( getPosition() );
					
					Intent intent = ShareUtil.getShareIntent(post, v.getContext());
					
					v.getContext().startActivity( intent );
					
					return true;
				}
			});
			
			title = (TextView) itemView.findViewById(R.id.titleText);
			summary = (TextView) itemView.findViewById(R.id.summaryText);
			image = (ImageView) itemView.findViewById(R.id.imageView);
			imageContainer = itemView.findViewById(R.id.imageContainerView);
			videoIcon = itemView.findViewById(R.id.videoIconView);
		}
	}
	
}
