/*
 * Robolectric tests that drive the activities through their lifecycle and check what the user
 * sees: the song list, playback, favorites, menu links, remote configuration and the ad screens.
 * Setup clears the static player and the PubActivity fields, because static fields keep their
 * values from one test to the next. Helpers build a started MainActivity, bind rows afresh and
 * read back icon resource ids. Only remoteConfigShowsPub starts the local configuration server, so
 * in the other tests downloads from port 18765 fail.
 */
package com.dramelor.chilat_hazina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dramelor.chilat_hazina.direct.SongInfo;
import com.dramelor.chilat_hazina.start.HandleXML;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

// Un test par fonction de l'application, puis les règles sur lesquelles elles reposent
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Before
    public void setUp() {
        AppHost.reset();
    }

    static ActivityController<MainActivity> main() {
        // setup() runs create, start and resume and makes the activity visible, so its views and
        // adapter exist when it returns.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static ListView list(Activity activity) {
        return activity.findViewById(R.id.list);
    }

    static View row(Activity activity, int position) {
        // convertView is null, so each call binds a new view from the adapter's current state,
        // while a view fetched before a click keeps its old icons.
        return list(activity).getAdapter().getView(position, null, list(activity));
    }

    static int icon(View row, int id) {
        // getCreatedFromResId gives the resource the icon was loaded from, which can be compared
        // with android.R.drawable ids.
        return shadowOf(((ImageButton) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static void canOpen(Activity activity, String url) {
        // Without a matching ResolveInfo the VIEW intent resolves to nothing, and the tests expect
        // the error toast in that case instead of a started activity.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), new ResolveInfo());
    }

    @Test
    public void startShowsSongs() {
        MainActivity activity = main().get();
        assertEquals(3, list(activity).getCount());
        assertEquals("Song 1", ((SongInfo) list(activity).getItemAtPosition(0)).getTitle());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(activity.getResources().getColor(R.color.theme_primary_dark), activity.getWindow().getStatusBarColor());
    }

    @Test
    public void playAndStop() {
        ActivityController<MainActivity> controller = main();
        row(controller.get(), 1).findViewById(R.id.play).performClick();
        assertTrue(MainActivity.mp.isPlaying());
        // The row is fetched again so it is bound after the click, once play() has set the playing
        // id to row 1's resource.
        View row = row(controller.get(), 1);
        assertEquals(android.R.drawable.ic_media_pause, icon(row, R.id.play));
        row.findViewById(R.id.play).performClick();
        assertFalse(MainActivity.mp.isPlaying());

        row(controller.get(), 0).findViewById(R.id.play).performClick();
        // Pausing and stopping MainActivity must end the playback started from its list.
        controller.pause().stop();
        assertFalse(MainActivity.mp.isPlaying());
    }

    @Test
    public void favorites() {
        ActivityController<MainActivity> main = main();
        // Stars rows 0 and 2, which makes Song 1 and Song 3 favorites.
        row(main.get(), 0).findViewById(R.id.favorite).performClick();
        row(main.get(), 2).findViewById(R.id.favorite).performClick();
        shadowOf(main.get()).clickMenuItem(R.id.action_favorite);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop();

        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class, intent).setup().get();
        assertEquals(2, list(favorites).getCount());
        // Unstarring in the favorites list removes the row at once, so 2 rows become 1 and only
        // Song 3 remains.
        row(favorites, 0).findViewById(R.id.favorite).performClick();
        assertEquals(1, list(favorites).getCount());
        assertEquals("Song 3", ((SongInfo) list(favorites).getItemAtPosition(0)).getTitle());

        main.start().resume();
        // Once resumed, main must show the stars saved in preferences, including the one removed
        // on the favorites screen.
        assertEquals(android.R.drawable.btn_star_big_off, icon(row(main.get(), 0), R.id.favorite));
        assertEquals(android.R.drawable.btn_star_big_on, icon(row(main.get(), 2), R.id.favorite));
    }

    // Menus about et autres applications : le lien s'ouvre, ou l'erreur s'affiche
    @Test
    public void aboutAndOtherApps() {
        MainActivity activity = main().get();
        int[][] menus = {{R.id.action_about, R.string.package_app}, {R.id.action_action_other_apps, R.string.other_app}};
        for (int i = 0; i < menus.length; i++) {
            shadowOf(activity).clickMenuItem(menus[i][0]);
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Toasts add up over the loop, so the count is 1 after the first menu and 2 after the
            // second.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());

            String url = activity.getString(menus[i][1]);
            canOpen(activity, url);
            shadowOf(activity).clickMenuItem(menus[i][0]);
            assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    // La configuration distante, puis la pub au 3e appel de popup
    @Test
    public void remoteConfigShowsPub() throws Exception {
        HttpServer server = AppHost.startConfigServer();
        try {
            MainActivity activity = main().get();
            // settle waits for queued AsyncTasks and then runs what they posted to the main
            // thread, so the downloaded values are in place before the asserts.
            AppHost.settle();
            assertEquals("https://example.com/about", PubActivity.link_about);
            assertEquals(activity.getString(R.string.admob_banniere_id), PubActivity.admob_ban);
            // With pub_show_number 3 and the counter reset to 3, 3 % 3 is 0, so the first popup
            // opens the pub screen.
            assertEquals(3, PubActivity.pub_show_number);
            assertEquals(PubActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals("https://play.google.com/store/apps/details?id=com.example.advertised", PubActivity.link_clickable);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pubScreen() {
        // The statics are set before setup() because the screen reads them while it starts.
        PubActivity.pub_html = "http://localhost:18765/pub.html";
        PubActivity.link_clickable = "https://example.com/";
        PubActivity activity = Robolectric.buildActivity(PubActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals(PubActivity.pub_html, shadowOf(webView).getLastLoadedUrl());
        activity.findViewById(R.id.pub_close).performClick();
        assertTrue(activity.isFinishing());

        // A down event at (1, 1) counts as a tap on the ad: first it gives the error toast, then,
        // once the link resolves, a VIEW intent.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        webView.dispatchTouchEvent(touch);
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        canOpen(activity, PubActivity.link_clickable);
        webView.dispatchTouchEvent(touch);
        assertEquals(PubActivity.link_clickable, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void admob() throws Exception {
        MainActivity activity = main().get();
        AppHost.settle();
        assertTrue(((LinearLayout) activity.findViewById(R.id.layout_ads)).getChildAt(0) instanceof AdView);
        assertTrue(PubActivity.adsIsShow);
    }

    // MainActivity.onStart appelle popup
    static Intent popupFromStart() {
        // Each call builds a new MainActivity, but the PubActivity counters persist, so
        // consecutive calls see advancing values.
        return shadowOf(main().get()).getNextStartedActivity();
    }

    @Test
    public void popupBranches() {
        // La configuration telle que le serveur l'aurait donnée
        PubActivity.cnxIsShow = true;
        PubActivity.pub_html = "http://localhost:18765/pub.html";
        PubActivity.pub_link = "https://example.com/";
        PubActivity.pub_package = "";
        PubActivity.pub_hcha = "false";
        PubActivity.pub_show_number = 3;

        // Seulement quand pubIsShowNumber % pub_show_number == 0
        PubActivity.pubIsShowNumber = 5;
        // With the counter at 5 and pub_show_number 3 the first call shows nothing and the second,
        // at 6, opens the pub screen, so the counter is tested before it advances.
        assertNull(popupFromStart());
        assertEquals(PubActivity.class.getName(), popupFromStart().getComponent().getClassName());
        assertEquals(PubActivity.pub_link, PubActivity.link_clickable);

        // pub_hcha "true" : le lien s'ouvre directement
        PubActivity.pub_hcha = "true";
        PubActivity.pubIsShowNumber = 3;
        // With pub_hcha true and no package, the intent opens pub_link itself instead of the pub
        // screen.
        assertEquals(PubActivity.pub_link, popupFromStart().getDataString());
        // pub_hcha "true" et l'application déjà installée : elle est lancée
        PubActivity.pub_package = RuntimeEnvironment.getApplication().getPackageName();
        PubActivity.pubIsShowNumber = 3;
        // pub_package is now this app, which is installed, so the launched intent names
        // MainActivity.
        assertEquals(MainActivity.class.getName(), popupFromStart().getComponent().getClassName());

        // Une application déjà installée n'est pas montrée
        PubActivity.pub_hcha = "false";
        PubActivity.pubIsShowNumber = 3;
        PackageInfo installed = new PackageInfo();
        installed.packageName = PubActivity.pub_package = "com.example.advertised";
        // Registering the package makes the advertised app count as installed, and then no pub may
        // appear.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        assertNull(popupFromStart());
    }

    @Test
    public void offlineKeepsDefaults() throws Exception {
        MainActivity activity = main().get();
        AppHost.settle();
        assertFalse(PubActivity.connected);
        // With no server the download fails and the fields keep their defaults: pub_show stays
        // null and link_about falls back to package_app.
        assertNull(PubActivity.pub_show);
        assertEquals(activity.getString(R.string.package_app), PubActivity.link_about);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void handleXmlEndsOnFailedDownload() throws Exception {
        HandleXML obj = new HandleXML("http://localhost:18765/missing.xml");
        obj.fetchXML();
        // Polls for at most 200 × 25 ms = 5 s, and parsingComplete turns false once the background
        // download ends.
        for (int i = 0; i < 200 && obj.parsingComplete; i++) {
            Thread.sleep(25);
        }
        assertFalse(obj.parsingComplete);
        // No server answers, so the map stays empty and the getter gives an empty string.
        assertEquals("", obj.getPubShow());
    }
}
