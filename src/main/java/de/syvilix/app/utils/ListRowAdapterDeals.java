/*
 * Fills list rows for deal items. Each getView call inflates a row layout or reuses one, caches
 * the row's child views in a ViewHolder stored as the row's tag, and then writes the item's title,
 * category path, discount, prices and relative age into the text views. The image is requested
 * through the shared ImageLoader singleton. A placeholder drawable is shown instead when the item
 * has no large image URL or when the "displayPicture" flag in the "options" preferences is false.
 * The row's progress bar follows the loader's callbacks, so it is visible only while a load is
 * running.
 */
package de.syvilix.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoadingListener;

import de.syvilix.app.R;
import de.syvilix.app.aws.AWSItem;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

public class ListRowAdapterDeals extends ArrayAdapter<AWSItem> {


	private ArrayList<AWSItem> AWSitems;
	private Activity activity;
	private int row;
	/**
	 * Holds the item of the most recent getView call; every call overwrites it, so it is only
	 * meaningful inside getView.
	 */
	private AWSItem AWSitem;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;


	public ListRowAdapterDeals(Activity act, int resource,
			ArrayList<AWSItem> AWSitems) {
		super(act, resource, AWSitems);
		activity = act;
		row = resource;
		this.AWSitems = AWSitems;

		// Disc caching lets a reused row show an image it has already fetched without downloading
		// it again.
		options = new DisplayImageOptions.Builder().cacheOnDisc()
				.build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder;
		// Inflation and view lookups happen only for a new row; a recycled convertView already
		// carries its holder in the tag.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(row, null);

			holder = new ViewHolder();
			holder.tvTitle = (TextView) view.findViewById(R.id.tvtitle);
			holder.tvTime = (TextView) view.findViewById(R.id.tvtime);
			holder.tvCat = (TextView) view.findViewById(R.id.tvcat);
			holder.tvNextToLastPrice = (TextView) view.findViewById(R.id.tvnexttolastprice);
			holder.tvPrice = (TextView) view.findViewById(R.id.tvprice);
			holder.tvPercent = (TextView) view.findViewById(R.id.tvpercent);
			holder.imgView = (ImageView) view.findViewById(R.id.image);
			holder.pbar = (ProgressBar) view.findViewById(R.id.pbar);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// A null list or a position past the end returns the row without binding it, so a recycled
		// row keeps whatever its previous item wrote.
		if (AWSitems == null || (position + 1) > AWSitems.size()) {
			return view;
		}

		AWSitem = AWSitems.get(position);

		// Titles are HTML-unescaped before display; a null or empty title shows "no title".
		if (AWSitem.getTitle() != null) {
			if (AWSitem.getTitle().length() > 0)
				holder.tvTitle.setText(StringEscapeUtils.unescapeHtml4(AWSitem
						.getTitle()));
			else
				holder.tvTitle.setText("no title");
		} else {
			holder.tvTitle.setText("no title");
		}


		if (AWSitem.getCat() != null) {
			// When the sub-category is non-empty, both parts are unescaped and joined, so category
			// A with sub-category B shows as "A > B".
			if(AWSitem.getSubCat().length() > 0)
				holder.tvCat.setText(StringEscapeUtils.unescapeHtml4(AWSitem.getCat()).concat(" > ").concat(StringEscapeUtils.unescapeHtml4(
					AWSitem.getSubCat())));
			else 
				holder.tvCat.setText(StringEscapeUtils.unescapeHtml4(AWSitem.getCat()));

		} else {
			// Every text view gets a value in both branches, even if only "", so no text left by a
			// recycled row survives.
			holder.tvCat.setText("");
		}

		if (AWSitem.getPrecent() != null) {
			// A percent value of 25 is shown as "- 25 %".
			holder.tvPercent.setText("- " + AWSitem.getPrecent() + " %");
		} else {
			holder.tvPercent.setText("");
		}
		
		if (AWSitem.getLowestNewPrice() != null) {
			holder.tvPrice.setText(AWSitem.getLowestNewPrice());
		} else {
			holder.tvPrice.setText("");
		}
		
		if (AWSitem.getnextToLastPrice() != null) {
			holder.tvNextToLastPrice.setText(AWSitem.getnextToLastPrice());
		} else {
			holder.tvNextToLastPrice.setText("");
		}		
		

		if (AWSitem.getUpdateTime() != null) {
			int stunden;
			String dauer = null;

			// Seconds since the epoch; the item's update time must use the same unit and parse as
			// an int.
			int current_time = (int) (System.currentTimeMillis() / 1000);

			// Whole hours since the update choose the label. For example, 1500 s gives 0 h and
			// then 25 min, so "neu"; 2400 s gives 40 min, so "40 Min."; 5400 s gives "1 Std.";
			// 100000 s gives 27 h, so "1 Tag"; 200000 s gives 55 h and then 2 days, so "2 Tage".
			stunden = ((current_time - Integer.valueOf(AWSitem.getUpdateTime()).intValue()) / 3600);

			if (stunden < 1) {

				stunden = ((current_time - Integer.valueOf(
						AWSitem.getUpdateTime()).intValue()) / 60);
				// Any age under 30 minutes is labelled "neu", including a negative age from a
				// timestamp in the future.
				if (stunden < 30) {
					dauer = "neu";
				} else {
					dauer = (stunden) + " Min.";
				}
			}

			else if (stunden >= 1 && stunden < 24) {
				stunden = ((current_time - Integer.valueOf(
						AWSitem.getUpdateTime()).intValue()) / 3600);
				dauer = (stunden) + " Std.";

			}

			else if (stunden >= 24 && stunden < 48) {
				dauer = "1 Tag";

			}

			else if (stunden >= 48) {
				stunden = ((current_time - Integer.valueOf(
						AWSitem.getUpdateTime()).intValue()) / (24 * 3600));

				dauer = (stunden) + " Tage";

			}

			holder.tvTime.setText("" + dauer);
		} else {
			holder.tvTime.setText("");
		}

		// The progress bar is copied into a final local so the loader callbacks can still reach it
		// after getView returns.
		final ProgressBar pbar = holder.pbar;
		SharedPreferences settings = activity.getSharedPreferences(
				"options", Context.MODE_PRIVATE);

		if (holder.imgView != null) {

			// The placeholder is used when there is no large image URL, or when the settings
			// screen has switched pictures off.
			if (AWSitem.getURLImage("Large") != null && AWSitem.getURLImage("Large").length() > 0) {
				if (settings.getBoolean("displayPicture", true)) {

					imageLoader.init(ImageLoaderConfiguration
							.createDefault(activity));

					imageLoader.displayImage(
							AWSitem.getURLImage("Large"), holder.imgView,
							options, new ImageLoadingListener() {

								@Override
								public void onLoadingComplete() {
									pbar.setVisibility(View.INVISIBLE);
								}

								@Override
								public void onLoadingFailed() {
									pbar.setVisibility(View.INVISIBLE);
								}

								@Override
								public void onLoadingStarted() {
									pbar.setVisibility(View.VISIBLE);
								}
							});
				} else {
					holder.imgView
							.setImageResource(R.drawable.ic_noimage);
					pbar.setVisibility(View.INVISIBLE);
				}

			}

			else {
				holder.imgView.setImageResource(R.drawable.ic_noimage);
				pbar.setVisibility(View.INVISIBLE);
			}

		}

		return view;
	}

	/**
	 * Caches the row's child views so that findViewById runs only once per inflated row.
	 */
	public class ViewHolder {

		public TextView tvTitle, tvNextToLastPrice;
		public TextView tvCat, tvSubCat, tvPrice, tvPercent, tvTime;
		private ImageView imgView;
		private ProgressBar pbar;
	}

}
