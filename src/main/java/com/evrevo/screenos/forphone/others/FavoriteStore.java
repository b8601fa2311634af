package com.evrevo.screenos.forphone.others;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Favorite contacts kept in the "launchMarket" preferences: the contact id as text maps to the
 * contact id, 0 when not a favorite.
 */
public class FavoriteStore {

    private SharedPreferences prefs;

    public FavoriteStore(Context context) {
        prefs = context.getSharedPreferences("launchMarket", Context.MODE_PRIVATE);
    }

    public void setFavorite(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public long getFavorite(String key) {
        return prefs.getLong(key, 0);
    }
}
