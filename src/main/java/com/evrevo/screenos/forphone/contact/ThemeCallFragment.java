/*
 * A grid of call screen backgrounds whose choice is saved in the "theme_call" preference file.
 * onCreateView copies themeDrawables into themeIds and opens the preferences, then onViewCreated
 * feeds the ids to ThemeCallAdapter and hands taps to ThemeCallItemClickListener, which writes
 * through this fragment's editor. A tapped built-in background is saved directly by that listener,
 * while the first cell starts a gallery pick whose result comes back through onActivityResult.
 * Both paths end by returning to SettingFragment.
 */
package com.evrevo.screenos.forphone.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrevo.screenos.forphone.MainActivity;
import com.evrevo.screenos.forphone.R;
import com.evrevo.screenos.forphone.adapter.ThemeCallAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class ThemeCallFragment extends Fragment{
    /**
     * A separate file from the "launchMarket" one that the other settings screens use.
     */
    public static final String PREFS_NAME = "theme_call";
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * PREF_THEME_CALL holds a drawable resource id, or 0 once an image is picked from the gallery.
     * PREF_THEME_CALL_STRING holds the picked image's URI as a string.
     */
    public static final String PREF_THEME_CALL = "themecall";
    public static final String PREF_THEME_CALL_STRING = "themecall_string";
    /**
     * Index 0 is the gallery-pick cell and is never stored; indices 1 to 15 are built-in
     * backgrounds, saved by their drawable id.
     */
    public static final int[] themeDrawables = {R.drawable.bt_pic,R.drawable.bgr, R.drawable.bgr1, R.drawable.bgr2,
            R.drawable.bgr3, R.drawable.bgr4, R.drawable.bgr5,
            R.drawable.bgr6, R.drawable.bgr7, R.drawable.bgr8,
            R.drawable.bgr9, R.drawable.bgr10, R.drawable.bgr11,
            R.drawable.bgr12, R.drawable.bgr13, R.drawable.bgr14};
    /**
     * Request code that onActivityResult matches to recognise the gallery result.
     */
    static int REQUEST_PICK = 1;
    GridView gvTheme;
    RelativeLayout rlBar;
    TextView tvTitle;
    TextView tvBack;
    LinearLayout lnBgr;
    LinearLayout lnBack;
    /**
     * A boxed copy of themeDrawables in the same order, so a grid position equals an array index.
     */
    List<Integer> themeIds = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        for (int i : themeDrawables) {
            themeIds.add(i);
        }
        prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The editor is package-visible so that ThemeCallItemClickListener can write through it.
        prefsEditor = prefs.edit();
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_theme_calling, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        ThemeCallAdapter adapter = new ThemeCallAdapter(getActivity(), R.layout.item_theme_call, themeIds);
        gvTheme.setAdapter(adapter);
        gvTheme.setOnItemClickListener(new ThemeCallItemClickListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the gallery pick is handled. A cancelled pick or null data leaves PREF_THEME_CALL
        // and the stored URI unchanged.
        if (requestCode == REQUEST_PICK) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    // The id and the URI go into one commit, so readers see both change together.
                    prefsEditor.putInt(PREF_THEME_CALL, 0);
                    prefsEditor.putString(PREF_THEME_CALL_STRING,selectedImage.toString());
                    prefsEditor.commit();
                    ((MainActivity) getActivity()).replaceFragment(new SettingFragment(), R.anim.anim_left_to_center, R.anim.anim_center_to_right, null);
                    Toast.makeText(getActivity(), "Change Theme Access", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    private void bindViews(View view) {
        gvTheme = (GridView) view.findViewById(R.id.grid_view);
        rlBar = (RelativeLayout) view.findViewById(R.id.rl_bar);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvBack = (TextView) view.findViewById(R.id.tv_back);
        lnBgr = (LinearLayout) view.findViewById(R.id.bgr_main);
        lnBack = (LinearLayout) view.findViewById(R.id.ln_back);
        // The whole back row carries the listener, so a tap anywhere in it returns to the settings
        // menu.
        lnBack.setOnClickListener(new ThemeCallBackListener(this));
    }



    /**
     * Paints the title bar and the main background in one colour, and the title and back text in
     * another.
     */
    private void applyTheme(int colorText, int colourStripId, int backgroundId) {
        rlBar.setBackgroundColor(colourStripId);
        tvTitle.setTextColor(colorText);
        lnBgr.setBackgroundColor(colourStripId);
        tvBack.setTextColor(colorText);
    }


}
