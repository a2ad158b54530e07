/*
 * Shows the list of songs already saved on the device, loaded through Util into a
 * ListRingtonesAdapter, and keeps a single static MediaPlayer that is stopped whenever the
 * activity stops. Ad settings live in PubActivity's static fields: onCreate fills them from string
 * resources, then a one-time CheckPopup task tests the connection, downloads a remote XML file and
 * may overwrite them before calling PubActivity.popup. When the show_ads resource is true, a
 * banner and an interstitial are loaded with whichever ad IDs are stored at that moment. The song
 * list is rebuilt on every resume.
 */
package com.dramelor.chilat_hazina;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dramelor.chilat_hazina.adapters.ListRingtonesAdapter;
import com.dramelor.chilat_hazina.direct.SongInfo;
import com.dramelor.chilat_hazina.start.AnalyticsApplication;
import com.dramelor.chilat_hazina.start.HandleXML;
import com.dramelor.chilat_hazina.start.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class MainActivity extends Activity {
    private static final int QUIT = 2;
    private static final int PREFERENCES = 1;
    private static boolean adsIsShow = false;

    /**
     * One player is shared by every instance of this activity for the whole process; onStop stops
     * it if it is playing.
     */
    public static MediaPlayer mp = new MediaPlayer(); // Declare objet MediaPlayer pour la lecture

    // Liste des morceaux
    private ArrayList<SongInfo> listSong = new ArrayList<SongInfo>();
    /**
     * Supplies the song list through getAllSong each time refreshList runs.
     */
    private Util util = new Util(); //Utilitare
    private ListView listView; // Layout pour aficher la liste
    private ListRingtonesAdapter adapter; //Adapter de la liste
    private AdView adView;
    // Objet pour les pubs
    private InterstitialAd interstitialAd;


    private static int touchScreen = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Garder l'écran allumé
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Resource defaults are stored before the connection check and ads() run, so the menu
        // links and ad IDs are never null; CheckPopup may replace them later with remote values.
        PubActivity.link_google_play = getString(R.string.other_app);
        PubActivity.link_about = getString(R.string.package_app);
        PubActivity.admob_ban = getString(R.string.admob_banniere_id);
        PubActivity.admob_inter = getString(R.string.admob_interstitiel_id);

        // Analytics Application
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // Sends an analytics event hit each time the activity is created.
        mTracker.send(new HitBuilders.EventBuilder().build());

        // Change la couleur de status bar si la version Android >= Lolipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_primary_dark));
        }

        // Afficher la liste des morceaux
        listView = findViewById(R.id.list);

        // onResume always follows onCreate, so on launch the list is built here and then rebuilt
        // in onResume.
        refreshList();


        // Popup de pub
        if (getResources().getBoolean(R.bool.show_pub) && !PubActivity.cnxIsShow) {
            PubActivity.cnxIsShow = true;
            new CheckPopup().execute();
        }

        // Ads pour la banniere
        if (getResources().getBoolean(R.bool.show_ads)) {
            // AsyncTask.onPostExecute cannot run until onCreate returns, so on first launch the
            // interstitial and banner use the resource IDs; remote IDs only reach activities
            // created later.
            ads();

            adView = new AdView(this);
            adView.setAdUnitId(PubActivity.admob_ban);
            // SMART_BANNER lets the ad library size the banner to the screen width.
            adView.setAdSize(AdSize.SMART_BANNER);
            LinearLayout layout = findViewById(R.id.layout_ads);
            layout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        switch (id) {
            case R.id.action_about:
                // Ouvrir le lien "about"
                String appUrl = PubActivity.link_about;
                Intent intentAbout = new Intent(Intent.ACTION_VIEW);
                intentAbout.setData(Uri.parse(appUrl));
                PackageManager pm = getPackageManager();
                // Starts the VIEW intent only if some installed activity can handle the URL,
                // because startActivity would otherwise throw ActivityNotFoundException; a toast
                // is shown instead.
                if (pm.queryIntentActivities(intentAbout, 0).size() > 0) {
                    startActivity(intentAbout);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.action_action_other_apps:
                // Ouvrir le lien vers les autres applications
                String appsUrl = PubActivity.link_google_play;
                Intent intentApps = new Intent(Intent.ACTION_VIEW);
                intentApps.setData(Uri.parse(appsUrl));
                PackageManager pmApps = getPackageManager();
                if (pmApps.queryIntentActivities(intentApps, 0).size() > 0) {
                    startActivity(intentApps);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.action_favorite:
                // Start the FavoritesActivity...
                Intent intent = new Intent(this, FavoritesActivity.class);
                startActivity(intent);
                return true;
            default:

                // Any other item id is left to the default Activity handling.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adView stays null when show_ads is false, so each lifecycle call checks for it first.
        if (adView != null) {
            adView.resume();
        }
        // Rafraichir la liste
        refreshList();
    }

    @Override
    protected void onPause() {
        // Banner activity is paused before the activity itself pauses.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }


    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();


    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the activity becomes visible. popup returns early until CheckPopup has
        // stored a pub_html and a package or link. After that, the counter starting at 3 advances
        // on each call, and the ad opens only when it divides evenly by pub_show_number; with a
        // value of 2, the first call (3) is skipped and the next call (4) shows it.
        new PubActivity().popup(this);
    }

    /**
     * Arrêter la lecture en cours.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Playback does not continue once the activity is no longer visible.
        if (mp.isPlaying()) {
            mp.stop();
        }

    }

    /**
     * raffraichir la liste qui auront déja été téléchargé
     */
    private void refreshList() {
        // Populate the list, through the adapter
        listSong = util.getAllSong(this);
        // A new adapter is created from the freshly read list on each refresh instead of updating
        // the old one.
        adapter = new ListRingtonesAdapter(this, R.layout.listelement, listSong, false, this);
        listView.setAdapter(adapter);
        // Rafraichir la liste
        adapter.notifyDataSetChanged();

    }

    /**
     * Ads
     */
    private void ads() {
        // Once an interstitial has been shown, PubActivity.adsIsShow stays true, and later calls
        // from any instance skip loading another.
        if (!PubActivity.adsIsShow) {
            // Create the interstitial.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(PubActivity.admob_inter);

            // Create ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Begin loading your interstitial.
            interstitialAd.loadAd(adRequest);

            // Set the AdListener.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The ad is shown as soon as it loads, and the flag is set only after showing
                    // it, so a load that fails leaves the next ads() call free to try again.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        PubActivity.adsIsShow = true;
                    }
                }

                // Load failures are ignored; adsIsShow stays false.
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

            });
        }

    }

    /**
     * Declared as an inner class so it can call the activity's getString and getSystemService,
     * both from the background thread and in onPostExecute.
     */
    public class CheckPopup extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // With no active network, the HTTP test is skipped and PubActivity.connected keeps its
            // previous value, which starts as false.
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                HttpURLConnection urlc = null;
                try {
                    URL url = new URL(getString(R.string.link_test_cnx));
                    urlc = (HttpURLConnection) url.openConnection();
                    // A 300 ms connect timeout makes a slow network throw IOException, which
                    // counts as not connected; no read timeout is set.
                    urlc.setConnectTimeout(300);
                    urlc.connect();
                    // Only an HTTP 200 response counts as connected; any other code, such as a
                    // redirect, sets connected to false.
                    if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        PubActivity.connected = true;
                    } else {
                        PubActivity.connected = false;
                    }
                } catch (MalformedURLException e) {
                    PubActivity.connected = false;
                } catch (IOException e) {
                    PubActivity.connected = false;
                } finally {
                    // The connection is released whether the test succeeded or threw.
                    if (urlc != null) {
                        urlc.disconnect();
                    }
                }
            }
            return null;
        }

        /**
         * <p>Runs on the UI thread after {@link #doInBackground}. The
         * specified result is the value returned by {@link #doInBackground}.</p>
         * <p/>
         * <p>This method won't be invoked if the task was cancelled.</p>
         *
         * @param result The result of the operation computed by {@link #doInBackground}.
         * @see #onPreExecute
         * @see #doInBackground
         * @see #onCancelled(Object)
         */
        @Override
        protected void onPostExecute(Void result) {

            // Runs on the UI thread after the background test finishes; the remote XML is
            // processed only when the test passed.
            if (PubActivity.connected) {
                // Download the XML file
                HandleXML obj = new HandleXML(getString(R.string.link_file_info));
                obj.fetchXML();
                // Attendre que la tache de telechargement finie
                while (obj.parsingComplete) ;


                PubActivity.pub_show = obj.getPubShow();
                // The remaining remote fields are copied only when pub_show is the exact string
                // "true".
                if (PubActivity.pub_show.equals("true")) {
                    PubActivity.link_google_play = obj.getLinkGooglePlay();
                    PubActivity.link_about = obj.getLinkAbout();
                    PubActivity.admob_ban = obj.getAdmobBan();
                    PubActivity.admob_inter = obj.getAdmobInter();
                    PubActivity.pub_html = obj.getPubHtml();
                    PubActivity.pub_hcha = obj.getPubHcha();
                    PubActivity.pub_link = obj.getPubLink();
                    PubActivity.pub_package = obj.getPubPackage();
                    // The remote count must be an integer string; surrounding spaces are removed
                    // before parsing.
                    PubActivity.pub_show_number = Integer.parseInt(obj.getPubShowNumber().trim());

                    // Valeurs par défaut si les valeurs distantes sont vides
                    if (PubActivity.admob_ban == null || PubActivity.admob_ban.trim().equals("")) {
                        PubActivity.admob_ban = getString(R.string.admob_banniere_id);
                    }
                    if (PubActivity.admob_inter == null || PubActivity.admob_inter.trim().equals("")) {
                        PubActivity.admob_inter = getString(R.string.admob_interstitiel_id);
                    }
                    if (PubActivity.link_about == null || PubActivity.link_about.trim().equals("")) {
                        PubActivity.link_about = getString(R.string.package_app);
                    }
                    if (PubActivity.link_google_play == null || PubActivity.link_google_play.trim().equals("")) {
                        PubActivity.link_google_play = getString(R.string.other_app);
                    }
                    // popup is called right after the values are stored, because the call from
                    // onStart ran before they existed and returned without showing anything.
                    new PubActivity().popup(MainActivity.this);
                }
            }
            super.onPostExecute(result);
        }

    }
}
