/*
 * Feeds a list of Attraction items to a RecyclerView, one row per item. Holders are inflated once
 * and rebound as the user scrolls, so onBindViewHolder sets or resets every view it touches on
 * each call; this keeps a recycled row from showing values left over from an earlier item. The
 * adapter keeps the list reference it was given and reads from it on every bind. Tapping a row
 * while the network is available opens DetailArtActivity with the attraction serialized as JSON;
 * offline, the tap only shows a snackbar.
 */
package es.tormevik.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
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

import es.tormevik.app.model.Attraction;
import es.tormevik.app.ui.activities.DetailArtActivity;

import java.util.List;

import unnamed.AppUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.google.gson.Gson;
import androidx.core.content.ContextCompat;

public class AtracctionAdapter extends RecyclerView.Adapter<AtracctionAdapter.AttractionViewHolder> {

	/**
	 * ButterKnife.bind fills the annotated fields from the row through the binding class in this
	 * package.
	 */
	public static class AttractionViewHolder extends RecyclerView.ViewHolder {
		@BindView(2131296908)
		public LinearLayout mRootNode;
		@BindView(2131296593)
		public ImageView mImageFavourite;
		@BindView(2131296601)
		public ImageView mImageSf;
		@BindView(2131296595)
		public ImageView mImageInvoice;
		@BindView(2131296578)
		public ImageView mImageAttraction;
		@BindView(2131297009)
		public TextView mTextAttraction;
		@BindView(2131297064)
		public TextView mTextPrice;
		@BindView(2131297012)
		public TextView mTextCategory;
		@BindView(2131296890)
		public RatingBar mRatingBar;

		/**
		 * The rating bar tint as inflated, saved so that rows that are not superfamous can get it
		 * back after the reused bar was given the special tint.
		 */
		private final ColorStateList mDefaultProgressTint;

