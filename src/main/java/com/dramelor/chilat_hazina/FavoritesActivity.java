/*
 * Shows only the songs marked as favorite, using the main screen's layout, rebuilds that list from
 * saved preferences each time the screen returns, and stops the shared player when the screen
 * leaves view.
 */
package com.dramelor.chilat_hazina;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.dramelor.chilat_hazina.adapters.ListRingtonesAdapter;
import com.dramelor.chilat_hazina.start.Util;

// Liste des morceaux favoris
public class FavoritesActivity extends Activity {
    private Util util = new Util();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        listView = findViewById(R.id.list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rafraichir la liste
        listView.setAdapter(new ListRingtonesAdapter(this, R.layout.listelement, util.getFavorites(this), true, this));
    }

    // Arrêter la lecture en cours
    @Override
    public void onStop() {
        super.onStop();
        if (MainActivity.mp.isPlaying()) {
            MainActivity.mp.stop();
        }
    }
}
