/*
 * Shows the deals of one category: onCreateView reads the category argument and starts a
 * background task that fetches deal XML and fills the shared AWSItems list with one item per Item
 * tag. When done, the task reloads up to three times if any item lacks a title, then binds or
 * refreshes the adapter over that same list and sets the static fragReady flag. A click opens the
 * item screen for the entry at that position, and the scroll position is saved on pause and
 * restored on resume.
 */
package de.syvilix.app.frags;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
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

import de.syvilix.app.ItemActivity;
import de.syvilix.app.R;
import de.syvilix.app.aws.AWSItem;
import de.syvilix.app.utils.EasyHttpClient;
import de.syvilix.app.utils.ListRowAdapterDeals;

import java.util.ArrayList;

public class DealsListFragment extends Fragment implements AdapterView.OnItemClickListener {

	private ListView listView;
	private ProgressBar spinner;
	/**
	 * Static, so shared by all instances; set only after a task finishes without scheduling a
	 * reload.
	 */
	public static boolean fragReady = false;

	private int index, top;
	private int retries = 0;

	/**
	 * Filled by the task and also wrapped by the adapter, so the list rows and click handling read
	 * this one list object.
	 */
	private ArrayList<AWSItem> AWSItems = new ArrayList<AWSItem>();

	private String dealCat ="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Deal-Kategorie aus den Fragment-Argumenten
		if(getArguments().getString("fragmentargument")!=null)
		dealCat = getArguments().getString("fragmentargument");
		
		
		View rootView = inflater.inflate(R.layout.fragment_tab, container, false);

		listView = (ListView) rootView.findViewById(android.R.id.list);
		GradientDrawable gradientDrawable = new GradientDrawable(
		        GradientDrawable.Orientation.RIGHT_LEFT, new int[3]);
		listView.setDivider(gradientDrawable);
		listView.setDividerHeight(0);
		spinner = (ProgressBar) rootView.findViewById(R.id.progressBarTab);
		listView.setOnItemClickListener(this);
		startMyTask(new initData(), "");

		return rootView;
	}

	@Override
	public void onPause() {
		// Save ListView state @ onPause

		if (listView != null) {
			index = listView.getFirstVisiblePosition();
			View v = listView.getChildAt(0);
			// The top row's pixel offset lets setSelectionFromTop restore a partial scroll; with
			// no child it is 0.
			top = (v == null) ? 0 : v.getTop();
		}


		super.onPause();
	}

	@Override
	public void onResume() {

		if (listView != null) {
			listView.setSelectionFromTop(index, top);
		}

		super.onResume();
	}

	//AsyncTask
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void startMyTask(AsyncTask<String, ?, ?> asyncTask, String... params) {
        // SERIAL_EXECUTOR runs tasks one after another from Honeycomb on; older versions use
        // execute.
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
				// The position indexes AWSItems directly because the adapter was built on this
				// same list.
				AWSItem item = AWSItems.get(position);
				Intent intent = new Intent(getActivity().getApplicationContext(), ItemActivity.class);

				if (item != null) {

					intent.putExtra("title", item.getTitle());
					intent.putExtra("URLImageMedium", item.getURLImage("Large"));
					intent.putExtra("price", item.getLowestNewPrice());
					intent.putExtra("ASIN", item.getASIN());
					intent.putExtra("URL", item.getURLdetailPage());
					// These items were built without a database request, so features come from the
					// XML Feature tags.
					intent.putExtra("features", item.getFeatures());


					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}

				} else {
					Log.d("SearchResultsActivity.onItemClick()", "item is null");
				}
			} else {
				Log.d("SearchResultsActivity.onItemClick()", "AWSItems is empty");
			}
		} else {
			Log.d("SearchResultsActivity.onItemClick()", "AWSItems is null");
		}
	}

	//AsyncTask Liste mit Produkten füllen
	class initData extends AsyncTask<String, Void, ArrayList<AWSItem> > {

        private ListRowAdapterDeals objAdapter;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			spinner.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<AWSItem>  doInBackground(String... params) {

			//ArrayList clearen
			AWSItems.clear();   

			String response  = "";

			// Create a new HttpClient
			EasyHttpClient client = new EasyHttpClient();

			String url = "http://price-lookup.example/android/db_deals_query.php?cat=" + dealCat;
			response = client.get(url);

			//Array für AWS Produkte in einzelne Attribute aufteilen
			if(response != null) {

				if (response.contains("<Item>")) {
					// Segment 0 precedes the first Item tag, hence the loop starts at 1; each item
					// skips the database request.
					String[] item = response.split("<Item>");

					for(int i=1; i < item.length; i++) {

						AWSItem myItem;

						myItem = new AWSItem(item[i],false);
						AWSItems.add(myItem);

					}
				}
			}
			// Returning the field makes result in onPostExecute the same object as AWSItems.
			return AWSItems;
		}

		@Override
		protected void onPostExecute(ArrayList<AWSItem>result) {
			super.onPostExecute(result);
			
			spinner.setVisibility(View.GONE);
			if (result != null) {
				if (!result.isEmpty()) {
					// Ein Produkt ohne Titel: bis zu dreimal nochmal laden, dann die Liste zeigen.
					for (int i=0; i<result.size(); i++){
						// retries++ < 3 lets retries 0, 1 and 2 start a new task, so at most three
						// reloads happen; on the next pass the check fails and the list is shown.
						// The early return skips fragReady until the final attempt.
						if (result.get(i).getTitle()==null && retries++ < 3) {
							startMyTask(new initData(), "");
							Log.d("initData.onPostExecute()", "getTitle() is null -> Try again AsyncTask");
							return;
						}
					}
					// Reset so a later load again gets three reloads.
					retries = 0;

					// Create the new Adapter
					if (listView.getAdapter() == null && result != null && getActivity() != null) {
						objAdapter = new ListRowAdapterDeals(getActivity(), R.layout.row_listview, result);
					} else {
						// A reused adapter already wraps AWSItems, which was refilled in place, so
						// notifying it shows the new rows.
						objAdapter = (ListRowAdapterDeals) listView.getAdapter();
					}
					// Notify the Adapter that the data changed.
					if (objAdapter != null)
					objAdapter.notifyDataSetChanged();
					// Set the new Adapter
					if (listView != null) {
						listView.setAdapter(objAdapter);
					} else {
						Log.d("DealsListFragment.initData.onPostExecute()", "listview is null");
					}

				} else {
					Log.d("DealsListFragment.initData.onPostExecute()", "AWSItems is empty");
				}
			} else {
				Log.d("DealsListFragment.initData.onPostExecute()", "AWSItems null");
			}

			//DealsListFragment freigeben
			fragReady = true;
		}
	}
}
