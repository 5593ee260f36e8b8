/*
 * Shows every image of one product in a horizontally scrolling gallery. onCreate reads the product
 * code from the intent extras and starts initImageData, which looks the item up off the UI thread
 * and stores its image URLs in the shared urls field. Its onPostExecute then fetches the
 * ImageLoader singleton and attaches an AddImgAdp over those URLs. The progress bar is visible for
 * the whole lookup and is hidden afterwards, even when no URL came back.
 */
package de.syvilix.app;

import android.app.ActionBar;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoadingListener;

import de.syvilix.app.aws.AWSItem;
import de.syvilix.app.aws.AWSLookup;
import de.syvilix.app.utils.Utils;

public class GalleryActivity extends BaseActivity {

    private String ASIN;
    private AWSItem AWSitem;
    private String[] urls;
    private Gallery gallery;
    private ProgressBar pbar;
    ImageLoader imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar feature has to be requested before setContentView, because the window
        // refuses feature requests once content is set.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getActionBar().hide();

        setContentView(R.layout.activity_gallery);

        getActionBar().show();

        if (!Utils.isNetworkAvailable(this)) {
            internetAlert(this, this);
        }

        pbar = (ProgressBar) findViewById(R.id.progressBarTab);

        ActionBar actionBar = getActionBar();
        actionBar.setTitle("Bilder");
        getActionBar().setIcon(R.drawable.ic_action_icon);
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
        actionBar.setDisplayHomeAsUpEnabled(true);

        // There is no null check on the extras, so the caller must put an "ASIN" string;
        // ItemActivity does this when its picture is tapped.
        ASIN =getIntent().getExtras().getString("ASIN");

        startMyTask(new initImageData(), ASIN);
    }

    class initImageData extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params) {
            // This runs on a worker thread. When the lookup returns null, urls stays null, and
            // onPostExecute checks for that.
            AWSitem = AWSLookup.setItemLookup(params[0]);
            if (AWSitem != null) {
                    urls = AWSitem.getAllImageURL();
                    if (urls.length == 0) { Log.e("GalleryActivity", "no Image urls"); }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // imageLoader is assigned before the adapter is attached, because AddImgAdp.getView
            // reads this field for every item.
            imageLoader = ImageLoader.getInstance();
            gallery = (Gallery) findViewById(R.id.gallery1);
            // A missing or empty URL list leaves the gallery without an adapter, so it stays blank
            // while the progress bar still goes away.
            if (urls != null && urls.length != 0) {
                gallery.setAdapter(new AddImgAdp(GalleryActivity.this, urls));
                gallery.setSelection(0);
            }
            pbar.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter whose positions index straight into the URL array. getItem and getItemId both return
     * the position itself, not the URL.
     */
    public class AddImgAdp extends BaseAdapter {
        int GalItemBg;
        private Context cont;
        String[] strings;
        private DisplayImageOptions options;

        public AddImgAdp(Context c, String[] strings) {
            cont = c;
            this.strings = strings;
            options = new DisplayImageOptions.Builder()
                    .cacheOnDisc()
                    .build();
        }

        public int getCount() {
            return strings.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a new 700 by 700 pixel view, scaled to fit inside, and starts an
            // asynchronous load of that position's URL into it, cached on disk through options.
            ImageView imgView = new ImageView(cont);
            imgView.setLayoutParams(new Gallery.LayoutParams(700, 700));
            imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageLoader.displayImage(strings[position], imgView, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted() {}
                @Override
                public void onLoadingFailed() {}
                @Override
                public void onLoadingComplete() {}
            });

            return imgView;
        }
    }

}
