/*
 * Shows the outgoing-call overlay: the callee's name or number, a contact photo, a themed
 * background and font, and mute, speaker, dial-pad, "add call" and "coming soon" controls.
 * onStartCommand records the "num" and "check" extras. On the first start it builds the overlay;
 * on later ones it refreshes the caller info. Each start then makes the root view visible and
 * applies background and font. The end button stops any recording, marks the call inactive, blinks
 * the number red and ends the call through CallActions. onDestroy removes the overlay and restores
 * microphone, speaker and audio mode.
 */
package com.evrevo.screenos.forphone.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evrevo.screenos.forphone.R;
import com.evrevo.screenos.forphone.broadcast.OutgoingCallReceiver;
import com.evrevo.screenos.forphone.helper.ContactLookup;
import com.evrevo.screenos.forphone.contact.TextFontFragment;
import com.evrevo.screenos.forphone.contact.ThemeCallFragment;
import com.evrevo.screenos.forphone.model.Contact;
import com.evrevo.screenos.forphone.recorder.CallRecorder;
import com.evrevo.screenos.forphone.others.CallActions;
import com.evrevo.screenos.forphone.others.CheckBoxNormalIos;
import com.evrevo.screenos.forphone.others.ScreenStateManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;

public class OutGoingCallService extends Service implements View.OnClickListener {
    private TextView numberText;
    private ImageView endCallView;
    private CheckBoxNormalIos  muteCheckBox;
    Button keypadButton;
    CheckBoxNormalIos addCallCheckBox;
    Button facetimeButton;
    Button contactsButton;
    CheckBoxNormalIos speakerCheckBox;
    private CircleImageView avatarImage;
    private TextView typeText;
    TextView comingSoonText;
    AudioManager audioManager;

    /**
     * A null windowManager means no overlay exists; setupWindowParams sets it and onDestroy clears
     * it.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private LayoutInflater inflater = null;
    private View rootView = null;
    private int startId = 0;



    private OutgoingCallReceiver receiver;
    public static final String TAG = "InCommingCallService";
    /**
     * Set in onStartCommand and cleared in onDestroy; inflation, lookups, toasts and Glide all go
     * through it.
     */
    static Context appContext = null;

    private static OutGoingCallService instance;
    private String pendingText = "";

    CountDownTimer timer;
    private boolean active = false;
    boolean recording = false;
    /**
     * Null until a "num" extra arrives; updateCallerInfo checks for both null and empty before the
     * lookup.
     */
    String phoneNumber = null;
    CallRecorder recorder = null;
    boolean recordActive = false;
    private boolean muted = false;

    Intent intent;
    private boolean recordRequested = false;

    /**
     * The "theme_call" preferences, loaded in onStartCommand and later written by the add-call
     * box. That box therefore depends on a start having run first.
     */
    SharedPreferences prefs;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        active = true;

        // Replaced only when the extra is present; otherwise the earlier number stays.
        if (intent.getStringExtra("num") != null) {
            phoneNumber = intent.getStringExtra("num");
        }
        // The "check" extra defaults to false when absent.
        recordRequested = intent.getBooleanExtra("check", false);

