/*
 * Shows one product's details and price history chart, and keeps a small list of favourite
 * products. onCreate fills the texts from the intent extras, loads the picture, links the picture
 * to GalleryActivity and the shop button to a product page, sets up the hidden chart and starts
 * GetDataFromDB. That task downloads a dash separated price record for the ASIN and turns it into
 * date labels in x and two entry lists. It hands a LineData to the chart on the UI thread, then
 * either shows the styled chart or hides the whole price history block. The favourite menu item
 * reads and writes the "product" string set in the "favList" preferences, with isAdded mirroring
 * whether this ASIN is in it.
 */
package de.syvilix.app;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoadingListener;

import de.syvilix.app.utils.EasyHttpClient;
import de.syvilix.app.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * ItemActivity
 * AsyncTask: GetDataFromDB
 */

public class ItemActivity extends BaseActivity implements
        SeekBar.OnSeekBarChangeListener, OnChartValueSelectedListener {
    private Button btamazon;
    private TextView tvTitle, tvPrice, tvPriceInfoShipping, tvPriceInfoCurrent,
            tvPriceHistory, tvfeatures, tvfeaturesheadline;
    private ImageView imgView;
    private String url, ASIN;
    private ProgressBar pbar;
    private ActionBar actionBar;
    private LineChart mChart;
    private View seperator2;
    /**
     * Date labels for the chart's x axis. An entry's x index in marketEntries or amazonEntries is
     * the position of its date in this list.
     */
    private ArrayList<String> x = new ArrayList<String>();
    private ArrayList<Entry> marketEntries = new ArrayList<Entry>();
    private ArrayList<Entry> amazonEntries = new ArrayList<Entry>();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * True while this ASIN is in the stored favourites. isFavIconSet sets it when the menu is
     * built, add and remove toggle it, and onClickFavItem uses it to choose between adding and
     * asking to remove.
     */
    private boolean isAdded=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since the window rejects feature requests after content
        // is set.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_item);

        if (!Utils.isNetworkAvailable(this)) {
            internetAlert(this,this);
        }

        // Custom actionbar
        actionBar = getActionBar();
        actionBar.setTitle("Produktdetails");
        getActionBar().setIcon(R.drawable.ic_action_icon);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(R.color.white)));
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(R.color.white)));

        seperator2 = findViewById(R.id.itemseperator2);

        pbar = (ProgressBar) findViewById(R.id.progressBarTab);
        tvTitle = (TextView) findViewById(R.id.itemtvtitle);
        tvPrice = (TextView) findViewById(R.id.itemtvprice);
        imgView = (ImageView) findViewById(R.id.itemimgdesc);
        btamazon = (Button) findViewById(R.id.itembtamazon);

        tvPriceInfoShipping = (TextView) findViewById(R.id.itemtvpriceinfoshipping);
        tvPriceInfoShipping.setText("zzgl. Versandkosten");

        tvPriceInfoCurrent = (TextView) findViewById(R.id.itemtvpriceinfocurrent);
        tvPriceInfoCurrent.setText("Preis kann zwischenzeitlich gestiegen sein");

        tvPriceHistory = (TextView) findViewById(R.id.itemtvpricehistory);
        tvPriceHistory.setText("Preisverlauf");

        btamazon.setText("Zum Shop");

        Bundle b = getIntent().getExtras();
        // unescapeHtml4 turns HTML entities in the passed title and price into plain characters,
        // so "&amp;" is shown as "&".
        tvTitle.setText(StringEscapeUtils.unescapeHtml4(b.getString("title")));
        tvPrice.setText(StringEscapeUtils.unescapeHtml4(b.getString("price")));
        loadImageFromURL(b.getString("URLImageMedium"));

        // ASIN is set only here and is read later by the click handlers, the favourite methods and
        // GetDataFromDB, all of which run after this line.
        ASIN = b.getString("ASIN");

        // Image on Click
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                intent.putExtra("ASIN", ASIN);
                startActivity(intent);
            }
        });

        btamazon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product page address is built on each tap from the current ASIN and opened
                // by whatever app handles ACTION_VIEW.
                url = "http://www.amazon.de/dp/" + ASIN;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });

        mChart = (LineChart) findViewById(R.id.chart1);
        // The chart stays hidden until GetDataFromDB.onPostExecute finds at least one date label.
        mChart.setVisibility(View.GONE);
        mChart.setOnChartValueSelectedListener(this);
        mChart.setUnit(" €");
        mChart.setDrawUnitsInChart(true);
        // Without starting at zero, the value axis fits the actual price range, so small price
        // changes stay visible.
        mChart.setStartAtZero(false);
        mChart.setDrawYValues(false);
        mChart.setDrawBorder(true);
        mChart.setBorderPositions(new BarLineChartBase.BorderPosition[] {
                BarLineChartBase.BorderPosition.BOTTOM
        });
        mChart.setDescription("");
        mChart.setNoDataTextDescription("You need to provide data for the chart.");
        mChart.setHighlightEnabled(true);
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setDrawGridBackground(false);
        mChart.setDrawVerticalGrid(true);
        mChart.setDrawHorizontalGrid(true);
        mChart.setPinchZoom(true);
        mChart.setBackgroundColor(Color.WHITE);
        // The x axis is animated over 2500 milliseconds when the chart is drawn.
        mChart.animateX(2500);

        // The task sets the chart's data, so it starts once the chart is found.
        initGetDataFromDB();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_item_actions, menu);

        // The favourite icon is set here because the menu does not exist yet during onCreate; this
        // call also sets isAdded.
        MenuItem menuItem = menu.findItem(R.id.action_fav);
        isFavIconSet(menuItem);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView)searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // The views inside the SearchView have no public ids, so each one is found by its
        // framework resource name at runtime and then fetched with findViewById to be restyled.
        int searchPlateId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_plate", null, null);
        // retrieve the relative searchPlate View via its id
        View searchPlate = searchView.findViewById(searchPlateId);

        searchPlate.setBackgroundResource(R.drawable.texfield_searchview_holo_light);

        int crossId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_close_btn", null, null);
        ImageView image = (ImageView) searchView.findViewById(crossId);
        // The close button becomes a barcode button: its icon is replaced, and a tap calls
        // onClickBarCodeItem instead of clearing the query.
        image.setImageResource(R.drawable.ic_action_barcode);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBarCodeItem(ItemActivity.this);
            }
        });

        int searchIconID = searchView.getContext().getResources()
                .getIdentifier("android:id/search_button", null, null);
        final ImageView searchIcon = (ImageView) searchView.findViewById(searchIconID);
        searchIcon.setImageResource(R.drawable.ic_action_search);

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View view, boolean queryTextFocused) {
                // When the field loses focus, the search view collapses and its query is cleared;
                // false means the empty query is not submitted.
                if(!queryTextFocused) {
                    searchView.onActionViewCollapsed();
                    searchView.setQuery("", false);
                }
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // After the favourite item is handled, the call still falls through to the superclass.
            case R.id.action_fav:
                onClickFavItem(item);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * A product that is already a favourite needs confirmation before removal, and the negative
     * button only closes the dialog. A product not yet listed is added without asking.
     */
    private void onClickFavItem(final MenuItem item) {
        if(isAdded) {
            new AlertDialog.Builder(this)
            .setTitle("Hinweis")
            .setMessage("Wollen Sie das Produkt aus der Merkliste löschen?")
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    removeProductFromFav(item);
                }
            })
            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            })
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
        }else
        {
            addProductToFav(item);
        }
    }
    public void addProductToFav(MenuItem item)
    {
        SharedPreferences settings = getApplicationContext().getSharedPreferences("favList", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // A null result means nothing has been stored yet, and it is treated as an empty set.
        Set<String> mySet = settings.getStringSet("product", null);
        if(null == mySet)
        {
            mySet = new TreeSet<String>();
            System.out.println("add - mySet was null");
        }
        // The list holds at most five ASINs. Once five are stored, this dialog appears and nothing
        // is written, even when this ASIN is already one of the five.
        if(mySet.size()==5){
            new AlertDialog.Builder(this)
                    .setTitle("Hinweis")
                    .setMessage("Das Maximum von 5 Produkten wurde erreicht.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
        }else {
            // A new TreeSet is written back instead of changing the set returned by getStringSet,
            // so the preferences receive the new contents through putStringSet.
            Set<String> myCopy = new TreeSet<String>(mySet);
            // if mySet empty or it does not contain the new productID, add it to fav's
            if(mySet.isEmpty() || !mySet.contains(ASIN))
            {

                myCopy.add(ASIN);
                editor.putStringSet("product", myCopy);
                editor.apply();
                // apply has already queued the write. commit writes synchronously, and its result
                // alone decides whether the toast is shown; the flag and icon change either way.
                if (editor.commit()) {
                    toast("Zur Merkliste hinzugefügt.");
                }
                isAdded=true;
                item.setIcon(getResources().getDrawable(R.drawable.ic_action_fav_added));
            }
        }
    }
    public void removeProductFromFav(MenuItem item)
    {
        SharedPreferences settings = getApplicationContext().getSharedPreferences("favList", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Set<String> mySet = settings.getStringSet("product", null);
        if(null == mySet)
        {
            mySet = new TreeSet<String>();
        }
        Set<String> myCopy = new TreeSet<String>(mySet);
        // if mySet contains the productID, remove it from fav's
        if(!mySet.isEmpty() && mySet.contains(ASIN))
        {
            myCopy.remove(ASIN);
            editor.putStringSet("product", myCopy);
            editor.apply();
            if (editor.commit()) {
                toast("Aus Merkliste gelöscht.");
            }
            isAdded=false;
            item.setIcon(getResources().getDrawable(R.drawable.ic_action_fav));
        }
    }

    public void isFavIconSet(MenuItem item)
    {
        SharedPreferences settings = getApplicationContext().getSharedPreferences("favList", Context.MODE_PRIVATE);
        Set<String> mySet = settings.getStringSet("product", null);
        if(null == mySet)
        {
            mySet = new TreeSet<String>();
        }
        // The flag and icon change only when the ASIN is found. A product not in the list keeps
        // the default icon, and isAdded stays false.
        if(mySet.contains(ASIN))
        {
            item.setIcon(getResources().getDrawable(R.drawable.ic_action_fav_added));
            isAdded=true;
            System.out.println("remove - product removed");
        }
    }

    /**
     * Downloads the price history for the ASIN passed to execute and fills x, marketEntries and
     * amazonEntries in the background. onPostExecute decides from x whether the chart is shown.
     */
    class GetDataFromDB extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!Utils.isNetworkAvailable(ItemActivity.this)) {
                internetAlert(ItemActivity.this,ItemActivity.this);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            EasyHttpClient client = new EasyHttpClient();
            // params[0] is the ASIN from initGetDataFromDB. It is appended to the query as it is,
            // without URL encoding.
            String url = "http://pricehistory.example/android/db_query.php?ASIN=" + params[0];
            String response = client.get(url);

            if (response == null) {
                Log.d("ItemActivity.GetDataFromDB.doInBackground()", "response is null");
            } else {
                if (response.length() > 0) {
                    // The expected shape is "ItemStart-dates-prices-prices", where each group is
                    // space separated. The dates are seconds since the epoch, and the prices are
                    // numbers that Float.parseFloat accepts, with a dot as the decimal mark.
                    String[] tokens = response.split("-");
                    // A reply with fewer than four groups or a different first word yields no
                    // points, so the chart block is hidden later.
                    if (tokens.length > 3 && tokens[0].equals("ItemStart")) {
                        // tokens[1]=Datum --- tokens[2]=Neu --- tokens[3]=Amazon
                        String[] datum = tokens[1].split(" ");
                        // The limit -1 keeps trailing empty prices, so each list stays as long as
                        // the dates.
                        String[] market = tokens[2].split(" ", -1);
                        String[] amazon = tokens[3].split(" ", -1);

                        // All three arrays are reversed in place, so index i still refers to the
                        // same moment in each; for example, dates "100 200 300" become "300 200
                        // 100", and that order becomes the x axis order.
                        datum = reverse(datum);
                        market = reverse(market);
                        amazon = reverse(amazon);

                        try {
                            for (int i = 0; i < datum.length; i++) {
                                // Seconds are multiplied by 1000L as a long, because an int
                                // product would overflow. For example, 1400000000 becomes
                                // 1400000000000 milliseconds, and a value outside int range throws
                                // NumberFormatException.
                                Date date = new Date(Integer.parseInt(datum[i]) * 1000L);
                                DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                String formatDatum = sdf.format(date);

                                // Every date gets a label, even when both of its prices are empty,
                                // so label positions keep matching the entry indices.
                                x.add("" + formatDatum);

                                // i < market.length stops a shorter price list from reading past
                                // its end; the dates beyond its end get no point in this series.
                                if (market.length > 0 && i < market.length) {
                                    if(!market[i].isEmpty()) {
                                        // Entry takes the price first and the x index second. An
                                        // empty price leaves a gap at that index rather than
                                        // plotting zero.
                                        marketEntries.add(new Entry(Float.parseFloat(market[i]), i));
                                    }else{ Log.i("ItemActivity.GetDataFromDB.doInBackground()","market[i] is ''");}
                                }
                                if (amazon.length > 0 && i < amazon.length) {
                                    if (!amazon[i].isEmpty()) {
                                        amazonEntries.add(new Entry(Float.parseFloat(amazon[i]), i));
                                    }else{ Log.i("ItemActivity.GetDataFromDB.doInBackground()","amazon[i] is ''");}
                                }
                            }
                        } catch (NumberFormatException e) {
                            // One unparsable number drops the whole history: all three lists are
                            // emptied, so no data is set and onPostExecute hides the chart.
                            Log.e("ItemActivity.GetDataFromDB.doInBackground()", "invalid value in response", e);
                            x.clear();
                            marketEntries.clear();
                            amazonEntries.clear();
                        }
                    } else {
                        Log.i("ItemActivity.GetDataFromDB.doInBackground()", "no tokens");
                    }
                    // Data is built when at least one series has points, so the other LineDataSet
                    // may be empty.
                    if (!marketEntries.isEmpty() || !amazonEntries.isEmpty()) {
                        String title = "Neu";
                        LineDataSet set1 = new LineDataSet(marketEntries, title);
                        set1.setColor(ColorTemplate.getHoloBlue());
                        set1.setCircleColor(ColorTemplate.getHoloBlue());
                        set1.setLineWidth(2f);
                        set1.setCircleSize(4f);
                        set1.setFillAlpha(65);
                        set1.setFillColor(ColorTemplate.getHoloBlue());
                        set1.setHighLightColor(Color.rgb(244, 117, 117));

                        LineDataSet set2 = new LineDataSet(amazonEntries, "Amazon");
                        set2.setColor(Color.rgb(255, 136, 0));
                        set2.setCircleColor(Color.rgb(255, 136, 0));
                        set2.setLineWidth(2f);
                        set2.setCircleSize(4f);
                        set2.setFillAlpha(65);
                        set2.setFillColor(ColorTemplate.getHoloBlue());
                        set2.setHighLightColor(Color.rgb(244, 117, 117));

                        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
                        dataSets.add(set1); // add the datasets
                        dataSets.add(set2); // add the datasets

                        // create a data object with the datasets
                        // The chart is a view, so it takes its data on the UI thread, before
                        // onPostExecute runs.
                        final LineData data = new LineData(x, dataSets);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // mChart.setData runs on the UI thread, and data is final so this
                                // Runnable can capture it.
                                mChart.setData(data);
                            }
                        });
                    }
                } else {
                    Log.e("ItemActivity.GetDataFromDB.doInBackground()", "no response");
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // x is created at declaration and is never null here. An empty list means nothing
            // usable arrived, so the heading, separator, chart and progress bar are all hidden.
            if (x == null || x.isEmpty()) {
                Log.d("ItemActivity.GetDataFromDB.onPostExecute()", "no Values for xVals or yVals");
                tvPriceHistory.setVisibility(View.GONE);
                seperator2.setVisibility(View.GONE);
                mChart.setVisibility(View.GONE);
                pbar.setVisibility(View.GONE);

            }else {
                // The font is loaded from the app's assets on every successful run and applied to
                // the legend and both axis label sets.
                Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

                Legend l = mChart.getLegend();
                l.setForm(Legend.LegendForm.LINE);
                l.setTypeface(tf);
                l.setTextColor(Color.BLACK);

                XLabels xl = mChart.getXLabels();
                xl.setTypeface(tf);
                xl.setTextColor(Color.BLACK);

                YLabels yl = mChart.getYLabels();
                yl.setTypeface(tf);
                yl.setTextColor(Color.BLACK);

                mChart.setVisibility(View.VISIBLE);
                pbar.setVisibility(View.GONE);
                // postInvalidate asks for a redraw, so the new styling and visibility take effect.
                mChart.postInvalidate();
            }
        }
    }

    private void initGetDataFromDB(){
        // ASIN must already be set; onCreate calls this as its last step, after reading the
        // extras.
        new GetDataFromDB().execute(ASIN);
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex) {
        // Tapping a chart value only logs the selected entry; nothing on screen changes.
        Log.i("ItemActivity.onValueSelected", e.toString());
    }

    @Override
    public void onNothingSelected() {
        Log.i("ItemActivity.onNothingSelected", "Nothing selected.");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    private void loadImageFromURL(String url) {
        // The placeholder image is shown while loading and when the URL is empty, and loaded
        // images are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_noimage)
                .showImageForEmptyUrl(R.drawable.ic_noimage)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        imageLoader = ImageLoader.getInstance();
        // The shared ImageLoader is configured here before displayImage. GalleryActivity uses
        // getInstance without calling init, so it relies on the configuration done here.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        imageLoader.displayImage(url, imgView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted() {}
            @Override
            public void onLoadingFailed() {}
            @Override
            public void onLoadingComplete() {}
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {}

    /**
     * Swaps the ends inward and returns the same array, so the argument itself is changed. For
     * example, ["a","b","c"] becomes ["c","b","a"] after one swap, with the middle element staying
     * in place.
     */
    public String[] reverse(String[] s) {
        for (int i = 0; i < s.length / 2; i++) {
            String temp = s[i];
            s[i] = s[s.length - i - 1];
            s[s.length - i - 1] = temp;
        }
        return s;
    }
}
