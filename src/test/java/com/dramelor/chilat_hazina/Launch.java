/*
 * Starts MainActivity under Robolectric the way the launcher would, lets background work finish,
 * and prints every song title in list order, one per line.
 */
package com.dramelor.chilat_hazina;

import android.widget.ListView;

import com.dramelor.chilat_hazina.direct.SongInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Démarre l'application comme le lanceur (mvn -q test -Dtest=Launch) et affiche la liste principale
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        // Clears the static player and configuration fields before the activity is built.
        AppHost.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        ListView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println(((SongInfo) list.getItemAtPosition(i)).getTitle());
        }
    }
}
