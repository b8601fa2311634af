/*
 * Shows the in-call overlay once a call is off hook: the caller's name or number, a contact photo,
 * a running HH:mm:ss timer, and controls for mute, speaker, dial pad, a recording toggle and a
 * "coming soon" notice. onStartCommand stores the "num" and "check" extras. On the first start it
 * builds the overlay and a CallRecorder; on later starts it only refreshes the caller info. It
 * then restarts the one-second CallTimer chain on the shared handler and applies the theme
 * background and font. CallTimer and RecordingToggleListener read and write this service's
 * package-private fields: elapsedMillis, timerText, handler, timerTick, recorder, recording,
 * intent and phoneNumber. The end button stops recording and the timer and ends the call;
 * onDestroy removes the overlay and resets microphone, speaker and audio mode.
 */
package com.evrevo.screenos.forphone.service;

import android.annotation.TargetApi;
import android.app.NotificationManager;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evrevo.screenos.forphone.R;
import com.evrevo.screenos.forphone.helper.ContactLookup;
import com.evrevo.screenos.forphone.contact.TextFontFragment;
import com.evrevo.screenos.forphone.contact.ThemeCallFragment;
import com.evrevo.screenos.forphone.model.Contact;
import com.evrevo.screenos.forphone.recorder.CallRecorder;
import com.evrevo.screenos.forphone.others.CallActions;
import com.evrevo.screenos.forphone.others.ScreenStateManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;

public class OffHookCallScreenService extends Service implements View.OnClickListener {
    /**
     * Set in onStartCommand and cleared in onDestroy. RecordingToggleListener shows its toasts and
     * builds its notification through it, so it is non-null only while the service runs.
     */
    static Context appContext = null;
    private static final String TAG = "InCommingCallService";
    private  ImageView endCallView;
    /**
     * CallTimer writes the elapsed time into timerText each second. updateCallerInfo first puts a
     * label there, which the first tick replaces a second later.
     */
    TextView timerText, comingSoonText;
    private TextView numberText;

    Button muteButton;
    Button keypadButton;
    CheckBox  speakerCheckBox;
    CheckBox  addCallCheckBox;
    Button facetimeButton;
    Button contactsButton;
    /**
     * Created when the service object is constructed and shared by the timer chain and the
     * coming-soon hide, so removeCallbacks here reaches every posted tick.
     */
    Handler handler = new Handler();
    /**
     * Starts empty, so updateCallerInfo skips the lookup until a "num" extra arrives.
     * RecordingToggleListener passes it to startRecording.
     */
    String phoneNumber = "";
    private boolean recordRequested = false;
    private CircleImageView avatarImage;
    private static OffHookCallScreenService instance;
    Intent intent;

    private LayoutInflater inflater = null;
    private View rootView = null;
    private int startId = 0;
    /**
     * Milliseconds of call time; each CallTimer run adds 1000. It is never reset in the code
     * shown, so a later start keeps counting. CallTimer drops whole days: 90061000 ms is 1 day, 1
     * h, 1 min and 1 s, and it shows "01:01:01".
     */
    int elapsedMillis;
    private RelativeLayout mainLayout;


    /**
     * A null windowManager means no overlay exists; setupWindowParams sets it and onDestroy clears
     * it.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    CountDownTimer timer;

    private boolean muted = false;
    /**
     * One recorder per overlay, created on the first start. RecordingToggleListener starts it and
     * stopRecording stops it.
     */
    CallRecorder recorder;
    boolean speakerOn = false;

    /**
     * True only between a start in RecordingToggleListener and stopRecording; stopRecording acts
     * only when it is set.
     */
    boolean recording = false;
    AudioManager audioManager;

