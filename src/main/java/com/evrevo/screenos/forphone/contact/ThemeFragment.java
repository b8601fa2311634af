/*
 * Shows four app theme previews in a grid and hands taps to ThemeItemClickListener, which applies
 * and saves the choice through this fragment's package-visible prefsEditor. The views and
 * preferences are set up in onCreateView, so both exist by the time onViewCreated builds the
 * adapter.
 */
package com.evrevo.screenos.forphone.contact;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.evrevo.screenos.forphone.R;
import com.evrevo.screenos.forphone.adapter.ThemeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ThemeFragment extends Fragment {

	private View rootView;
    private GridView gvTheme;
    private ThemeAdapter adapter;
    private SharedPreferences prefs;
    private List<Integer> themeIds = new ArrayList<>();
    /**
     * A grid position is the theme index passed on, 0 to 3 in this order.
     */
    public int[] themeDrawables = new int[]{R.drawable.screen1, R.drawable.screen2, R.drawable.screen3, R.drawable.screen4};
    SharedPreferences.Editor prefsEditor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_theme, container, false);
        prefs = getActivity().getSharedPreferences("launchMarket", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        bindViews();
        return rootView;
    }

    private void bindViews() {
        gvTheme = (GridView) rootView.findViewById(R.id.gv_theme);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Copies the array into the list that ThemeAdapter takes, keeping the order.
        for (int i : themeDrawables) {
            themeIds.add(i);
        }
        adapter = new ThemeAdapter(getActivity(), R.layout.item_theme, themeIds);
        adapter.notifyDataSetChanged();
        gvTheme.setAdapter(adapter);
        gvTheme.setOnItemClickListener(new ThemeItemClickListener(this));

    }

}
