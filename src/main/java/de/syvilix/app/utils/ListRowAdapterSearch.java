/*
 * Binds search-result rows using the same view ids, holder caching and image handling as the deals
 * adapter. Unlike that adapter, it hides a view with GONE when its value is missing or empty
 * instead of leaving it blank. The previous price appears only together with a discount, and an
 * update time of "0" hides the age. Because views can be hidden, each binding first makes them
 * visible again, so whatever a recycled row showed for its last item never carries over.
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

public class ListRowAdapterSearch extends ArrayAdapter<AWSItem> {

	private ArrayList<AWSItem> AWSitems;
	private Activity activity;
	private int row;
	private AWSItem AWSitem;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public ListRowAdapterSearch(Activity act, int resource,
			ArrayList<AWSItem> AWSitems) {
		super(act, resource, AWSitems);
		activity = act;
		row = resource;
		this.AWSitems = AWSitems;

		options = new DisplayImageOptions.Builder().cacheOnDisc()
				.build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder;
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

		// A null list or a position past the end returns the row unbound, so a recycled row keeps
		// the previous item's content.
		if (AWSitems == null || (position + 1) > AWSitems.size()) {
			return view;
		}

		// Holds the item of the most recent getView call; it is only meaningful while this call is
		// running.
		AWSitem = AWSitems.get(position);

		// A recycled row may have hidden these views for its previous item, so each is shown
		// again before this item decides.
		holder.tvCat.setVisibility(View.VISIBLE);
		holder.tvPercent.setVisibility(View.VISIBLE);
		holder.tvNextToLastPrice.setVisibility(View.VISIBLE);
		holder.tvTime.setVisibility(View.VISIBLE);

		//Titel
		if (AWSitem.getTitle() != null) {
				// An empty but non-null title is unescaped and shown as empty; only a null title
				// gets "no title".
				holder.tvTitle.setText(StringEscapeUtils.unescapeHtml4(AWSitem
							.getTitle()));
		} else {
			holder.tvTitle.setText("no title");
		}


		//Kategorie
		if (AWSitem.getCat() != null) {
			// With a sub-category present, an empty category hides the line; otherwise the line
			// shows "category > sub-category". Without a sub-category the category is shown alone,
			// even if it is empty. A null category hides the line.
			if(AWSitem.getSubCat() != null) {
				if(AWSitem.getCat().equals("")) {
					holder.tvCat.setVisibility(View.GONE);
				}
				else {
					String vText = StringEscapeUtils.unescapeHtml4(AWSitem.getCat());
					holder.tvCat.setText(vText.concat(" > ").concat(StringEscapeUtils.unescapeHtml4(
					AWSitem.getSubCat())));
				}
			}
				
			else {
				holder.tvCat.setText(StringEscapeUtils.unescapeHtml4(AWSitem.getCat()));
			}

		}
		else {
			holder.tvCat.setVisibility(View.GONE);
			
		}

		//Prozent Billiger
		if (AWSitem.getPrecent() != null) {
			// An empty percent string hides the discount instead of displaying "-  %".
			if(AWSitem.getPrecent().equals("")) {
				holder.tvPercent.setVisibility(View.GONE);
			}
			
			else {
				holder.tvPercent.setText("- " + AWSitem.getPrecent() + " %");
			}	
		} else {
			holder.tvPercent.setVisibility(View.GONE);
		}
		
		//Aktueller Preis
		if (AWSitem.getLowestNewPrice() != null) {
				// The current price view is never hidden; a missing price just leaves it blank.
				holder.tvPrice.setText(AWSitem.getLowestNewPrice());
		} else {
			holder.tvPrice.setText("");
		}
		
		//Preis vorher
		if (AWSitem.getnextToLastPrice() != null) {
			// The previous price is shown only alongside a discount. It is hidden when it is
			// empty, when the percent is null or empty, or when it is null itself.
			if(AWSitem.getnextToLastPrice().equals("")) {
				holder.tvNextToLastPrice.setVisibility(View.GONE);
			}
			else if(AWSitem.getPrecent() == null || AWSitem.getPrecent().equals("")) {
				holder.tvNextToLastPrice.setVisibility(View.GONE);
			}
			else {
				holder.tvNextToLastPrice.setText(AWSitem.getnextToLastPrice());
			}
		} else {
			holder.tvNextToLastPrice.setVisibility(View.GONE);
		}		
		
		//Zeit
		if (AWSitem.getUpdateTime() != null) {
			// "0" means no age is shown. Any other value must be epoch seconds that parse as an
			// int, the same unit as current_time.
			if(AWSitem.getUpdateTime().equals("0")) {
				holder.tvTime.setVisibility(View.GONE);
			}
			else {
				int stunden;
				String dauer = null;

				int current_time = (int) (System.currentTimeMillis() / 1000);

				// Whole hours since the update pick the unit. For example, 11400 s gives 3 h, so
				// "3 Std."; 108000 s gives 30 h, so "1 Tag"; 259200 s gives 72 h and then 3 days,
				// so "3 Tage".
				stunden = ((current_time - Integer.valueOf(AWSitem.getUpdateTime()).intValue()) / 3600);

				if (stunden < 1) {

					stunden = ((current_time - Integer.valueOf(
							AWSitem.getUpdateTime()).intValue()) / 60);
					// Ages under 30 minutes, including negative ones, show "neu"; from 30 to 59
					// minutes the minute count is shown, for example "45 Min.".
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
			}
		} else {
			holder.tvTime.setVisibility(View.GONE);
		}

		final ProgressBar pbar = holder.pbar;
		SharedPreferences settings = activity.getSharedPreferences(
				"options", Context.MODE_PRIVATE);

		// Layouts without an image view skip image handling and leave the progress bar untouched.
		if (holder.imgView != null) {

			if (AWSitem.getURLImage("Large") != null && AWSitem.getURLImage("Large").length() > 0) {
				// The picture flag defaults to true, so images load until the settings screen
				// stores false.
				if (settings.getBoolean("displayPicture", true)) {

					// The loader is initialised with a default configuration built from this
					// activity before each display request.
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(activity));

					// The loader's callbacks show the bar when a load starts and hide it when the
					// load completes or fails.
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