    private int savedVolume, savedMode, savedRingerMode;
    /**
     * A single CallTimer instance, so removeCallbacks(timerTick) matches the exact runnable that
     * CallTimer reposts. A fresh instance would not be removed by those calls.
     */
    Runnable timerTick = new CallTimer(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns the running instance, or null when none runs.
     */
    public static OffHookCallScreenService getInstance() {
        return OffHookCallScreenService.instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        OffHookCallScreenService.appContext = this;
        OffHookCallScreenService.instance = this;
        this.startId = startId;
        // Kept so RecordingToggleListener can use it as the notification's content intent.
        this.intent = intent;

        // Replaced only when the extra is present; otherwise the earlier number stays.
        if (intent.getStringExtra("num") != null) {
            phoneNumber = intent.getStringExtra("num");
        }
        // The "check" extra defaults to false when absent.
        recordRequested = intent.getBooleanExtra("check", false);
        // Used by the audio controls and by onDestroy to restore normal audio.
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        if (this.windowManager == null) {
            // One recorder per overlay, so a later start keeps a running recording.
            recorder = new CallRecorder(appContext);
            // Same required order as on the ringing screen: params, inflate, then add. addOverlay
            // binds the views and fills the caller info.
            this.setupWindowParams();
            this.inflateView();
            this.addOverlay();

            // Disabled until onDestroy re-enables it.
            ScreenStateManager.init(this);
            ScreenStateManager.setEnabled(false);
        } else {
            // On a later start the overlay exists; only the caller info is refreshed, for example
            // with a new "num".
            this.updateCallerInfo();
        }

        // Starts the one-second tick. CallTimer reposts itself, so a pending tick is removed first
        // and a later start keeps one chain.
        handler.removeCallbacks(timerTick);
        handler.postDelayed(timerTick, 1000);
        // Found again on each start; the overlay exists by now, either just built above or kept
        // from an earlier start.
        ImageView backgroundImage = (ImageView) rootView.findViewById(R.id.img_main);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.main_goingcall);

        SharedPreferences prefs = appContext.getSharedPreferences("theme_call", Context.MODE_PRIVATE);
        // A drawable resource id, or 0 for a user image whose URI string is stored under
        // "themecall_string".
        int value = prefs.getInt("themecall",ThemeCallFragment.themeDrawables[1]);


        if(value == 0){
            String imagePath = prefs.getString("themecall_string","");
            Uri imageUri = Uri.parse(imagePath);
            Drawable drawable = null;
            // The stream closes automatically. Any IOException while opening or reading the stored
            // URI falls back to themeDrawables[1].
            try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                drawable = Drawable.createFromStream(
                in,
                imageUri.toString()
                 );
                backgroundImage.setBackground(drawable);
            } catch (IOException e) {
                backgroundImage.setBackgroundResource(ThemeCallFragment.themeDrawables[1]);
            }
        }else{
            backgroundImage.setBackgroundResource(value);
        }

        // Needs the views bound in addOverlay, so it runs after the overlay exists.
        applyFont();

