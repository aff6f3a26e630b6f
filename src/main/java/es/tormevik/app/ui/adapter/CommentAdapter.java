package es.tormevik.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.tormevik.app.model.Comment;

import java.util.List;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

	/**
	 * Comment row views are bound by ButterKnife in the constructor. The ids must exist in the
	 * inflated layout.
	 */
	public static class CommentViewHolder extends RecyclerView.ViewHolder {
		@BindView(2131296908)
		public LinearLayout mRootNode;
		@BindView(2131296579)
		public ImageView mImageAuthor;
		@BindView(2131297050)
		public TextView mTextNameAuthor;
		@BindView(2131297014)
		public TextView mTextCommentAuthor;
		@BindView(2131296890)
		public RatingBar mRatingBar;

		public CommentViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}
	}

	public Context context;
	public List<Comment> comments;

	public CommentAdapter(List<Comment> comments, Context context, Activity activity) {
		this.comments = comments;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return this.comments.size();
	}

	@Override
	public CommentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new CommentViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131493036, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(CommentViewHolder commentViewHolder, int i) {
		// An empty user image cancels a pending load and sets the placeholder directly, so a
		// recycled row does not keep an earlier author's picture.
		if (!this.comments.get(i).getUser_image().equals("")) {
			RequestCreator load = Picasso.with(this.context).load("https://app.service.example/" + this.comments.get(i).getUser_image());
			load.placeholder(2131231031);
			load.into(commentViewHolder.mImageAuthor);
		} else {
			Picasso.with(this.context).cancelRequest(commentViewHolder.mImageAuthor);
			commentViewHolder.mImageAuthor.setImageResource(2131231031);
		}
		commentViewHolder.mTextNameAuthor.setText(this.comments.get(i).getUser_name());
		commentViewHolder.mTextCommentAuthor.setText(this.comments.get(i).getMessage());
		// An empty score clears the rating bar, so a recycled row does not keep an earlier rating.
		// Any other score must parse as a float, or Float.valueOf throws.
		boolean scoreEmpty = this.comments.get(i).getScore().equals("");
		if (!scoreEmpty) {
			commentViewHolder.mRatingBar.setRating(Float.valueOf(this.comments.get(i).getScore()).floatValue());
		} else {
			commentViewHolder.mRatingBar.setRating(0f);
		}
	}
}