		public AttractionViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
			// Read after bind, because mRatingBar is still null until bind runs.
			mDefaultProgressTint = mRatingBar.getProgressTintList();
		}
	}

	public List<Attraction> attractions;
	public Context context;
	public Activity activity;
	/**
	 * When false, the category label is always hidden and emptied.
	 */
	public boolean showCategory;

	public AtracctionAdapter(List<Attraction> attractions, Context context, Activity activity, boolean showCategory) {
		this.attractions = attractions;
		this.context = context;
		this.activity = activity;
		this.showCategory = showCategory;
	}

	@Override
	public int getItemCount() {
		// The list must be non-null; its size is the row count.
		return this.attractions.size();
	}

	@Override
	public AttractionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// attachToRoot is false because RecyclerView adds the row itself; the parent is passed
		// only so the layout's params are resolved.
		return new AttractionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131493018, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(final AttractionViewHolder attractionViewHolder, final int i) {
		// An empty url skips the load: a pending load is cancelled and the placeholder is shown, so
		// a recycled row does not keep an earlier image.
		if (!this.attractions.get(i).getUrl().equals("")) {
			RequestCreator load = Picasso.with(this.context).load("https://app.service.example/" + this.attractions.get(i).getUrl());
			load.placeholder(2131231030);
			load.into(attractionViewHolder.mImageAttraction);
		} else {
			Picasso.with(this.context).cancelRequest(attractionViewHolder.mImageAttraction);
			attractionViewHolder.mImageAttraction.setImageResource(2131231030);
		}

		// Example: category "museum,park,beach" splits into three parts and shows "MUSEUM,
		// PARK..."; "museum" alone shows "MUSEUM". A skipped label is made INVISIBLE, not GONE, so
		// it keeps its space in the row.
		if (this.showCategory && !this.attractions.get(i).getCategory().equals("")) {
			attractionViewHolder.mTextCategory.setVisibility(View.VISIBLE);
			String[] split = this.attractions.get(i).getCategory().split(",");
			if (split.length == 1) {
				attractionViewHolder.mTextCategory.setText(split[0].toUpperCase());
			} else if (split.length == 2) {
				TextView textView = attractionViewHolder.mTextCategory;
				StringBuilder sb = new StringBuilder();
				sb.append(split[0].toUpperCase());
				sb.append(", ");
				sb.append(split[1].toUpperCase());
				textView.setText(sb.toString());
			} else {
				TextView textView2 = attractionViewHolder.mTextCategory;
				StringBuilder sb2 = new StringBuilder();
				sb2.append(split[0].toUpperCase());
				sb2.append(", ");
				sb2.append(split[1].toUpperCase());
				sb2.append("...");
				textView2.setText(sb2.toString());
			}
		} else {
			attractionViewHolder.mTextCategory.setVisibility(View.INVISIBLE);
			attractionViewHolder.mTextCategory.setText("");
		}

		if (this.attractions.get(i).isFavourite()) {
			attractionViewHolder.mImageFavourite.setVisibility(View.VISIBLE);
		} else {
			attractionViewHolder.mImageFavourite.setVisibility(View.GONE);
		}
		attractionViewHolder.mTextAttraction.setText(this.attractions.get(i).getName());
		// 65535 matches none of the branches below, so an unknown quantity type clears the price
		// text. The hash test only narrows the choice; equals() confirms
		// it, since different strings can share a hash.
		char c = 65535;
		int hashCode = this.attractions.get(i).getQuantity_type().hashCode();
		if (hashCode != -1480388560) {
			if (hashCode != -991716523) {
				if (hashCode == 3594628 && this.attractions.get(i).getQuantity_type().equals("unit")) {
					c = 2;
				}
			} else if (this.attractions.get(i).getQuantity_type().equals("person")) {
				c = 1;
			}
		} else if (this.attractions.get(i).getQuantity_type().equals("performance")) {
			c = 0;
		}
		// Example: quantity type "person" sets c to 1, which fails the c == 0 test and also fails
		// c != 1, so it lands in the last branch. Each branch joins the price, a string resource,
		// " / " and a unit string.
		String str = " / ";
		if (c == 0) {
			TextView textView3 = attractionViewHolder.mTextPrice;
			StringBuilder sb3 = new StringBuilder();
			sb3.append(this.attractions.get(i).getPrice());
			sb3.append(this.context.getString(2131820921));
			sb3.append(str);
			sb3.append(this.context.getString(2131821193));
			textView3.setText(sb3.toString());
		} else if (c != 1) {
			if (c == 2) {
				TextView textView4 = attractionViewHolder.mTextPrice;
				StringBuilder sb4 = new StringBuilder();
				sb4.append(this.attractions.get(i).getPrice());
				sb4.append(this.context.getString(2131820921));
				sb4.append(str);
				sb4.append(this.context.getString(2131821389));
				textView4.setText(sb4.toString());
			} else {
				attractionViewHolder.mTextPrice.setText("");
			}
		} else {
			TextView textView5 = attractionViewHolder.mTextPrice;
			StringBuilder sb5 = new StringBuilder();
			sb5.append(this.attractions.get(i).getPrice());
			sb5.append(this.context.getString(2131820921));
			sb5.append(str);
			sb5.append(this.context.getString(2131821194));
			textView5.setText(sb5.toString());
		}
		// The price text is still built above; an empty price only hides the view and keeps its
		// space.
		if (!this.attractions.get(i).getPrice().equals("")) {
			attractionViewHolder.mTextPrice.setVisibility(View.VISIBLE);
		} else {
			attractionViewHolder.mTextPrice.setVisibility(View.INVISIBLE);
		}

		// The listener captures the position i from this bind, and each bind replaces the previous
		// listener on the reused row view.
		attractionViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppUtils.ClickDebouncer.debounceClick(view);
				if (AppUtils.isNetworkAvailable(AtracctionAdapter.this.context)) {
					Intent intent = new Intent(AtracctionAdapter.this.activity, DetailArtActivity.class);
					Gson jsonHelper = new Gson();
					// The whole attraction goes over as Gson JSON under "json_art", and its id is
					// also sent separately under "id_what".
					intent.putExtra("json_art", jsonHelper.toJson(AtracctionAdapter.this.attractions.get(i)));
					intent.putExtra("type", "attraction");
					intent.putExtra(
							"id_what",
							AtracctionAdapter.this.attractions.get(i).getId()
					);
					AtracctionAdapter.this.activity.startActivity(intent);
				} else {
					AppUtils.showSnackbar(AtracctionAdapter.this.activity, AtracctionAdapter.this.activity.getResources().getString(2131821126));
				}
			}
		});

		float f = 0.0f;
		// A non-empty rate must parse as a float, or Float.valueOf throws NumberFormatException.
		// An empty rate resets the bar to 0 so the row does not keep an earlier rating.
		if (!this.attractions.get(i).getRate().equals("")) {
			attractionViewHolder.mRatingBar.setRating(Float.valueOf(this.attractions.get(i).getRate()).floatValue());
		} else {
			attractionViewHolder.mRatingBar.setRating(f);
		}
		// Only the exact string "1" counts. The else branch restores the saved default tint,
		// because the tint set here would otherwise stay on the reused bar.
		if (this.attractions.get(i).getSuperfamous().equals("1")) {
			attractionViewHolder.mImageSf.setVisibility(View.VISIBLE);
			attractionViewHolder.mRatingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, 2131099894)));
		} else {
			attractionViewHolder.mImageSf.setVisibility(View.GONE);
			attractionViewHolder.mRatingBar.setProgressTintList(attractionViewHolder.mDefaultProgressTint);
		}
		// The same exact "1" test controls the invoice badge.
		if (this.attractions.get(i).getBilling().equals("1")) {
			attractionViewHolder.mImageInvoice.setVisibility(View.VISIBLE);
		} else {
			attractionViewHolder.mImageInvoice.setVisibility(View.GONE);
		}
	}
}