        //instantiate the class fields
        OutGoingCallService.appContext = this;
        this.intent = intent;
        // Used by the mute and speaker listeners and by onDestroy to restore normal audio.
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);


        OutGoingCallService.instance = this;
        this.startId = startId;
        // On the first start the overlay is built; on later starts only the caller info is
        // refreshed.
        if (this.windowManager == null) {
            this.setupWindowParams();
            this.inflateView();
            this.addOverlay();

            // Disabled while the overlay shows; onDestroy turns it back on.
            ScreenStateManager.init(this);
            ScreenStateManager.setEnabled(false);
        } else {
            this.updateCallerInfo();
        }

        // Made visible on every start, whether the overlay is new or kept from an earlier start.
        this.rootView.setVisibility(View.VISIBLE);

        ImageView backgroundImage = (ImageView) this.rootView.findViewById(R.id.img_main);
        prefs = appContext.getSharedPreferences("theme_call", Context.MODE_PRIVATE);
        // A drawable resource id, or 0 for a user image whose URI string is stored under
        // "themecall_string".
        int value = prefs.getInt("themecall",ThemeCallFragment.themeDrawables[1]);

        if(value == 0){
            String imagePath = prefs.getString("themecall_string","");
            Uri imageUri = Uri.parse(imagePath);
            Drawable drawable = null;
            // The stream closes automatically. Any IOException while opening or reading falls back
            // to the themeDrawables[1] drawable.
            try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                drawable = Drawable.createFromStream(
                        in,
                        imageUri.toString()
                );
                backgroundImage.setBackground(drawable);
            } catch (IOException e) {
                backgroundImage.setBackground(getResources().getDrawable(ThemeCallFragment.themeDrawables[1]));
            }

        }else{
            backgroundImage.setBackgroundResource(value);
        }

        // The views it styles are bound by inflateView, so the overlay must exist first.
        applyFont();

        // Not sticky, like the other two screens: after the process is killed the overlay returns
        // only with a new start intent.
        return START_NOT_STICKY;


    }
    private void applyFont(){
        // "textfont" holds an asset path; the default is "fonts/" plus the first FONT_FILES entry.
        SharedPreferences prefs = appContext.getSharedPreferences("launchMarket",MODE_PRIVATE);
        String font = prefs.getString("textfont","fonts/"+ TextFontFragment.FONT_FILES[0]);
        Typeface typeface = Typeface.createFromAsset(appContext.getAssets(),font);

        numberText.setTypeface(typeface);
        typeText.setTypeface(typeface);
        muteCheckBox.setTypeface(typeface);
        keypadButton.setTypeface(typeface);

        speakerCheckBox.setTypeface(typeface);
        addCallCheckBox.setTypeface(typeface);

        facetimeButton.setTypeface(typeface);
        contactsButton.setTypeface(typeface);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only an instance that added the overlay removes it.
        if (this.windowManager != null) {
            if (this.rootView != null) {


                // The recording flag guards the recorder. Nulling it prevents a second stop after
                // onClick already stopped it.
                if (recording) {
                    recorder.stopRecording();
                    recorder = null;
                    recording = false;

                }

                // Nulling the fields after removal keeps a second onDestroy from removing the view
                // again.
                windowManager.removeView(rootView);
                rootView = null;
                windowManager = null;
                stopSelf(startId);
                ScreenStateManager.setEnabled(true);
                // The call is over: the microphone and speaker go back to normal.
                audioManager.setMicrophoneMute(false);
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_NORMAL);

            }
        }
        // Clears the statics so no stale service or context stays reachable.
        instance = null;
        appContext = null;

    }

    /**
     * Unlike the other two screens, this one binds the views right after inflating. addOverlay
     * binds again, which finds the same views and sets the same listeners on them.
     */
    private void inflateView() {
        if (inflater == null) {
            inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (rootView == null) {
            // Inflated with a null parent; WindowManager.addView attaches it.
            rootView = inflater.inflate(R.layout.layout_outgoingcall, null);
            bindViews();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setupWindowParams() {
        // A full-screen TYPE_PHONE window over the keyguard, not focusable.
        // FLAG_TRANSLUCENT_STATUS dates from API 19, hence the KITKAT target annotation.
        this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (windowManager == null) {
            windowManager = (WindowManager) appContext.getSystemService(WINDOW_SERVICE);
        }
    }

    private void addOverlay() {
        // Adds the view only when manager, view and params all exist. It then rebinds and fills
        // the caller info.
        if (windowManager != null && rootView != null && layoutParams != null) {
            windowManager.addView(rootView, layoutParams);
            bindViews();
            updateCallerInfo();
        }
    }

    private void bindViews() {
        this.numberText = (TextView) this.rootView.findViewById(R.id.txv_layout_outgoingcall_phonenumber);
        typeText =      (TextView) this.rootView.findViewById(R.id.txv_layout_outgoingcall_typephone);

        comingSoonText = (TextView) this.rootView.findViewById(R.id.txv_commingsoon);


        endCallView = (ImageView) this.rootView.findViewById(R.id.btn_layout_outgoingcall_deceline);

          muteCheckBox = (CheckBoxNormalIos)this.rootView.findViewById(R.id.imv_layout_outgoingcall_mute);

        keypadButton = (Button) this.rootView.findViewById(R.id.imv_layout_outgoingcall_keypad);

        addCallCheckBox = (CheckBoxNormalIos)this.rootView.findViewById(R.id.imv_layout_outgoingcall_addcall);
         facetimeButton = (Button) this.rootView.findViewById(R.id.imv_layout_outgoingcall_facetime);
         contactsButton = (Button) this.rootView.findViewById(R.id.imv_layout_outgoingcall_contacts);
         speakerCheckBox = (CheckBoxNormalIos) this.rootView.findViewById(R.id.imv_layout_outgoingcall_speaker);

        avatarImage = (CircleImageView) this.rootView.findViewById(R.id.img_use);


        // The end button uses this service's onClick, the plain buttons share buttonClickListener,
        // and the speaker box uses speakerListener.
        this.endCallView.setOnClickListener(this);
        keypadButton.setOnClickListener(buttonClickListener);
        facetimeButton.setOnClickListener(buttonClickListener);
        contactsButton.setOnClickListener(buttonClickListener);

        speakerCheckBox.setOnCheckedChangeListener(speakerListener);

        // Microphone mute simply follows the box's checked state.
        muteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (isChecked) {
                    audioManager.setMicrophoneMute(true);
                } else {

                    audioManager.setMicrophoneMute(false);

                }
            }
        });

        // Stores the checked state as the "record" flag in the "theme_call" preferences and shows
        // a toast; no call is added here.
        addCallCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (isChecked) {
                    prefs.edit().putBoolean("record",true).apply();
                    Toast.makeText(appContext, "Added New Call!", Toast.LENGTH_SHORT).show();
                } else {
                    prefs.edit().putBoolean("record",false).apply();
                    Toast.makeText(appContext, "Added New Call Remove!", Toast.LENGTH_SHORT).show();

                }
            }
        });



    }

    public void updateCallerInfo() {

        // Does nothing when the number is null or empty.
        if (phoneNumber != null && !phoneNumber.equalsIgnoreCase("")) {
            ContactLookup lookup = new ContactLookup(appContext);

            Contact contactInfo = lookup.findContact(phoneNumber);


            // A named contact shows its name and the mobile label. A nameless contact, or no
            // contact at all, shows the raw number and the unknown label.
            if (contactInfo != null) {

                if (contactInfo.getName() != null) {
                    numberText.setText(contactInfo.getName());

                    typeText.setText(R.string.stringMobile);
                } else {
                    numberText.setText(phoneNumber);

                    typeText.setText(R.string.stringUnknown);
                }

                // A photo URI loads through Glide, center-cropped; otherwise the avatar is hidden
                // but keeps its space.
                if (contactInfo.getPhotoUri() != null && !contactInfo.getPhotoUri().isEmpty()) {
                    avatarImage.setVisibility(View.VISIBLE);

                    Glide.with(appContext)
                            .load(contactInfo.getPhotoUri())
                            .centerCrop()
                            .into(avatarImage);
                } else {
                    avatarImage.setVisibility(View.INVISIBLE);
                }
            } else {
                numberText.setText(phoneNumber);
                typeText.setText(R.string.stringUnknown);

            }

            // Runs whenever a number exists, so it replaces either type label set above with the
            // calling text.
            typeText.setText(R.string.calling);
        }

    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()){
                case R.id.imv_layout_outgoingcall_keypad:
                    intent = new Intent(Intent.ACTION_DIAL);
                    // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a service
                    // context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                // Facetime has no action.
                case R.id.imv_layout_outgoingcall_facetime:
                    break;
                case R.id.imv_layout_outgoingcall_contacts:
                    comingSoonText.setVisibility(View.VISIBLE);
                    // The click runs on the main thread, so this new Handler posts there and hides
                    // the notice after one second. As the last case, it simply leaves the switch.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            comingSoonText.setVisibility(View.GONE);
                        }
                    },1000);


            }
        }
    };
    /**
     * Turns the speaker on with MODE_IN_CALL when checked, and off with MODE_NORMAL when
     * unchecked.
     */
    private CompoundButton.OnCheckedChangeListener speakerListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {

                audioManager.setSpeakerphoneOn(true);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            } else {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_NORMAL);

            }

        }
    };



    @Override
    public void onClick(View view) {
        // Marks the call inactive and shows "Ending...". It stops any recording, hides the end
        // button so it can't be tapped again, blinks the number red, then ends the call. The
        // overlay stays until onDestroy.
        if (view == endCallView) {
            active = false;
            typeText.setText("Ending...");

            if (recording) {
                recorder.stopRecording();
                recorder = null;
                recording = false;

            }

            endCallView.setVisibility(View.INVISIBLE);

            Animation blink = new AlphaAnimation(0, 1);
            blink.setDuration(70);
            blink.setStartOffset(20);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            numberText.startAnimation(blink);
            numberText.setTextColor(Color.RED);


            CallActions.endCall(appContext);

        }

    }
}
