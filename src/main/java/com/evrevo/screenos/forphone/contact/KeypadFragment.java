/*
 * A phone dial pad screen with twelve key views, styled with the theme background passed in the
 * arguments and the font saved in shared preferences; each key appends to the dialed string
 * through DigitClickListener. The fragment keeps that state in package-visible fields (dialed,
 * displayed, tvNumber, btnAdd, btnDelete), which the digit and delete listeners read and write
 * directly. The call image passes dialed to CallHelper, and the add button opens
 * AddContactFragment with the number in its arguments. onCreate reads the arguments before
 * onViewCreated binds the keys, since each key's background comes from themeBackground.
 */
package com.evrevo.screenos.forphone.contact;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrevo.screenos.forphone.MainActivity;
import com.evrevo.screenos.forphone.R;
import com.evrevo.screenos.forphone.helper.CallHelper;
import com.evrevo.screenos.forphone.others.TextviewNormalIos;

public class KeypadFragment extends Fragment {
    RelativeLayout rlBackground;
    TextviewNormalIos tvNumber;
    ImageButton btnAdd;
    ImageButton btnDelete;
    private ImageView imgCall;
    private TextviewNormalIos tvDigit;
    private SharedPreferences prefs;
    private Typeface typeface;
    private int[] digitIds = {R.id.btn_num1, R.id.btn_num2, R.id.btn_num3, R.id.btn_num4,
            R.id.btn_num5, R.id.btn_num6, R.id.btn_num7, R.id.btn_num8,
            R.id.btn_num9, R.id.btn_num0, R.id.btn_star, R.id.btn_sharp};
    /**
     * The full number typed so far; it starts empty, and the listeners append to it or shorten it.
     */
    String dialed = "";
    /**
     * The truncated text shown in place of dialed once it passes 15 characters.
     */
    String displayed = "";
    private LinearLayout lnTitle;
    private int themeBackground;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments to carry an int under "data", which each key later uses as its
        // background resource.
        themeBackground = getArguments().getInt("data");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_keypad, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prefs = getActivity().getSharedPreferences("launchMarket", Context.MODE_PRIVATE);
        // Reads the font asset path chosen in TextFontFragment from the "launchMarket" file,
        // falling back to the first font in its list.
        String fontStyle = prefs.getString(TextFontFragment.PREF_FONT_KEY, "fonts/" + TextFontFragment.FONT_FILES[0]);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), fontStyle);

        bindViews(view);
    }

    private void bindViews(View view) {
        rlBackground = (RelativeLayout) view.findViewById(R.id.bground);
        lnTitle = (LinearLayout) view.findViewById(R.id.bgr_title);
        tvNumber = (TextviewNormalIos) view.findViewById(R.id.tv_number);
        tvNumber.setText("");
        btnAdd = (ImageButton) view.findViewById(R.id.btn_add);
        imgCall = (ImageView) view.findViewById(R.id.img_call);
        btnDelete = (ImageButton) view.findViewById(R.id.btn_dell);
        imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialed is read at tap time, so the call uses the number as it stands then.
                new CallHelper(getActivity()).makeCall(dialed);
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // AddContactFragment receives the current number under the "number" key.
                args.putString("number", dialed);
                ((MainActivity) getActivity()).replaceFragment(new AddContactFragment(),
                        R.anim.anim_right_to_center, R.anim.anim_center_to_left, args);
            }
        });
        btnDelete.setOnClickListener(new DeleteClickListener(this));
        btnDelete.setOnLongClickListener(new DeleteLongClickListener(this));
        for (int digitId : digitIds) {
            // tvDigit is overwritten on each pass, and each key gets its own DigitClickListener
            // bound to this fragment.
            tvDigit = (TextviewNormalIos) view.findViewById(digitId);
            tvDigit.setBackgroundResource(themeBackground);
            tvDigit.setTypeface(typeface);
            tvDigit.setOnClickListener(new DigitClickListener(this));
        }

    }


}
