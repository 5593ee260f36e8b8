/*
 * Shows the saved favourites: ASINs stored in shared preferences are looked up one by one in a
 * background task that updates a progress text after each item. Lookups go through
 * AWSLookup.setItemLookup, so items carry their database record, and unknown ASINs are left out.
 * Afterwards a missing title triggers up to three reloads, then the adapter is bound or refreshed
 * over AWSItems and the static fragReady flag is set; an empty or missing set skips the task and
 * sets the flag at once.
 */
package de.syvilix.app.frags;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.syvilix.app.ItemActivity;
import de.syvilix.app.R;
import de.syvilix.app.aws.AWSItem;
import de.syvilix.app.aws.AWSLookup;
import de.syvilix.app.utils.ListRowAdapterSearch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class FavListFragment extends Fragment implements AdapterView.OnItemClickListener {
	
	private ListView listView;
	/**
	 * ASINs from the "product" key of the favList preferences; null when the key is absent.
	 */
	private Set<String> mySet;
	private ProgressBar pbar;
	public static boolean fragReady = false;
	private TextView noItem;
	private SharedPreferences settings;

	private ArrayList<AWSItem> AWSItems = new ArrayList<AWSItem>();
	
	/**
	 * Set in onAttach and used instead of getActivity by the task and the click handler.
	 */
	private Activity mActivity;
	/**
	 * One-based count shown in the progress text; reset to 1 when a task finishes.
	 */
	private int counter = 1;
	private int retries = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tab, container, false);
	
		listView = (ListView) rootView.findViewById(android.R.id.list);
		pbar = (ProgressBar) rootView.findViewById(R.id.progressBarTab);
		pbar.setVisibility(View.GONE);
		noItem = (TextView) rootView.findViewById(R.id.tvnoitem);
		GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[3]);
		listView.setDivider(gradientDrawable);
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(this);

		// Application Context, unabhängig
		settings = getActivity().getApplicationContext().getSharedPreferences("favList", Context.MODE_PRIVATE);
		// An absent key gives null and an empty set gives size 0; both show the empty-list text
		// without starting the task.
		mySet = settings.getStringSet("product", null);
		
		if (mySet != null) {
			if (mySet.size() == 0) {
				noItem.setText("Es sind keine Produkte in deiner Merkliste.");
				//FavListFragment freigeben
				fragReady = true;
			} else
			startMyTask(new initData(), "");
		} else {
			noItem.setText("Es sind keine Produkte in deiner Merkliste.");
			//FavListFragment freigeben
			fragReady = true;
		}


		return rootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
	      super.onAttach(activity);
	      mActivity = activity;
	}
	
	//AsyncTask
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void startMyTask(AsyncTask<String, ?, ?> asyncTask, String... params) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			asyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
		else
			asyncTask.execute(params);
	}


	// OnItemClickListener
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		/* Perform action on click  */

		if (AWSItems != null) {
			if (!AWSItems.isEmpty()) {
				AWSItem item = AWSItems.get(position);
				Intent intent = new Intent(mActivity.getApplicationContext(), ItemActivity.class);
				if (item != null) {

					intent.putExtra("title", item.getTitle());
					intent.putExtra("URLImageMedium", item.getURLImage("Medium"));
					intent.putExtra("price", item.getLowestNewPrice());
					intent.putExtra("ASIN", item.getASIN());
					intent.putExtra("URL", item.getURLdetailPage());
					// Items from single lookups take features from database field 12 when the
					// record is non-empty, otherwise from the XML.
					intent.putExtra("features", item.getFeatures());

					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}

				} else {
					Log.d("FavListFragment.onItemClick()", "item is null");
				}
			} else {
				Log.d("FavListFragment.onItemClick()", "AWSItems is empty");
			}
		} else {
			Log.d("FavListFragment.onItemClick()", "AWSItems is null");
		}
	}
	
	class initData extends AsyncTask<String, Integer, ArrayList<AWSItem> > {
		private ListRowAdapterSearch objAdapter;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			//ArrayList clearen
			AWSItems.clear();
			
			// Re-read before every run, so a reload sees favourites changed since the last run and
			// the progress total matches.
			settings = mActivity.getApplicationContext().getSharedPreferences("favList", Context.MODE_PRIVATE);
			mySet = settings.getStringSet("product", null);
		}

		@Override
		protected ArrayList<AWSItem> doInBackground(String... params) {

			// Request an den Server senden
			if (mySet != null) {
				// Iterator erstellen um alle Produkte im Set durchzugehen
				Iterator<String> i = mySet.iterator();

				// Lookups run sequentially on this thread, each found item costing a lookup
				// request plus a database request.
				while (i.hasNext()) {

					// Ein nicht gefundenes Produkt (null) kommt nicht in die Liste.
					AWSItem item = AWSLookup.setItemLookup(i.next());
					if (item != null) AWSItems.add(item);
					// Counted for every ASIN, found or not, so the progress reaches the set size.
					publishProgress(counter++);
					  // Checked after each lookup, so cancelling stops the loop before the next
					  // request.
					  if (isCancelled()) break;
				}

			} else Log.d("FavListFragment.initData.doInBackground()", "mySet null");
			return AWSItems;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			noItem.setText("Laden deiner Merkliste: "+values[0] + " / " + mySet.size() + " Produkte");
		}



		@Override
		protected void onPostExecute(ArrayList<AWSItem> result) {
			super.onPostExecute(result);
			// Reset before the retry check, so a reloaded run counts from 1 again.
			counter = 1;

			noItem.setVisibility(View.GONE);

			//Wenn ein Produkt ohne Titel geladen wurde, wird bis zu dreimal nochmal probiert zu laden.
			if (result != null) {
				for (int i=0; i<result.size(); i++){
					if (result.get(i) != null) {
						// retries 0, 1 and 2 restart the task, after which the list is shown as
						// loaded; the early return skips fragReady until the final attempt.
						if (result.get(i).getTitle() == null && retries++ < 3) {
							startMyTask(new initData(), "");
							Log.d("initData.onPostExecute()", "getTitle() is null -> Try again AsyncTask");
							return;
						}
					}
				}
			}
			retries = 0;

			if (result != null) {
				if (!result.isEmpty()) {

					// Items are only added when non-null, so get(0) passes for any non-empty
					// result.
					if (listView.getAdapter() == null && result.get(0) != null && getActivity() != null) {
						objAdapter = new ListRowAdapterSearch(getActivity(), R.layout.row_listview, result);
					} else {
						// A reused adapter already wraps AWSItems, which the task refilled in
						// place.
						objAdapter = (ListRowAdapterSearch) listView.getAdapter();
					}

					// Notify the Adapter that the data changed.
					if (objAdapter != null)
					objAdapter.notifyDataSetChanged();
					// Set the new Adapter
					if (listView != null) {
						listView.setAdapter(objAdapter);
					} else {
						Log.d("FavListFragment.initData.onPostExecute()", "listview is null");
					}

				} else {
					Log.d("FavListFragment.initData.onPostExecute()", "AWSItems is empty");
				}
			} else {
				Log.d("FavListFragment.initData.onPostExecute()", "AWSItems null");
			}

			//FavListFragment freigeben
			fragReady = true;
		}
	}
}
