/*
 * Holds one song's title, raw resource id and favorite flag. Only the flag can change, and Util
 * uses the title as the preference key that stores it.
 */
package com.dramelor.chilat_hazina.direct;

// Un morceau : titre, ressource raw et favori
public class SongInfo {
    private String title;
    private int res;
    private boolean favorite;

    public SongInfo(String title, int res, boolean favorite) {
        this.title = title;
        this.res = res;
        this.favorite = favorite;
    }

    public String getTitle() {
        return title;
    }

    public int getRes() {
        return res;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
