/*
 * A settings menu whose rows each open another screen through MainActivity.replaceFragment, except
 * the rate row, which sends the user to the app's store page. The fragment itself is the click
 * listener for every row, and onClick picks the target by the clicked view's id. Every screen
 * change here uses the same pair of animations, sliding in from the right, and passes no
 * arguments.
 */
package com.evrevo.screenos.forphone.contact;

import android.content.ActivityNotFoundException;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrevo.screenos.forphone.MainActivity;
import com.evrevo.screenos.forphone.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class SettingFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout rlBgrCall;
    private RelativeLayout rlFirst;
    private RelativeLayout rlTextFont;
    private RelativeLayout rlRate;
    private RelativeLayout rlTheme;
    /**
     * Holds the last screen opened from this menu; each branch overwrites it.
     */
    private Fragment currentFragment;
    private TextView tvSetting;
    private RelativeLayout rlMain;
    private TextView tvBgrCall;
    private TextView tvRate;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
  private TextView tvListAudio;
    private TextView tvBlock;
    private RelativeLayout rlListAudio;
    private RelativeLayout rlBlock;
    private TextView tvSubtitle;
    private TextView tvSummary;
    private RelativeLayout rlHeader;
    private RelativeLayout rlFooter;
    private TextView tvTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opens the same "launchMarket" preference file that KeypadFragment and TextFontFragment
        // use.
        prefs = getActivity().getSharedPreferences("launchMarket", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        bindViews(view);
    }

    /**
     * Every row gets click handling: rlTheme opens the theme screen and rlTextFont the text fonts.
     */
    private void bindViews(View view) {
        tvSetting = (TextView) view.findViewById(R.id.tv_setting);
        tvBgrCall = (TextView) view.findViewById(R.id.tv_bgr_call);

        tvRate = (TextView) view.findViewById(R.id.tv_rate);

        tvListAudio = (TextView) view.findViewById(R.id.tv_listaudio);

        tvBlock = (TextView) view.findViewById(R.id.tv_block);

        rlBgrCall = (RelativeLayout) view.findViewById(R.id.rl_bgr_call);
        rlRate = (RelativeLayout) view.findViewById(R.id.rl_rate);
        // The text font row has the layout id rl_second, which is the id onClick matches for it.
        rlTextFont = (RelativeLayout) view.findViewById(R.id.rl_second);
        rlTheme = (RelativeLayout) view.findViewById(R.id.rl_theme);
        rlMain = (RelativeLayout) view.findViewById(R.id.bgr_main);
        rlListAudio = (RelativeLayout) view.findViewById(R.id.rl_listaudio);
        rlBlock = (RelativeLayout) view.findViewById(R.id.rl_block);

        rlBgrCall.setOnClickListener(this);
        rlRate.setOnClickListener(this);

        rlListAudio.setOnClickListener(this);
        rlBlock.setOnClickListener(this);
        rlTheme.setOnClickListener(this);
        rlTextFont.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // A view id not listed below falls through with no action.
        switch(v.getId()){
            case R.id.rl_bgr_call:

                // The call background row opens ThemeCallFragment, sliding it in from the right
                // while this menu leaves to the left.
                currentFragment = new ThemeCallFragment();
                ((MainActivity) getActivity()).replaceFragment(currentFragment, R.anim.anim_right_to_center,
                        R.anim.anim_center_to_left, null);

                break;

            case R.id.rl_rate:
                // First tries a market: URI built from this app's package name, so an installed
                // store app can open the listing.
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    try {

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "unable to find market app", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // The audio list and block rows follow the same pattern as the call background row.
            case R.id.rl_listaudio:
                currentFragment = new AudioListFragment();
                ((MainActivity) getActivity()).replaceFragment(currentFragment, R.anim.anim_right_to_center,
                        R.anim.anim_center_to_left, null);
                break;
            case R.id.rl_block:
                currentFragment = new BlockFragment();
                ((MainActivity) getActivity()).replaceFragment(currentFragment, R.anim.anim_right_to_center,
                        R.anim.anim_center_to_left, null);
                break;
            case R.id.rl_theme:
            // The theme and text font rows share one branch, and the clicked id decides which
            // fragment is built.
            case R.id.rl_second:
                currentFragment = v.getId() == R.id.rl_theme ? new ThemeFragment() : new TextFontFragment();
                ((MainActivity) getActivity()).replaceFragment(currentFragment, R.anim.anim_right_to_center,
                        R.anim.anim_center_to_left, null);
                break;
        }
    }

}
