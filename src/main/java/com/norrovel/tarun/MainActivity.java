/*
 * Shows a list of articles kept in a local SQLite table through SQLController, keeps that table in
 * step with a web feed, and runs a rotating advert image above the list. Network calls go through
 * Retrofit's ImageDetailAPI.getFeed, which sends a SQL fragment as the "link" parameter. Each
 * success callback writes rows through dbcon and closes it; getDataFromDatabase and updateDisplay
 * then reload imgDetailList and imgAllDetailList and refresh the adapter. requestData asks for ids
 * above the largest stored server id, requestOlderData for ids below the smallest, refreshData
 * re-reads the newest ten, and requestLatestData takes the latest ten when nothing is stored.
 * Article images and some adverts are serialized as ImageAndId objects into the cache directory
 * for offline display, and a Timer started in onCreate rotates adverts until onDestroy cancels it.
 */
package com.norrovel.tarun;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ShareActionProvider;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.norrovel.tarun.adapter.ImageAdapter;
import com.norrovel.tarun.dbhelper.SQLController;
import com.norrovel.tarun.model.ImgDetail;
import com.norrovel.tarun.model.MySingleton;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    public static final String ENDPOINT = "http://www.appvendor.example";
    public static final String PHOTO_NAME_URL = "http://www.appvendor.example/app_wmo/get_all_products.php";
    public static final String PHOTO_BASE_URL = "http://www.appvendor.example/app_wmo/photos/";
    public static final String ADD_BASE_URL = "http://www.appvendor.example/app_wmo/Advts/";
    public static final int IMG_DET_KEY = 111;
    Bundle args;
    /**
     * Replaced with a new controller on every getDataFromDatabase call. The network callbacks open
     * it before writing and close it before reloading, so whether it is open depends on that
     * order.
     */
    SQLController dbcon;
    String[] allColumns;
    Toolbar toolbar;
    Fragment fragment;
    /**
     * Static, so every instance of this activity shares one cache, and each onCreate replaces it
     * with a new, empty one.
     */
    public static LruCache<Integer,Bitmap> imageCache;
    public int currentimageindex = 0;
    ListView lv ;
    public FrameLayout frameLayout;
    FragmentManager fragmentManager;
    String[] norrovel_tarun;
    int[] to;
    /**
     * Filled with two drawer labels by setGroupData.
     */
    ArrayList<String> groupItem = new ArrayList<>();
    /**
     * imgDetailList is the list handed to ImageAdapter and is filled from readData.
     * imgAllDetailList is filled from readForAllData and is the one scanned for the largest and
     * smallest server ids. Both are assigned only in onCreate, then cleared and refilled in place
     * by getDataFromDatabase.
     */
    List<ImgDetail> imgDetailList,imgAllDetailList;
    Button more, older;
    ProgressBar progressBar,pb;
    ImageLoader myImageLoader,mImageLoader;
    ImageView adImg;
    private ImageAdapter adapter;
    public static RequestQueue my_queue;
    private ShareActionProvider mShareActionProvider;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private ProgressBar mRegistrationProgressBar;
    private static final String TAG = "MainActivity";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Shared by both progress threads. It is only ever set from doWork, which returns 100, and it
     * is never reset, so the polling loop runs only on the first button click of the activity's
     * life.
     */
    private int mProgressStatus = 0;
    // index of the advert currently shown in the online slide show
    final int[] slideIndex = {0};

    /**
     * Created during construction on the main thread, so posts from the progress threads run on
     * the UI thread and may touch views.
     */
    private Handler mHandler = new Handler();

    public DrawerLayout drawerLayout;
    public NavigationView drawerList;
    private ActionBarDrawerToggle drawerListener;
    TimerTask task;
    Timer timer;
    /**
     * Added as an application interceptor by getOkHttpClient. Every response Retrofit sees carries
     * "Cache-Control: max-age=60", whatever the server sent.
     */
    private final static Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());
            return originalResponse.newBuilder()
                    .header("Cache-Control", "max-age=" + 60)
                    .build();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Get memory class of this device, exceeding this amount will throw an
        // OutOfMemory exception.
        final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = memClass / 8;
        adImg = (ImageView)findViewById(R.id.ivAd);
        // Static queue recreated on each onCreate.
        my_queue = Volley.newRequestQueue(this);
        imgDetailList = new ArrayList<>();
        imgAllDetailList = new ArrayList<>();
        // maxMemory is in bytes, so memClass is in kilobytes. With 256 MB available, memClass is
        // 262144 and cacheSize is 32768. This LruCache does not override sizeOf, so the limit is
        // compared against its default size of one per entry.
        imageCache = new LruCache<Integer, Bitmap>(cacheSize) ;

        setGroupData();
        // Sets the toolbar as action bar and creates drawerListener. This must run inside
        // onCreate, because onPostCreate and onConfigurationChanged call drawerListener without a
        // null check.
        initDrawer();
        lv = (ListView) findViewById(R.id.list);
        final LayoutInflater li = (LayoutInflater)getApplicationContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // The header holds the "more" button for newer articles. It is inflated without a parent
        // and attached to the list further down.
        final View v = li.inflate(R.layout.header, null);

        more = (Button)v.findViewById(R.id.buttonMore);
        progressBar = (ProgressBar)v.findViewById(R.id.progressBar1);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast only warns. The request below still runs, and its failure callback
                // brings the button back.
                if(!isOnline()){
                    Toast.makeText(MainActivity.this,"इंटरनेट कनेक्शन नाही..",Toast.LENGTH_LONG).show();

                }
                // This returns at once because the fetch is asynchronous. Closing dbcon here does
                // not block the callback, which reopens it before writing. With imgAllDetailList
                // empty, requestData falls back to requestLatestData.
                requestData(PHOTO_NAME_URL);
                dbcon.close();
                more.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // Worked trace on the first click: status is 0, so the loop sets it to 100, sleeps
                // 1 s, posts setProgress(100) and exits, then sleeps 2 s. On later clicks status
                // is already 100, so only the 2 s sleep runs. The bar is hidden again by
                // hideNewProgress from the request callback, not by this thread.
                new Thread(new Runnable() {
                    public void run() {
                        while (mProgressStatus < 100) {
                            mProgressStatus = doWork();

                            try {

                                Thread.sleep(1000);

                            }
                            catch (InterruptedException e) {

                                e.printStackTrace();
                            }

                            mHandler.post(new Runnable() {

                                public void run() {

                                    progressBar.setProgress(mProgressStatus);
                                }
                            });
                        }

                        if (mProgressStatus >= 100) {


                            try {

                                Thread.sleep(2000);
                            }
                            catch (InterruptedException e) {

                                e.printStackTrace();
                            }
                        }
                    }
                }).start();

            }
        });

        final View footerView = li.inflate(R.layout.footer, null);

        older = (Button)footerView.findViewById(R.id.buttonLoadOlder);
        pb = (ProgressBar)footerView.findViewById(R.id.progressBar2);
        older.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isOnline()){
                    Toast.makeText(MainActivity.this,"इंटरनेट कनेक्शन नाही..",Toast.LENGTH_LONG).show();

                }
                // Reloads both lists first, so requestOlderData computes the smallest server id
                // from what is stored at this moment.
                getDataFromDatabase();
                requestOlderData();

                dbcon.close();
                older.setVisibility(View.GONE);
                pb.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    public void run() {
                        while (mProgressStatus < 100) {
                            mProgressStatus = doWork();

                            try {

                                Thread.sleep(1000);

                            }
                            catch (InterruptedException e) {

                                e.printStackTrace();
                            }

                            mHandler.post(new Runnable() {

                                public void run() {

                                    pb.setProgress(mProgressStatus);
                                }
                            });
                        }

                        if (mProgressStatus >= 100) {

                            try {

                                Thread.sleep(2000);
                            }
                            catch (InterruptedException e) {

                                e.printStackTrace();
                            }
                        }
                    }
                }).start();

            }
        });

        // Headers and footers are added before setAdapter, which older platform versions require.
        // The header becomes list position 0, which onItemClick uses to tell it apart from article
        // rows.
        lv.addHeaderView(v);
        lv.addFooterView(footerView);
        // The adapter is bound to the imgDetailList instance. That is why getDataFromDatabase
        // refills that list in place instead of replacing it.
        adapter = new ImageAdapter(this,R.layout.list_item,imgDetailList);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(this);

        // This is the first getDataFromDatabase call, through updateDisplay. It also assigns
        // dbcon, which the button handlers and callbacks below use without a null check.
        updateDisplay();
        mRegistrationProgressBar = (ProgressBar) findViewById(R.id.progressBar3);
        // [START register_broadcast_receiver]
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mRegistrationProgressBar.setVisibility(View.GONE);
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences
                        .getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false);

            }
        };
        // [END register_broadcast_receiver]

        if(checkPlayServices()) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            // Reached only when checkPlayServices returned true. Otherwise an error dialog or
            // finish has already been triggered.
            startService(intent);

        }

        // Loads the stored rows so the branch below can test whether anything is stored yet.
        getDataFromDatabase();

        // isOnline also counts a connection that is still being set up, so the requests started
        // here can still end in their failure callbacks.
        if(isOnline()){
            showAd();
            mRegistrationProgressBar.setVisibility(View.VISIBLE);
            if(imgDetailList.isEmpty()){
                // requestLatestData hides the registration spinner from both of its callbacks.
                requestLatestData();
            }
            else{
                // refreshData only updates rows already stored and never hides the spinner, so it
                // is hidden right away here.
                refreshData(PHOTO_NAME_URL);
                mRegistrationProgressBar.setVisibility(View.GONE);

            }
        }
        else{

            // Shows only adverts cached earlier by loadAd. No network request is made on this
            // path.
            showAdOffline();
            Toast.makeText(MainActivity.this,"इंटरनेट कनेक्शन नाही..",Toast.LENGTH_LONG).show();
            mRegistrationProgressBar.setVisibility(View.GONE);
        }

        updateDisplay();
        Bundle extras = getIntent().getExtras();
        // With nothing stored, the load above asks for the newest articles (when online)
        if(extras != null && extras.containsKey("isNotification") && !imgAllDetailList.isEmpty()){
            // Reached when the activity was launched from a notification and rows are already
            // stored. It fetches ids above the largest stored one, on top of the refresh started
            // above.
            requestData(PHOTO_NAME_URL);
            dbcon.close();
        }

    }

    /**
     * Wraps the view changes in runOnUiThread so callers on any thread may use it. It restores the
     * footer's "older" button and hides its spinner.
     */
    private void hideOlderProgress() {
        runOnUiThread(new Runnable() {
            public void run()

            {
                pb.setVisibility(View.GONE);
                older.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Same as hideOlderProgress, but for the header's "more" button and its spinner.
     */
    private void hideNewProgress() {
        runOnUiThread(new Runnable() {
            public void run()

            {
                progressBar.setVisibility(View.GONE);
                more.setVisibility(View.VISIBLE);
            }
        });
    }




    /**
     * Runs when an intent reaches an already running instance. Unlike onCreate, a notification
     * intent here always fetches the latest ten, whether or not rows are stored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle extras = intent.getExtras();
        if(extras != null && extras.containsKey("isNotification")){
            requestLatestData();
            dbcon.close();
        }

    }

    /**
     * Reloads the rows when the user comes back from another activity, so changes made there
     * appear in the list.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        updateDisplay();
        adapter.notifyDataSetChanged();
        getDataFromDatabase();
    }

    /**
     * Fetches the ten highest server ids, unconditionally. It is used when nothing is stored yet
     * and as the fallback for requestData, requestOlderData and refreshData when imgAllDetailList
     * is empty.
     */
    public void requestLatestData(){
        RestAdapter adapter = new RestAdapter.Builder().setClient(new OkClient(getOkHttpClient()))
                .setEndpoint(ENDPOINT)
                .build();

        ImageDetailAPI api = adapter.create(ImageDetailAPI.class);

        // Sent unchanged as the "link" parameter, like the WHERE fragments built by the other
        // request methods.
        String query = "ORDER BY pid DESC LIMIT 10";
        Map<String, String> params = new HashMap<String, String>();
        params.put("link", query);
        api.getFeed(params, new Callback<List<ImgDetail>>() {
            @Override
            public void success(List<ImgDetail> imgDetails, retrofit.client.Response response) {
                hideRegiProgress();
                dbcon.open();
                hideNewProgress();
                hideOlderProgress();

                if (!imgDetails.isEmpty() && imgDetails.size() > 0) {


                    // Walks the response from last to first, so the last element is inserted
                    // first. Each item also starts an asynchronous image download through
                    // getImages, which may finish after the list has been redrawn.
                    for (int j=(imgDetails.size()-1);j>=0;j--) {
                        getImages(imgDetails.get(j).getPid(),imgDetails.get(j).getImage());
                            dbcon.insertData(imgDetails.get(j).getPid(),
                                    imgDetails.get(j).getName(),
                                    imgDetails.get(j).getImage(),
                                    imgDetails.get(j).getDescription(),
                                    imgDetails.get(j).getIsread(),
                                    imgDetails.get(j).getDel());
                    }
                }

                // dbcon must be closed here, because getDataFromDatabase replaces it with a new
                // controller.
                dbcon.close();
                getDataFromDatabase();
                updateDisplay();
            }

            // On failure nothing is written. The bars are hidden and the stored rows are shown
            // again.
            @Override
            public void failure(RetrofitError retrofitError) {
                Toast.makeText(MainActivity.this,"इंटरनेट कनेक्शन तपासा..",Toast.LENGTH_LONG).show();
                updateDisplay();
                hideRegiProgress();
                hideNewProgress();
                hideOlderProgress();
            }
        });
    }

    /**
     * Rotates adverts cached as "1.jpg", "2.jpg" and so on in the cache directory, one every 15 s,
     * starting at once.
     */
    private void showAdOffline(){
        // Bound to the main looper because the TimerTask runs on the Timer's own thread and must
        // not touch adImg.
        final Handler mHandler = new Handler(Looper.getMainLooper());
        final int[] offlineAdIndex = {1};

        final Runnable mUpdateResults = new Runnable() {
            public void run() {

                ImageAndId imd=null;
                try {
                    // A missing or unreadable file throws, so the exception is caught, imd stays
                    // null, and the previously shown image is left in place.
                    File file = new File(getCacheDir(),(offlineAdIndex[0]) + ".jpg");
                    if(file.exists()){
                    }
                    FileInputStream fileInput=new FileInputStream(file);
                    ObjectInputStream objectInput = new ObjectInputStream(fileInput);
                    imd = (ImageAndId) objectInput.readObject();
                    objectInput.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The index advances even when loading failed, so gaps in the numbering are
                // skipped instead of stalling the rotation.
                offlineAdIndex[0]++;
                if(imd != null) {
                    Bitmap bmp = BitmapFactory.decodeByteArray(imd.getImage(), 0, imd.getImage().length);
                    adImg.setImageBitmap(bmp);
                }

            }
        };

        int delay = 0;

        int period = 15000;
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask()
        {
            public void run()
            {
                mHandler.post(mUpdateResults);

                // Checked on the timer thread when the counter reaches 7, so the rotation cycles
                // through files 1 to 6.
                if(offlineAdIndex[0] == 7){
                    offlineAdIndex[0] = 1;
                }

            }
        }, delay, period);
    }

    /**
     * Loads advert number slideIndex from the server every 15 s, starting at once. The counter
     * keeps rising until a failed load resets it to 0 in loadAd.
     */
    private void showAd() {

        // Created from onCreate on the main thread, so the posted runnable can update views.
        final Handler mHandler = new Handler();

        final Runnable mUpdateResults = new Runnable() {
            public void run() {

                // Reads slideIndex when the runnable runs on the main thread, not when it was
                // posted.
                AnimateandSlideShow(slideIndex[0]);

            }
        };

        int delay = 0;

        period = 15000;
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask()
        {
            public void run()
            {
                mHandler.post(mUpdateResults);

                // Incremented on the timer thread after posting, so the next tick asks for the
                // next advert number.
                slideIndex[0]++;

            }
        }, delay, period);

    }

     /**
      * Set only by showAd, to the 15 s rotation period.
      */
     int period;
    private void AnimateandSlideShow(int icnt) {

        // Fetches advert number icnt into adImg. The caching and error handling live in loadAd.
        loadAd(icnt);
        TranslateAnimation animation = new TranslateAnimation(0.0f, 400.0f,
                0.0f, 0.0f);
        animation.setDuration(5000);
        animation.setRepeatCount(5);
        animation.setRepeatMode(Animation.REVERSE);

    }

    /**
     * Builds the advert URL from the number, so icnt 3 requests ADD_BASE_URL followed by "3.jpg".
     * The Volley ImageLoader comes from MySingleton.
     */
    private void loadAd(int icnt){

        myImageLoader = MySingleton.getInstance(MainActivity.this).getImageLoader();

        myImageLoader.get(ADD_BASE_URL + icnt + ".jpg", new ImageLoader.ImageListener() {
            // Volley calls this at once with a null bitmap when the image is not in its memory
            // cache, and again with the bitmap when it arrives. That is why bitmap is checked for
            // null.
            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                if(slideIndex[0] >5){

                }
                Bitmap bitmap = imageContainer.getBitmap();
                Animation aniSlideEnter = AnimationUtils.loadAnimation(MainActivity.this, R.anim.right_to_left);
                if( bitmap !=null) {
                    // only the first two adverts are cached for offline display
                    if(slideIndex[0] == 1 || slideIndex[0] == 2){
                        // The file name and pid come from slideIndex as it is when the callback
                        // runs, not from icnt. Quality 100 keeps the advert's full JPEG quality,
                        // unlike the 15 used for article images.
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] byteArray = stream.toByteArray();

                        ImageAndId imd = new ImageAndId();
                        imd.setPid(slideIndex[0]);
                        imd.setImage(byteArray);
                        try
                        {
                            File file = new File(getApplicationContext().getCacheDir(), slideIndex[0] + ".jpg");
                            FileOutputStream outputStream = new FileOutputStream(file);
                            // What is written is a serialized ImageAndId, not a plain JPEG,
                            // despite the ".jpg" name. showAdOffline therefore reads it back with
                            // ObjectInputStream and decodes the byte array.
                            ObjectOutputStream oos=new ObjectOutputStream(outputStream);
                            oos.writeObject(imd);
                            oos.close();
                        }
                        catch(IOException e)
                        {
                            e.printStackTrace();
                        }
                    }

                }
                // This also runs for the first, null-bitmap call, which blanks the view until the
                // real image arrives.
                adImg.setVisibility(View.VISIBLE);
                adImg.setImageBitmap(bitmap);

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // A failed load, such as the number past the last advert on the server, hides the
                // view and restarts the rotation from advert 0 on the next tick.
                adImg.setVisibility(View.GONE);
                slideIndex[0] = 0;

            }
        });

    }

    /**
     * Pages backwards. It finds the smallest stored server id and requests the ten ids below it,
     * falling back to requestLatestData when nothing is stored.
     */
    private void requestOlderData(){
        RestAdapter adapter = new RestAdapter.Builder().setClient(new OkClient(getOkHttpClient()))
                .setEndpoint(ENDPOINT)
                .build();

        ImageDetailAPI api = adapter.create(ImageDetailAPI.class);
        final int[] smallest = {0};
        if(!imgAllDetailList.isEmpty()){

            // Seeded from the first row, then lowered by the loop, so the result is the true
            // minimum even when ids are out of order.
            smallest[0] = imgAllDetailList.get(0).getWebpid();

            for(int k=0;k<imgAllDetailList.size();k++){



                if(imgAllDetailList.get(k).getWebpid() < smallest[0]){
                    smallest[0] = imgAllDetailList.get(k).getWebpid();

                }
            }
            // With smallest 50 this sends "WHERE pid <50 AND pid > 40", which selects server ids
            // 41 to 49.
            String query = "WHERE pid <" + String.valueOf(smallest[0]) + " AND pid > " + String.valueOf(smallest[0] -10);

            Map<String, String> params = new HashMap<String, String>();
            params.put("link", query);
            api.getFeed(params, new Callback<List<ImgDetail>>() {
                @Override
                public void success(List<ImgDetail> imgDetails, retrofit.client.Response response) {
                    hideOlderProgress();
                    dbcon.open();

                    // Rows the server marks with del == 1 are rewritten in place. The loop
                    // compares each returned pid with the webpid of every displayed row, so its
                    // cost grows with the product of both list sizes.
                    if(!imgDetailList.isEmpty()) {

                        for (int i = 0; i < imgDetails.size(); i++) {

                            for (int j = 0; j < imgDetailList.size(); j++) {


                                if (imgDetails.get(i).getPid() == imgDetailList.get(j).getWebpid() && imgDetails.get(i).getDel() == 1) {


                                    // Passes the local row's own pid and keeps its isread flag, so
                                    // a read mark survives the server's update of name, image,
                                    // description and del.
                                    dbcon.updateData(imgDetailList.get(j).getPid(),
                                            imgDetails.get(i).getPid(),
                                            imgDetails.get(i).getName(),
                                            imgDetails.get(i).getImage(),
                                            imgDetails.get(i).getDescription(),
                                            imgDetailList.get(j).getIsread(),
                                            imgDetails.get(i).getDel());


                                }
                            }

                        }

                    }

                    // Walks the response from last to first. Ids below the old minimum are new and
                    // get inserted along with an image download; anything else updates the row
                    // keyed by the server pid.
                    for (int j=(imgDetails.size()-1);j>=0;j--) {

                            if(imgDetails.get(j).getPid() < smallest[0]) {
                                getImages(imgDetails.get(j).getPid(), imgDetails.get(j).getImage());
                                dbcon.insertData(imgDetails.get(j).getPid(),
                                        imgDetails.get(j).getName(),
                                        imgDetails.get(j).getImage(),
                                        imgDetails.get(j).getDescription(),
                                        imgDetails.get(j).getIsread(),
                                        imgDetails.get(j).getDel());
                            }
                            else{
                                dbcon.updateData(imgDetails.get(j).getPid(),
                                        imgDetails.get(j).getPid(),
                                        imgDetails.get(j).getName(),
                                        imgDetails.get(j).getImage(),
                                        imgDetails.get(j).getDescription(),
                                        imgDetails.get(j).getIsread(),
                                        imgDetails.get(j).getDel());
                            }

                    }

                    dbcon.close();
                    getDataFromDatabase();
                    updateDisplay();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Toast.makeText(MainActivity.this,"इंटरनेट कनेक्शन तपासा..",Toast.LENGTH_LONG).show();
                    hideOlderProgress();
                    updateDisplay();
                }
            });
        }
        else{
            // With nothing stored, there is no minimum to page from.
            requestLatestData();
        }

    }

    /**
     * Rebuilds both in-memory lists from the database. Callers rely on it to assign a fresh dbcon
     * as a side effect.
     */
    private void getDataFromDatabase(){
        imgDetailList.clear();
        imgAllDetailList.clear();
        dbcon = new SQLController(this);
        dbcon.open();
        Cursor cursor = dbcon.readData();
        Cursor cursorAll = dbcon.readForAllData();
        // The controller is closed before the cursors are walked. Both cursors are closed at the
        // end in every case.
        dbcon.close();

        if (cursor.moveToFirst()) {
            do {
                ImgDetail imd = new ImgDetail();
                // Columns are read by position: 0 local pid, 1 server id, 2 name, 3 image, 4
                // description, 5 isread. A null or non-numeric value in an integer column throws
                // NumberFormatException.
                imd.setPid(Integer.parseInt(cursor.getString(0)));
                imd.setWebpid(Integer.parseInt(cursor.getString(1)));
                imd.setName(cursor.getString(2));
                imd.setImage(cursor.getString(3));
                imd.setDescription(cursor.getString(4));
                imd.setIsread(Integer.parseInt(cursor.getString(5)));

                imgDetailList.add(imd);

            } while (cursor.moveToNext());
        }
        if (cursorAll.moveToFirst()) {
            do {
                ImgDetail imd = new ImgDetail();
                imd.setPid(Integer.parseInt(cursorAll.getString(0)));
                imd.setWebpid(Integer.parseInt(cursorAll.getString(1)));
                imd.setName(cursorAll.getString(2));
                imd.setImage(cursorAll.getString(3));
                imd.setDescription(cursorAll.getString(4));
                imd.setIsread(Integer.parseInt(cursorAll.getString(5)));

                imgAllDetailList.add(imd);

            } while (cursorAll.moveToNext());
        }
        cursor.close();
        cursorAll.close();
    }

    @Override
    protected void onResume() {
        // Paired with the unregister in onPause, so the receiver is active only while the activity
        // is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        // Cancels whichever advert timer onCreate started. Only one of showAd and showAdOffline
        // runs per instance, so one cancel stops the rotation.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Returns true only when Play services report SUCCESS. A recoverable problem shows the system
     * dialog with request code 9000; any other result finishes the activity. Both of those return
     * false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /** Do some sample work */
    private int doWork() {
        // Always 100, which ends the progress loops in onCreate after their first pass.
        return 100;
    }

    /**
     * Position 0 opens AboutUs and position 3 finishes the activity. Positions 1 and 2 and any
     * other value do nothing but close the drawer.
     */
    private void displayView(int position) {
        switch (position) {
            case 0:
                 Intent aboutIntent = new Intent(this,AboutUs.class);
                 startActivity(aboutIntent);
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                finish();
                break;
        }
        drawerLayout.closeDrawer(drawerList);
    }

    /**
     * Wires the NavigationView's item handler and the hamburger toggle to the toolbar. If toolbar2
     * is missing, the toggle is built with a null toolbar.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    void initDrawer() {
        drawerList = (NavigationView) findViewById(R.id.drawerList);

        setupDrawerContent(drawerList);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar2);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // The overridden open and close hooks do nothing.
        drawerListener = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {

            }

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {

            }
        };
        // The toggle must be registered as the drawer's listener to keep its icon state in step as
        // the drawer slides.
        drawerLayout.setDrawerListener(drawerListener);
    }
    private void setupDrawerContent(NavigationView drawerList) {
        drawerList.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                selectDrawerItem(menuItem);
                return true;
            }
        });
    }

    /**
     * Only two menu ids start an activity. Every selected item, including unhandled ones, is still
     * checked, becomes the screen title and closes the drawers.
     */
    public void selectDrawerItem(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case R.id.nav_first_fragment:
                Intent aboutIntent = new Intent(this,AboutUs.class);
                startActivity(aboutIntent);
                break;
            case R.id.nav_seven_fragment:
                Intent smparkIntent = new Intent(this,Smpark.class);
                startActivity(smparkIntent);
                break;

            default:
                break;
        }
        menuItem.setChecked(true);
        setTitle(menuItem.getTitle());
        drawerLayout.closeDrawers();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Called after the restored state is applied, so the toggle icon matches whether the
        // drawer was left open.
        drawerListener.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
         super.onConfigurationChanged(newConfig);

        // Forwarded so the toggle can redraw its icon after a rotation or other configuration
        // change.
        drawerListener.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        // The two ids are checked independently, and both branches fall through to the same
        // return.
        if(id == R.id.creators){
            Intent intent = new Intent(MainActivity.this, AboutCreators.class);
            startActivity(intent);
        }
        if(id == R.id.app_share){

            // Shares a fixed text with the store link through the system chooser, as plain text.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "मराठा तरुण मासिकाचे एंड्रॉइड ऍप डाऊनलोड करण्यासाठी येथे जा :\n" +

                    "https://play.google.com/store/apps/details?id=com.norrovel.tarun\n" +

                    "--------------------------------------------------\n" +

                    "http://www.magazine-site.example\n\n" +

                    "Application Developed By Sample Software Studio\n" +

                    "http://www.appvendor.example");
            sendIntent.setType("text/plain");

            startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share_with)));
        }
        // Returns false for every item, including the two it handled, so the item is never
        // reported as consumed here.
        return false;
    }

    /**
     * Pages forwards. It finds the largest stored server id and requests the next ids above it.
     * The uri argument is not used.
     */
    public void requestData(String uri) {
        RestAdapter adapter = new RestAdapter.Builder().setClient(new OkClient(getOkHttpClient()))
                .setEndpoint(ENDPOINT)
                .build();

        ImageDetailAPI api = adapter.create(ImageDetailAPI.class);
        final int[] largest = {0};
        // largest starts at 0, so only positive server ids can raise it.
        if (!imgAllDetailList.isEmpty()) {

            for (int k = 0; k < imgAllDetailList.size(); k++) {


                if (imgAllDetailList.get(k).getWebpid() > largest[0]) {
                    largest[0] = imgAllDetailList.get(k).getWebpid();

                }
            }
        }
        else{
            // With nothing stored there is no maximum, so it fetches the latest ten instead and
            // skips the query below.
            requestLatestData();
            return;
        }
            // With largest 50 this sends "WHERE pid > 50 AND pid < 60", which selects server ids
            // 51 to 59.
            String query = "WHERE pid > " + String.valueOf(largest[0]) + " AND pid < " + String.valueOf(largest[0] + 10);

            Map<String, String> params = new HashMap<String, String>();
            params.put("link", query);
            api.getFeed(params, new Callback<List<ImgDetail>>() {
                @Override
                public void success(List<ImgDetail> imgDetails, retrofit.client.Response response) {
                    hideNewProgress();
                    dbcon.open();
                    // Same deletion pass as in requestOlderData: matching rows marked del == 1
                    // take the server's fields but keep their local pid and isread.
                    if (!imgDetailList.isEmpty()) {

                        for (int i = 0; i < imgDetails.size(); i++) {

                            for (int j = 0; j < imgDetailList.size(); j++) {


                                if (imgDetails.get(i).getPid() == imgDetailList.get(j).getWebpid() && imgDetails.get(i).getDel() == 1) {


                                    dbcon.updateData(imgDetailList.get(j).getPid(),
                                            imgDetails.get(i).getPid(),
                                            imgDetails.get(i).getName(),
                                            imgDetails.get(i).getImage(),
                                            imgDetails.get(i).getDescription(),
                                            imgDetailList.get(j).getIsread(),
                                            imgDetails.get(i).getDel());


                                }
                            }

                        }

                    }

                    // Ids above the old maximum are inserted along with an image download, and the
                    // rest update by server pid. The two branches differ only in order: forward
                    // when imgDetailList has rows, backward when it is empty.
                    if (!imgDetailList.isEmpty()) {
                        for (int j=0;j<imgDetails.size();j++) {
                            if(imgDetails.get(j).getPid() > largest[0]) {
                                getImages(imgDetails.get(j).getPid(), imgDetails.get(j).getImage());
                                dbcon.insertData(imgDetails.get(j).getPid(),
                                        imgDetails.get(j).getName(),
                                        imgDetails.get(j).getImage(),
                                        imgDetails.get(j).getDescription(),
                                        imgDetails.get(j).getIsread(),
                                        imgDetails.get(j).getDel());
                            }
                            else{
                                dbcon.updateData(imgDetails.get(j).getPid(),
                                        imgDetails.get(j).getPid(),
                                        imgDetails.get(j).getName(),
                                        imgDetails.get(j).getImage(),
                                        imgDetails.get(j).getDescription(),
                                        imgDetails.get(j).getIsread(),
                                        imgDetails.get(j).getDel());
                            }
                        }

                    } else {
                        for (int j=(imgDetails.size()-1);j>=0;j--) {
                            if(imgDetails.get(j).getPid() > largest[0]) {

                                getImages(imgDetails.get(j).getPid(), imgDetails.get(j).getImage());

                                dbcon.insertData(imgDetails.get(j).getPid(),
                                        imgDetails.get(j).getName(),
                                        imgDetails.get(j).getImage(),
                                        imgDetails.get(j).getDescription(),
                                        imgDetails.get(j).getIsread(),
                                        imgDetails.get(j).getDel());
                            }
                            else{
                                dbcon.updateData(imgDetails.get(j).getPid(),
                                        imgDetails.get(j).getPid(),
                                        imgDetails.get(j).getName(),
                                        imgDetails.get(j).getImage(),
                                        imgDetails.get(j).getDescription(),
                                        imgDetails.get(j).getIsread(),
                                        imgDetails.get(j).getDel());
                            }
                        }

                    }
                    dbcon.close();
                    getDataFromDatabase();
                    updateDisplay();

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // Restores the "more" button and reloads the stored rows. Nothing is written.
                    hideNewProgress();
                    updateDisplay();
                    Toast.makeText(MainActivity.this, "इंटरनेट कनेक्शन तपासा..", Toast.LENGTH_LONG).show();
                }
            });

    }

    /**
     * Hides the registration spinner on the UI thread. It can be called from any thread.
     */
    private void hideRegiProgress() {
        runOnUiThread(new Runnable() {
            public void run()

            {

                mRegistrationProgressBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Downloads an article image and stores it in the cache directory under the image name, as a
     * serialized ImageAndId holding the pid and the compressed bytes. Download errors are ignored.
     */
    public void getImages(final int pid, final String image) {
        String imgUrl = PHOTO_BASE_URL + image;
        mImageLoader = MySingleton.getInstance(getApplicationContext()).getImageLoader();
        mImageLoader.get(imgUrl, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                Bitmap bitmap = imageContainer.getBitmap();
                // Skips Volley's immediate null-bitmap call, so only the real response is written.
                if (bitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Quality 15 trades detail for a small file, since every stored article gets
                    // one.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 15, stream);
                    byte[] byteArray = stream.toByteArray();

                    ImageAndId imd = new ImageAndId();
                    imd.setPid(pid);
                    imd.setImage(byteArray);
                    try {
                        File cacheDir = getApplicationContext().getCacheDir();
                        File file = new File(cacheDir, image);
                        // The image name comes from the server. A name that resolves outside the
                        // cache directory, such as one starting with "../", is not written at all.
                        if (!isInsideDir(cacheDir, file)) {
                            return;
                        }
                        FileOutputStream outputStream = new FileOutputStream(file);
                        ObjectOutputStream oos = new ObjectOutputStream(outputStream);
                        oos.writeObject(imd);
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {


            }
        });
    }

    /**
     * Appending the separator stops a sibling such as "cache2" from matching "cache". Example:
     * with base /d/cache, the file /d/cache/a.jpg passes, while /d/cache/../a.jpg resolves to
     * /d/a.jpg and fails.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Re-reads the newest stored ids so that edits and del flags from the server are applied. It
     * only updates, never inserts or downloads images, and starts with getDataFromDatabase so that
     * largest is computed from current rows.
     */
    public void refreshData(String uri) {
        getDataFromDatabase();
        RestAdapter adapter = new RestAdapter.Builder().setClient(new OkClient(getOkHttpClient()))
                .setEndpoint(ENDPOINT)
                .build();

        ImageDetailAPI api = adapter.create(ImageDetailAPI.class);
        final int[] largest = {0};

        if (!imgAllDetailList.isEmpty()) {

            for (int k = 0; k < imgAllDetailList.size(); k++) {


                if (imgAllDetailList.get(k).getWebpid() > largest[0]) {
                    largest[0] = imgAllDetailList.get(k).getWebpid();

                }
            }
            // With largest 50 this sends "WHERE pid <= 50 AND pid > 40", which selects ids 41 to
            // 50.
            String query = "WHERE pid <= " + String.valueOf(largest[0]) + " AND pid > " + String.valueOf(largest[0] -10);

            Map<String, String> params = new HashMap<String, String>();
            params.put("link", query);
            api.getFeed(params, new Callback<List<ImgDetail>>() {
                @Override
                public void success(List<ImgDetail> imgDetails, retrofit.client.Response response) {
                    dbcon.open();
                    // Both branches make the same updates. Only the order in which the response is
                    // walked differs: forward with ten or more rows stored, backward otherwise.
                    if (imgAllDetailList.size() >= 10) {

                        for (int i = 0; i < imgDetails.size(); i++) {

                            for (int j = 0; j < imgAllDetailList.size(); j++) {

                                // Each server row is matched to the stored row with the same
                                // server id. The local pid and isread are kept, as in the other
                                // update loops.
                                if (imgDetails.get(i).getPid() == imgAllDetailList.get(j).getWebpid() && imgDetails.get(i).getPid() > (largest[0]-10)) {
                                    dbcon.updateData(imgAllDetailList.get(j).getPid(),
                                            imgDetails.get(i).getPid(),
                                            imgDetails.get(i).getName(),
                                            imgDetails.get(i).getImage(),
                                            imgDetails.get(i).getDescription(),
                                            imgAllDetailList.get(j).getIsread(),
                                            imgDetails.get(i).getDel());
                                }
                            }

                        }

                    }
                    else {
                        for (int i = (imgDetails.size()-1); i >= 0; i--) {

                            for (int j = 0; j < imgAllDetailList.size(); j++) {

                                if (imgDetails.get(i).getPid() == imgAllDetailList.get(j).getWebpid() && imgDetails.get(i).getPid() > (largest[0]-10)) {
                                    dbcon.updateData(imgAllDetailList.get(j).getPid(),
                                            imgDetails.get(i).getPid(),
                                            imgDetails.get(i).getName(),
                                            imgDetails.get(i).getImage(),
                                            imgDetails.get(i).getDescription(),
                                            imgAllDetailList.get(j).getIsread(),
                                            imgDetails.get(i).getDel());
                                }
                            }

                        }
                    }
                    // Logs the largest stored server id used for the query.
                    Log.i("Largest",String.valueOf(largest[0]));
                    dbcon.close();

                    updateDisplay();

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Toast.makeText(MainActivity.this, "इंटरनेट कनेक्शन तपासा..", Toast.LENGTH_LONG).show();
                    updateDisplay();
                }

            });

        }
        else{
            requestLatestData();
        }

    }

    /**
     * Reloads the rows and notifies the adapter. Any exception, including a parse failure in
     * getDataFromDatabase, is swallowed, so the list simply keeps its previous contents.
     */
    protected void updateDisplay(){
        try{
            getDataFromDatabase();
            adapter.notifyDataSetChanged();}
        catch(Exception e){

        }
    }


    /**
     * Checks only the active network's state, not whether the server is reachable. Returns false
     * when no network is active.
     */
    protected boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Adds two drawer labels to groupItem on each call. onCreate calls it once.
     */
    public void setGroupData() {
        groupItem.add("आमच्याविषयी");
        groupItem.add("संपर्क");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the header row takes displayView; an article row opens its article as a tap does
        if (position < lv.getHeaderViewsCount()) {
            // With the one header added in onCreate, getHeaderViewsCount is 1, so only position 0
            // reaches displayView, which opens AboutUs.
            displayView(position);
        } else {
            view.performClick();
        }
    }

    /**
     * Builds a new client on every call, so requests share no connection pool between calls. Each
     * client carries the Cache-Control rewriting interceptor.
     */
    @NonNull
    private OkHttpClient getOkHttpClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.interceptors().add(REWRITE_CACHE_CONTROL_INTERCEPTOR);
        return okHttpClient;
    }
}