        // Not sticky: the overlay returns after a kill only with a new start intent.
        return START_NOT_STICKY;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed first so no pending tick keeps reposting itself once the service is gone.
        handler.removeCallbacks(timerTick);
        // Ends any running recording and cancels its notification before the views go away.
        stopRecording();
        // Only an instance that added the overlay removes it. Nulling both fields keeps a second
        // removal from happening.
        if (windowManager != null) {
            if (rootView != null) {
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
        // Clearing instance makes getInstance return null from here on.
        instance = null;
        appContext = null;

    }

    /**
     * Stops a running recording and takes its "Recorder Running" notification (id 0) away.
     */
    void stopRecording() {
        // Called from onDestroy, the end button and unchecking the record box. Because of the
        // flag, a second call (for example end button, then onDestroy) does nothing.
        if (recording) {
            recorder.stopRecording();
            recording = false;
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(0);
        }
    }

    private void setupWindowParams() {
        // A full-screen TYPE_PHONE window over the keyguard. It is not focusable, so key focus
        // stays with the window behind while touches reach the overlay.
        this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        this.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (this.windowManager == null) {
            this.windowManager = (WindowManager) appContext.getSystemService(WINDOW_SERVICE);
        }
    }

    /**
     * The inflater and the view are created once and reused while rootView is non-null.
     */
    private void inflateView() {

        if (this.inflater == null) {

            this.inflater = (LayoutInflater) this.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (this.rootView == null) {

            // Inflated with a null parent; WindowManager.addView attaches it.
            this.rootView = this.inflater.inflate(R.layout.layout_offhook, null);


        }
    }

    private void addOverlay() {
        // Adds the view only when params, view and manager all exist. It then binds views before
        // updateCallerInfo, which writes into them.
        if (this.windowManager != null && this.rootView != null && this.layoutParams != null) {
            this.windowManager.addView(this.rootView, this.layoutParams);
            this.bindViews();
            this.updateCallerInfo();

        }

    }
    /**
     * Loads the asset path stored under "textfont" (default "fonts/" plus the first FONT_FILES
     * entry). Every view it styles must already be bound.
     */
    private void applyFont(){
        SharedPreferences prefs = appContext.getSharedPreferences("launchMarket",MODE_PRIVATE);
        String font = prefs.getString("textfont","fonts/"+ TextFontFragment.FONT_FILES[0]);
        Typeface typeface = Typeface.createFromAsset(appContext.getAssets(),font);

        muteButton.setTypeface(typeface);
        keypadButton.setTypeface(typeface);
        speakerCheckBox.setTypeface(typeface);
        addCallCheckBox.setTypeface(typeface);

        facetimeButton.setTypeface(typeface);
        contactsButton.setTypeface(typeface);

        numberText.setTypeface(typeface);
        timerText.setTypeface(typeface);
        comingSoonText.setTypeface(typeface);
    }
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.imv_layout_offhook_speaker:
                    if (isChecked) {
                        audioManager.setSpeakerphoneOn(true);
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                    } else {
                        audioManager.setSpeakerphoneOn(false);
                        audioManager.setMode(AudioManager.MODE_NORMAL);

                    }
                    break;
                case R.id.imv_layout_offhook_addcall:
                    if (isChecked) {
                        Toast.makeText(appContext, "Added New Call!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(appContext, "Added New Call Remove!", Toast.LENGTH_SHORT).show();

                    }
                    break;

            }
        }
    };

