package com.dramelor.chilat_hazina;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// La part de l'hôte : état statique remis à zéro, serveur de configuration, boucle principale
class AppHost {

    /**
     * These statics survive from one test to the next unless they are reset here.
     */
    static void reset() {
        // ShadowMediaPlayer needs media info for each data source or prepare fails. Here every
        // source has a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity.mp = new MediaPlayer();
        PubActivity.link_clickable = PubActivity.link_google_play = PubActivity.link_about = null;
        PubActivity.admob_ban = PubActivity.admob_inter = PubActivity.pub_html = PubActivity.pub_link = null;
        PubActivity.pub_package = PubActivity.pub_hcha = PubActivity.pub_show = null;
        PubActivity.pub_show_number = 0;
        // When pub_show_number is 3, starting at 3 lets the first popup show the pub, as
        // remoteConfigShowsPub expects.
        PubActivity.pubIsShowNumber = 3;
        PubActivity.cnxIsShow = PubActivity.adsIsShow = PubActivity.connected = false;
    }

    // Le stand-in du serveur de configuration, sur le port des chaînes link_test_cnx et link_file_info
    static HttpServer startConfigServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(18765), 0);
        server.createContext("/", exchange -> {
            // The request path maps directly onto files under stubs/config-server, relative to the
            // working directory.
            File file = new File("stubs/config-server", exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A length of -1 sends no body. A missing file gives 404, and an empty file or a
            // folder gives 200 with no body.
            exchange.sendResponseHeaders(file.exists() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    // Attendre la fin des AsyncTask, puis exécuter ce qu'elles ont posté sur le thread principal
    static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time, so this runs only after every AsyncTask queued
        // before it. A 10 s timeout passes silently.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        // This runs what the tasks posted to the main thread, such as onPostExecute.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
