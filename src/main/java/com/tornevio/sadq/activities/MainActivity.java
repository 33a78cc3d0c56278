/*
 * Shows a grid of titled images loaded from the server, with a banner ad and interstitial ads.
 * onCreate sets up the image loader, progress dialog, action bar, ads and adapter, and clears the
 * shared Global.gridItemsArray. If the device is online, it calls getImages, whose Retrofit
 * callback fills that list and attaches MyGridAdapter, which reads the list by index for every
 * cell. Tapping a cell sends the thumbnail's screen bounds and its position to PagerActivity. The
 * back key opens an exit dialog instead of closing the screen directly. Two interstitials are
 * used: this class's static one and Global's.
 */
package com.tornevio.sadq.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornevio.sadq.API.API;
import com.tornevio.sadq.R;
import com.tornevio.sadq.helper.ConnectionDetector;
import com.tornevio.sadq.helper.ConnectionHandler;
import com.tornevio.sadq.helper.Global;
import com.tornevio.sadq.helper.ImageUtil;
import com.tornevio.sadq.models.GridItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    GridView gridView;

    MyGridAdapter myGridAdapter;

    ConnectionDetector cd;

    /**
     * Static so requestNewInterstitial can be static; it is assigned in onCreate, and calling
     * requestNewInterstitial before that would throw NullPointerException.
     */
    public static InterstitialAd mInterstitialAd;
    private ActionBar mActionBar;

    ProgressDialog pDialog;


    /**
     * Loads a fresh ad into mInterstitialAd, both at startup and after each close, so an ad can be
     * ready for the next about tap.
     */
    public static void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")

                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Setup Image loader
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

        //Setup progress
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        // Not cancelable by the user, so only the getImages callbacks dismiss it.
        pDialog.setCancelable(false);
        //Setup Action Bar
        mActionBar = getSupportActionBar();
        // The title is cleared because the inflated custom view holding the about icon is shown in
        // its place.
        mActionBar.setTitle("");
        View mCustomView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.action_bar_icon, null);
        ImageView about = (ImageView) mCustomView.findViewById(R.id.action_about);
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is replaced on every tap; when the ad is closed it opens the About
                // screen and preloads the next ad.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Intent i = new Intent(MainActivity.this, AboutUsActivity.class);
                        startActivity(i);

                        requestNewInterstitial();

                    }
                });

                // With a loaded ad, the About screen opens only after the ad is closed; otherwise
                // it opens at once.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Intent i = new Intent(MainActivity.this, AboutUsActivity.class);
                    startActivity(i);


                    Global.mInterstitialAd.show();
                }
            }
        });


        //init Connection detector
        cd = new ConnectionDetector(getApplicationContext());

        //init Grid view
        gridView = (GridView) findViewById(R.id.grid_view);

        //init AdView
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Load ads into Banner Ads
        mAdView.loadAd(adRequest);

        //Setup and Load Interstitial Ad
        Global.mInterstitialAd = new InterstitialAd(this);
        // Global's interstitial is created and loaded separately from this class's static one; the
        // exit dialog and the fetch loop use Global's.
        Global.mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        Global.requestNewInterstitial();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        requestNewInterstitial();


        //init adapter
        myGridAdapter = new MyGridAdapter();

        //array used to keep grid items
        Global.gridItemsArray = new ArrayList<>();

        //fetch items
        if (cd.isConnectingToInternet()) {
            // Offline, the grid gets no adapter and only a toast is shown.
            getImages();
        } else {
            Toast.makeText(this, "Please check your internet connection and try again ", Toast.LENGTH_LONG).show();
        }


        //grid item clicked
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //get the image view
                ImageView imageView = (ImageView) view.findViewById(R.id.item_img);

                //init view pager activity
                Intent i2 = new Intent(MainActivity.this, PagerActivity.class);

                //get image item location
                int[] screenLocation = new int[2];
                // Screen bounds are passed as extras. For example, a 200x200 cell at x=40, y=300
                // sends left=40, top=300, width=200, height=200, plus the tapped index as
                // itemPosition.
                imageView.getLocationOnScreen(screenLocation);
                i2.putExtra("left", screenLocation[0])
                        .putExtra("top", screenLocation[1])
                        .putExtra("width", imageView.getWidth())
                        .putExtra("height", imageView.getHeight())
                        .putExtra("itemPosition", i);

                startActivity(i2);

            }
        });
    }

    //Grid view adapter
    public class MyGridAdapter extends BaseAdapter {

        /**
         * The application context is taken when the adapter is created and is used only to get the
         * layout inflater.
         */
        Context context = getApplicationContext();
        ImageView iv;
        TextView txt;

        @Override
        public int getCount() {
            // The count is read live from the shared list, so items added before setAdapter are
            // included.
            return (Global.gridItemsArray.size());

        }

        @Override
        public Object getItem(int i) {
            // Cells do not use getItem or getItemId; getView reads Global.gridItemsArray directly
            // by index.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each call inflates a new cell layout and does not reuse the view passed in.
            View v = inflater.inflate(R.layout.grid_item, viewGroup, false);

            GridItem item = Global.gridItemsArray.get(i);
            iv = (ImageView) v.findViewById(R.id.item_img);
            txt = (TextView) v.findViewById(R.id.item_txt);
            txt.setText(item.getTitle());

            ImageUtil.displayImage(iv, item.getImage(), null);

            return v;
        }
    }

    //Fetch Grid items
    private class GetItems extends AsyncTask<Void, Void, Void> {
        /**
         * Another way to load the items: a GET to the same endpoint through ConnectionHandler,
         * then hand-parsing the JSON array into GridItem objects; this field holds the raw
         * response text.
         */
        String myresponse;
        ProgressDialog pDialog;

        ConnectionHandler conn = new ConnectionHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Uses its own dialog, separate from the activity's pDialog.
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String request = "http://content-server.example/sadd/sadd_file.php";
            myresponse = conn.createConnection(request, "GET");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Exactly "[]" (an empty array) leads to the error toast; any other text is parsed as
            // a JSON array.
            if (!myresponse.equalsIgnoreCase("[]")) {

                //fill grid array items with data
                try {
                    JSONArray itemsArray = new JSONArray(myresponse);
                    for (int i = 0; i < itemsArray.length(); i++) {
                        // Each element is turned back into text and parsed as an object. A missing
                        // "image" or "title" throws JSONException, which ends the loop but keeps
                        // the items already added, and the adapter is still attached.
                        JSONObject itemObj = new JSONObject(itemsArray.get(i).toString());

                        GridItem gridItem = new GridItem();
                        gridItem.setImage(itemObj.getString("image"));
                        gridItem.setTitle(itemObj.getString("title"));
                        Global.mInterstitialAd.show();
                        Global.gridItemsArray.add(gridItem);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //display the data in the grid view
                gridView.setAdapter(myGridAdapter);
            } else {
                Toast.makeText(MainActivity.this, "server error please try again", Toast.LENGTH_SHORT).show();
            }
            pDialog.dismiss();
        }
    }

    public void getImages() {

        // Shown before the request; both onResponse and onFailure dismiss it.
        pDialog.show();

        Call<ArrayList<GridItem>> call = API.getImages();
        call.enqueue(new retrofit2.Callback<ArrayList<GridItem>>() {

            @Override
            public void onResponse(Call<ArrayList<GridItem>> call, Response<ArrayList<GridItem>> response) {
                pDialog.dismiss();


                // Only a 200 response with a non-null body fills the grid; any other code is only
                // logged, and the grid stays without an adapter.
                switch (response.code()) {
                    case (200):
                        if (response.body() != null) {
                            // Appends to the list that onCreate cleared, then attaches the adapter
                            // so getCount sees the new size.
                            Global.gridItemsArray.addAll(response.body());
                            gridView.setAdapter(myGridAdapter);

                        }
                        break;

                    default:
                        Log.d("error", "error");
                        break;
                }
            }

            @Override
            public void onFailure(Call<ArrayList<GridItem>> call, Throwable t) {
                pDialog.dismiss();


                // Network and conversion failures are only logged; the user sees no message.
                Log.d("errormessage", t.toString());

            }
        });
    }

    //exit dialog on back key
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the activity closes only if the dialog is
        // confirmed.
        boolean returnVal = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.exitByBackKey();
        } else
            returnVal = super.onKeyDown(keyCode, event);

        return returnVal;
    }

    protected void exitByBackKey() {

        // Asks whether to close the app: yes finishes the activity, "rate the app" opens the store
        // page, and no keeps the activity open.
        new AlertDialog.Builder(this)
                .setTitle("كلمات حزينة ومؤلمة")
                .setMessage("هل متأكد من اغلاق التطبيق؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                })
                .setNeutralButton("تقييم التطبيق", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The market: URI opens the store listing for this package; if no app
                        // handles it, ActivityNotFoundException is caught and a toast is shown.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        Global.mInterstitialAd.show();
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "Couldn´t launch Google Play", Toast.LENGTH_LONG).show();
                        }


                    }
                })
                .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Declining keeps the activity open and shows Global's interstitial.
                        Global.mInterstitialAd.show();

                    }
                }).show();

    }

}
