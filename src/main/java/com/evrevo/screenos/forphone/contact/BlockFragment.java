/*
 * Splits the saved block string on underscores and shows each non-empty piece as a row of the
 * shared list layout. The string is read once when the view is created, so a number blocked later
 * shows only on the next visit. The back row returns to SettingFragment.
 */
package com.evrevo.screenos.forphone.contact;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrevo.screenos.forphone.MainActivity;
import com.evrevo.screenos.forphone.R;

import java.util.ArrayList;

/**
 * Lists the numbers blocked from ContactDetailFragment, kept under "block" in "launchMarket".
 */
public class BlockFragment extends Fragment implements View.OnClickListener {

    LinearLayout lnBack;
    TextView tvTitle;
    ListView lvBlock;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        tvTitle.setText("Blocked numbers");
        // The list is one string of numbers each followed by "_"; it may start with an empty piece.
        String blockList = getActivity().getSharedPreferences("launchMarket", Context.MODE_PRIVATE).getString("block", "");
        ArrayList<String> numbers = new ArrayList<>();
        // Example: "_123_456" splits into "", "123" and "456", and the empty piece is skipped,
        // leaving two rows; a missing key gives "", which yields only an empty piece and so no
        // rows.
        for (String number : blockList.split("_")) {
            if (number.length() > 0) {
                numbers.add(number);
            }
        }
        lvBlock.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, numbers));
    }

    private void bindViews(View view) {
        lnBack = (LinearLayout) view.findViewById(R.id.ln_back);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        lvBlock = (ListView) view.findViewById(R.id.lv_list);
        lnBack.setOnClickListener(this);
    }

    /**
     * The back row is the only view given this listener.
     */
    @Override
    public void onClick(View v) {
        ((MainActivity) getActivity()).replaceFragment(new SettingFragment(), R.anim.anim_left_to_center, R.anim.anim_center_to_right, null);
    }
}
