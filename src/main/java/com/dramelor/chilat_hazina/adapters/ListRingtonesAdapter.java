/*
 * Binds each song to a row with a title, a play/pause button and a star button, and all rows share
 * the static player MainActivity.mp. A row's icons are fixed when the row is bound, so each click
 * ends in notifyDataSetChanged, which redraws every row with the new state. Playback is tracked by
 * the raw resource id of the last song started here, and starring goes through Util so that the
 * saved preference and the SongInfo change together.
 */
package com.dramelor.chilat_hazina.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dramelor.chilat_hazina.MainActivity;
import com.dramelor.chilat_hazina.R;
import com.dramelor.chilat_hazina.direct.SongInfo;
import com.dramelor.chilat_hazina.start.Util;

import java.io.IOException;
import java.util.List;

public class ListRingtonesAdapter extends ArrayAdapter<SongInfo> {
    private int resource;
    private boolean favorites; // vrai pour la liste des favoris
    private Activity activity;
    private Util util = new Util();
    /**
     * Stays 0 until play() succeeds. A row shows pause only while the player runs and this id
     * matches its song, so starting another song turns the old row back to play.
     */
    private int playing; // ressource du morceau en cours de lecture

    public ListRingtonesAdapter(Context context, int resource, List<SongInfo> objects, boolean favorites, Activity activity) {
        super(context, resource, objects);
        this.resource = resource;
        this.favorites = favorites;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : activity.getLayoutInflater().inflate(resource, parent, false);
        final SongInfo song = getItem(position);
        final boolean isPlaying = MainActivity.mp.isPlaying() && playing == song.getRes();

        ((TextView) view.findViewById(R.id.title)).setText(song.getTitle());

        // Lecture ou arrêt du morceau
        ImageButton play = view.findViewById(R.id.play);
        play.setImageResource(isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    MainActivity.mp.stop();
                } else {
                    play(song);
                }
                notifyDataSetChanged();
            }
        });

        // Marquer ou démarquer le favori
        ImageButton favorite = view.findViewById(R.id.favorite);
        favorite.setImageResource(song.isFavorite() ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                util.setFavorite(activity, song, !song.isFavorite());
                // In the favorites list an unstarred song leaves the backing list at once, while
                // in the main list it stays and shows an empty star.
                if (favorites && !song.isFavorite()) {
                    remove(song);
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }

    private void play(SongInfo song) {
        try {
            AssetFileDescriptor fd = activity.getResources().openRawResourceFd(song.getRes());
            // reset() returns the player to Idle, the only state in which setDataSource is
            // allowed, whatever song was playing before.
            MainActivity.mp.reset();
            MainActivity.mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // The descriptor may be closed once setDataSource returns. prepare() then loads
            // synchronously on the calling thread.
            fd.close();
            MainActivity.mp.prepare();
            MainActivity.mp.start();
            playing = song.getRes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