    /**
     * Looks up every control in layout_offhook and wires its listener. Ids that are missing from
     * the layout would leave null fields, and the setOnClickListener calls below would then throw.
     */
    private void bindViews() {

        numberText = (TextView) this.rootView.findViewById(R.id.txv_layout_offhook_phonenumber);
        timerText = (TextView) this.rootView.findViewById(R.id.txv_layout_offhook_timer);
        comingSoonText = (TextView) this.rootView.findViewById(R.id.txv_commingsoon);


        endCallView = (ImageView) this.rootView.findViewById(R.id.btn_layout_offhook_deceline);

          muteButton = (Button) this.rootView.findViewById(R.id.imv_layout_offhook_mute);
        keypadButton = (Button) this.rootView.findViewById(R.id.imv_layout_offhook_keypad);
         speakerCheckBox = (CheckBox) this.rootView.findViewById(R.id.imv_layout_offhook_speaker);
        addCallCheckBox = (CheckBox) this.rootView.findViewById(R.id.imv_layout_offhook_addcall);
            facetimeButton = (Button) this.rootView.findViewById(R.id.imv_layout_offhook_facetime);
            contactsButton = (Button) this.rootView.findViewById(R.id.imv_layout_offhook_contacts);


        avatarImage = (CircleImageView) this.rootView.findViewById(R.id.img_use);

        muteButton.setOnClickListener(buttonClickListener);
        keypadButton.setOnClickListener(buttonClickListener);
        // The speaker box gets both this click listener and the checked-change listener below. A
        // tap fires both, and each sets speakerphone and audio mode: one from the checked state,
        // one from the selected state.
        speakerCheckBox.setOnClickListener(buttonClickListener);
        facetimeButton.setOnClickListener(buttonClickListener);
        contactsButton.setOnClickListener(buttonClickListener);




        this.endCallView.setOnClickListener(this);

        // The add-call box drives recording: RecordingToggleListener starts the recorder when
        // checked and calls stopRecording when unchecked.
        addCallCheckBox.setOnCheckedChangeListener(new RecordingToggleListener(this));
        speakerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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
        });

    }

    /**
     * Looks up the contact for phoneNumber. A name goes into numberText, with "Mobile" or
     * "unknown" put into timerText until the next tick. A photo loads through Glide; otherwise the
     * avatar is hidden.
     */
    public void updateCallerInfo() {
        if (!phoneNumber.equalsIgnoreCase("")) {
            ContactLookup lookup = new ContactLookup(appContext);
            Contact contactInfo = lookup.findContact(phoneNumber);
            if (contactInfo != null) {
                if (contactInfo.getName() != null) {
                    Log.d(TAG, "Name: " + contactInfo.getName());
                    this.numberText.setText(contactInfo.getName());

                    timerText.setText("Mobile");
                } else {
                    this.numberText.setText(this.phoneNumber);
                    timerText.setText("unknown");
                }

                if (contactInfo.getPhotoUri() != null && !contactInfo.getPhotoUri().isEmpty()) {
                    this.avatarImage.setVisibility(View.VISIBLE);
                    Glide.with(OffHookCallScreenService.appContext)
                            .load(contactInfo.getPhotoUri())
                            .centerCrop()
                            .into(this.avatarImage);
                } else {

                    this.avatarImage.setVisibility(View.INVISIBLE);
                }
            } else {
                // With no matching contact, only the raw number is shown and timerText is left as
                // it is.
                this.numberText.setText(this.phoneNumber);
            }
        }

    }

    /**
     * One listener for the plain buttons, dispatched by view id.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){

                case R.id.imv_layout_offhook_mute:
                    // The selected state stores the mute toggle; the background switches between
                    // the pressed and normal drawables to match.
                    if (view.isSelected()) {
                        view.setSelected(false);

                        view.setBackgroundResource(R.drawable.ic_mute_button);
                        audioManager.setMicrophoneMute(false);
                    } else {
                        view.setBackgroundResource(R.drawable.ic_mute_button_pressed);
                        audioManager.setMicrophoneMute(true);
                        view.setSelected(true);
                    }
                    break;

                case R.id.imv_layout_offhook_keypad:
                    // Opens the dialer. FLAG_ACTIVITY_NEW_TASK is required when starting an
                    // activity from a service context.
                    Intent keypad = new Intent(Intent.ACTION_DIAL);
                    keypad.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(keypad);
                    break;
                // Facetime has no action.
                case R.id.imv_layout_offhook_facetime:
                    break;
                case R.id.imv_layout_offhook_speaker:
                    if (view.isSelected()) {
                        view.setSelected(false);

                        view.setBackgroundResource(R.drawable.ic_speaker_button);
                        audioManager.setSpeakerphoneOn(false);
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                    } else {
                        view.setBackgroundResource(R.drawable.ic_speaker_button_pressed);
                        audioManager.setSpeakerphoneOn(true);
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                        view.setSelected(true);
                    }
                    break;

                case R.id.imv_layout_offhook_contacts:
                    // Shows the notice for one second, then hides it through a runnable on the
                    // shared handler.
                    comingSoonText.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            comingSoonText.setVisibility(View.GONE);
                        }
                    },1000);
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Stops recording first, then makes the number blink red (a 70 ms alpha fade after a 20 ms
        // offset, reversing without end). It hides the end button so it can't be tapped again, and
        // stops the tick so the timer keeps the ending text. The overlay itself stays until
        // onDestroy.
        if (view == endCallView) {
            stopRecording();
            Animation blink = new AlphaAnimation(0, 1);
            blink.setDuration(70);
            blink.setStartOffset(20);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            numberText.startAnimation(blink);
            numberText.setTextColor(Color.RED);

            endCallView.setVisibility(View.INVISIBLE);

            handler.removeCallbacks(timerTick);
            timerText.setText(R.string.strEnding);

            CallActions.endCall(appContext);

        }
    }

}
