package com.dramelor.chilat_hazina;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dramelor.chilat_hazina.start.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The static fields hold process-wide ad settings. MainActivity.CheckPopup writes them; popup and
 * this screen read them.
 */
public class PubActivity extends Activity {
    // Declatertion all variables
    public static String link_clickable; // appel de l'app ou de page web
    public static String link_google_play;// link vers la page google play de vos applications
    public static String link_about; // link vers la page about de votre application
    public static String admob_ban;     // banniere admob id
    public static String admob_inter;   // interstrial admob
    public static String pub_html;   // integration de la pub
    public static String pub_link;    // lancer le lien vers le navigateur
    public static String pub_package;  // lancer l'app si deja installer sinon redirrection vers google play
    public static String pub_hcha;        // si true lancer vers l'app, sinon lancer vers le lien
    public static String pub_show;     // Afficher ou non la pub dans le projet true or false
    public static int pub_show_number; // Afficher la pub chaque pub_show_number d'activité démarrée
    /**
     * Starts at 3. For example, with pub_show_number 3 the first eligible call shows the ad (3 % 3
     * == 0), then every third call. With 2, the first shows on the second call.
     */
    public static int pubIsShowNumber = 3; // variable pour compter le nombre d'algo d'appel de popup
    public static boolean cnxIsShow = false;
    public static boolean adsIsShow = false;
    /**
     * Set only by CheckPopup. It is read through auto-unboxing.
     */
    public static Boolean connected = false; // test de connection manuelle

    private WebView webView; // Layout web view integration html
    private ImageButton ib_close; // button pour fermer la pub

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub);

        // Analytics pour voir les aspect techniques de lancement de l'activité
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder().build());

        ib_close = findViewById(R.id.pub_close);
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // The ad page loaded from pub_html runs with JavaScript and DOM storage enabled.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);


        // On recreation, restore the page state instead of reloading pub_html.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            // Lancer l'html
            webView.loadUrl(PubActivity.pub_html);
        }

        // Button click for close webview
        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); // Fermer l'activité
            }
        });

        // Any touch, including a scroll, opens link_clickable and closes this screen if a handler
        // exists. Returning false still passes the event to the WebView.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Ouvrir le lien de la pub
                Intent intentApps = new Intent(Intent.ACTION_VIEW);
                intentApps.setData(Uri.parse(PubActivity.link_clickable));
                PackageManager pmApps = getPackageManager();
                if (pmApps.queryIntentActivities(intentApps, 0).size() > 0) {
                    startActivity(intentApps);
                    finish();
                } else {
                    Toast.makeText(PubActivity.this, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });
    }

    // Afficher la pub toutes les pub_show_number fois
    public void popup(Activity activity) {
        // Requires a non-blank package or link and a non-blank pub_html. Otherwise the counter
        // does not advance.
        if (PubActivity.pub_package != null && !PubActivity.pub_package.trim().equals("")
                || PubActivity.pub_link != null && !PubActivity.pub_link.trim().equals("")) {
            if (PubActivity.pub_html != null && !PubActivity.pub_html.trim().equals("")) {
                if (PubActivity.pubIsShowNumber % PubActivity.pub_show_number == 0) {
                    // With pub_hcha "true", the target opens directly and the HTML ad is skipped.
                    // Any other value shows the HTML in PubActivity.
                    if (PubActivity.pub_hcha.equals("true")) {
                        // Verifier si le lien de l'app a été entré sinon ouvrir le link
                        if (PubActivity.pub_package != null && !PubActivity.pub_package.trim().equals("")) {
                            boolean installed = appInstalledOrNot(PubActivity.pub_package, activity);
                            if (!installed) {
                                // An app that is not installed is sent to its Play Store page.
                                PubActivity.link_clickable = "https://play.google.com/store/apps/details?id=" + PubActivity.pub_package;
                            } else {
                                // Lancer directement l'app deja installée
                                activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(PubActivity.pub_package));
                                // Returns early, so the counter is advanced here instead of at the
                                // end of the method.
                                PubActivity.pubIsShowNumber++;
                                return;
                            }
                        } else {
                            PubActivity.link_clickable = PubActivity.pub_link;
                        }
                        // Ouvrir directement le lien de la pub
                        Intent intentApps = new Intent(Intent.ACTION_VIEW);
                        intentApps.setData(Uri.parse(PubActivity.link_clickable));

                        activity.startActivity(intentApps);
                        this.finish();
                    } else {
                        if (PubActivity.pub_package != null && !PubActivity.pub_package.trim().equals("")) {
                            // Vérifier si l'application existe dans le smartphone sinon lancer la page google play vers l'app
                            boolean installed = appInstalledOrNot(PubActivity.pub_package, activity);
                            // When the promoted app is already installed and pub_hcha is not
                            // "true", nothing is shown, but the counter still advances.
                            if (!installed) {
                                PubActivity.link_clickable = "https://play.google.com/store/apps/details?id=" + PubActivity.pub_package;
                                // Afficher la pub dans PubActivity
                                Intent intent = new Intent(activity, PubActivity.class);
                                activity.startActivity(intent);
                            }
                        } else {
                            PubActivity.link_clickable = PubActivity.pub_link;
                            // Afficher la pub dans PubActivity
                            Intent intent = new Intent(activity, PubActivity.class);
                            activity.startActivity(intent);
                        }
                    }
                }
                //incrementer le compteur de l'algorithme du lancement de la pub
                PubActivity.pubIsShowNumber++;
            }
        }
    }

    /**
     * Takes a package name. getPackageInfo throwing NameNotFoundException means the package is not
     * installed.
     */
    public boolean appInstalledOrNot(String uri, Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        boolean app_installed;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


}
