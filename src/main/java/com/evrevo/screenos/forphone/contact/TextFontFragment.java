/*
 * Lists the bundled font files and saves the one the user taps. onCreateView fills fontNames from
 * FONT_FILES and opens the "launchMarket" preferences, and onViewCreated then hands the names to
 * FontAdapter for the list. A tap stores "fonts/" plus the file name under PREF_FONT_KEY, which
 * KeypadFragment reads as an asset path, and then returns to SettingFragment.
 */
package com.evrevo.screenos.forphone.contact;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrevo.screenos.forphone.MainActivity;
import com.evrevo.screenos.forphone.R;
import com.evrevo.screenos.forphone.adapter.FontAdapter;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class TextFontFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * File names inside the assets fonts folder. The first entry is the default KeypadFragment
     * falls back to when no font is saved, and a list position equals an index here because
     * fontNames is built in this order.
     */
    public static final String[] FONT_FILES = {"ios-light.otf","abraham-lincoln.ttf","airtrea.ttf", "alexbrush-regular.ttf", "allura-regular.ttf",
            "archistico.ttf", "asap-bolditalic.ttf", "badscript-regular.ttf", "berkshireswash-regular.ttf",
            "bitter-regular.ttf", "blackoutsunrise.ttf", "blackout-two-am.ttf", "blanc-cap.otf", "bloodrac.TTF",
            "bold-font.ttf", "canter-bold.otf", "carton.otf", "codelight.otf", "cookie-regular.ttf",
            "crpygrv.TTF", "devonshire-regular.ttf", "diplomata-regular.ttf", "droidsans.ttf",
            "ebgaramond-regular.ttf", "ewert-regular.ttf", "fasterone-regular.ttf", "felipa-regular.ttf",
            "darkgard.ttf", "francis_.ttf", "french.ttf", "grandhotel.otf", "groovygh.TTF",
            "hallb.TTF", "hallowienthetramps.ttf", "halls.ttf", "halloween.TTF",
            "he.TTF", "heatherscripttwo.ttf", "hennypenny-regular.ttf", "holiday.ttf",
            "hominh.ttf", "icianila.otf", "ong-do.TTF", "unclock.ttf", "vampiress.ttf", "butlong.ttf", "vnhatban.TTF",
            "baybuom.ttf", "matisse.ttf", "netbut.ttf", "vnwhimsy.ttf", "vongdohl.ttf", "yellowtail-regular.ttf"};

    /**
     * Preference key for the chosen font's full asset path, including the "fonts/" prefix.
     */
    public static final String PREF_FONT_KEY = "textfont";

    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    RelativeLayout rlBar;
    TextView tvBack;
    TextView tvSetting;
    ListView lvFonts;
    LinearLayout lnMain;

    /**
     * Names shown by the list, in FONT_FILES order.
     */
    public ArrayList<String> fontNames = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        for (int i = 0; i < FONT_FILES.length; i++) {
            fontNames.add(FONT_FILES[i]);

        }
        // Opened before the view exists, so prefsEditor is ready before any list tap can arrive.
        prefs = getActivity().getSharedPreferences("launchMarket", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        return inflater.inflate(R.layout.fragment_text_fonts, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        FontAdapter adapter = new FontAdapter(getActivity(), R.layout.item_text_fonts, fontNames);
        lvFonts.setAdapter(adapter);
        lvFonts.setOnItemClickListener(this);
    }

    private void bindViews(View view) {
        rlBar = (RelativeLayout) view.findViewById(R.id.rl_bar);
        tvBack = (TextView) view.findViewById(R.id.tv_back);
        tvSetting = (TextView) view.findViewById(R.id.tv_setting);
        lvFonts = (ListView) view.findViewById(R.id.lv_textfont);
        lnMain = (LinearLayout) view.findViewById(R.id.ln_main);
        tvBack.setOnClickListener(new TextFontBackListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes FONT_FILES by list position, so position 1 stores "fonts/abraham-lincoln.ttf".
        prefsEditor.putString(PREF_FONT_KEY,"fonts/"+FONT_FILES[position]);
        // commit writes synchronously, so the new value is stored before the next screen reads
        // preferences.
        prefsEditor.commit();
        ((MainActivity) getActivity()).replaceFragment(new SettingFragment(), R.anim.anim_left_to_center, R.anim.anim_center_to_right, null);
        Toast.makeText(getActivity(), "Change Text Fonts Access", Toast.LENGTH_SHORT).show();
    }
}
