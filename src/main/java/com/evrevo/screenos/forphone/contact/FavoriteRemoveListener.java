/*
 * Handles a swipe removal in FavoriteFragment's list: it clears the contact in the favorites
 * store, removes the row from the fragment's favorites list and refreshes the adapter.
 */
package com.evrevo.screenos.forphone.contact;

import android.view.View;

import com.evrevo.screenos.forphone.adapter.FavoriteAdapter;

class FavoriteRemoveListener implements FavoriteAdapter.RemoveListener {

    final FavoriteFragment favoritesFragment;

    FavoriteRemoveListener(FavoriteFragment fragment) {
        this.favoritesFragment = fragment;
    }

    /**
     * The id is read before the row is removed, because removing it shifts later positions; the
     * stored 0 is what FavoriteFragment treats as not a favorite.
     */
    @Override
    public void onItemRemoved(View v, int position) {
        // Remove from the favorites store
        favoritesFragment.favoriteStore.setFavorite("" + favoritesFragment.favorites.get(position).getId(), 0);

        // Remove from list
        favoritesFragment.favorites.remove(position);

        // Reset
        favoritesFragment.adapter.notifyDataSetChanged();
        favoritesFragment.listView.closeOpenedItems();
    }

}
