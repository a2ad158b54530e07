/*
 * Builds the song list from two parallel resource arrays and keeps favorite flags in the private
 * preferences file favorites, keyed by title. getFavorites filters a fresh getAllSong result, so
 * every call returns new SongInfo objects.
 */
package com.dramelor.chilat_hazina.start;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;

import com.dramelor.chilat_hazina.R;
import com.dramelor.chilat_hazina.direct.SongInfo;

import java.util.ArrayList;

public class Util {

    private SharedPreferences favorites(Context context) {
        return context.getSharedPreferences("favorites", Context.MODE_PRIVATE);
    }

    // Tous les morceaux de l'application, avec leur favori
    public ArrayList<SongInfo> getAllSong(Context context) {
        String[] titles = context.getResources().getStringArray(R.array.song_titles);
        TypedArray files = context.getResources().obtainTypedArray(R.array.song_files);
        SharedPreferences favorites = favorites(context);
        ArrayList<SongInfo> songs = new ArrayList<SongInfo>();
        for (int i = 0; i < titles.length; i++) {
            // Index i pairs a title with the raw id at the same position. A missing id gives 0 and
            // an unsaved flag gives false, and two songs with the same title share one flag.
            songs.add(new SongInfo(titles[i], files.getResourceId(i, 0), favorites.getBoolean(titles[i], false)));
        }
        files.recycle();
        return songs;
    }

    // Les morceaux favoris seulement
    public ArrayList<SongInfo> getFavorites(Context context) {
        ArrayList<SongInfo> songs = new ArrayList<SongInfo>();
        for (SongInfo song : getAllSong(context)) {
            if (song.isFavorite()) {
                songs.add(song);
            }
        }
        return songs;
    }

    // Marquer ou démarquer un favori
    public void setFavorite(Context context, SongInfo song, boolean favorite) {
        song.setFavorite(favorite);
        // apply() updates the in-memory preferences at once and writes to disk later, so a
        // getAllSong call right after this already sees the new flag.
        favorites(context).edit().putBoolean(song.getTitle(), favorite).apply();
    }
}
