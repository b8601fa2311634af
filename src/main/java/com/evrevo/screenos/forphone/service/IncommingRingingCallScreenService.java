/*
 * Shows a full-screen overlay window above the lock screen while a call rings, with the caller's
 * name or number, a contact photo, a themed background and a chosen font. onStartCommand reads the
 * number from the "num" extra and ends the call if it matches an entry in the underscore-separated
 * blocked list stored in preferences. On the first start it builds the overlay (window params,
 * inflate, add, bind, fill caller info); on later starts it only refreshes the caller info. Accept
 * answers through CallActions; decline ends the call and stops both this service and the off-hook
 * service. onDestroy removes the overlay and re-enables ScreenStateManager, which onStartCommand
 * disabled.
 */
package com.evrevo.screenos.forphone.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evrevo.screenos.forphone.R;
import com.evrevo.screenos.forphone.data.CallSettingsStore;
import com.evrevo.screenos.forphone.helper.ContactLookup;
import com.evrevo.screenos.forphone.contact.TextFontFragment;
import com.evrevo.screenos.forphone.contact.ThemeCallFragment;
import com.evrevo.screenos.forphone.model.Contact;
import com.evrevo.screenos.forphone.others.CallActions;
import com.evrevo.screenos.forphone.others.ScreenStateManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;

public class IncommingRingingCallScreenService extends Service implements View.OnClickListener {
    /**
     * Holds the running instance, set in onStartCommand and cleared in onDestroy.
     */
    private static IncommingRingingCallScreenService instance;
    //for view on call incomming
    private WindowManager windowManager;
    /**
     * inflater and rootView are created once by inflateView and reused; onDestroy sets rootView
     * back to null after it has been removed from the window.
     */
    private LayoutInflater inflater = null;
    private View rootView = null;
    /**
     * Built by setupWindowParams; addOverlay adds the view only when this is non-null.
     */
    private WindowManager.LayoutParams layoutParams;
    private  Button acceptButton,declineButton;
    private  TextView phoneNumberText,typeText;
    private CallSettingsStore callSettingsStore;
    private CircleImageView avatarImage;
    private Contact contactInfo ;
    private  ImageView backgroundImage;

    private Bitmap avatarBitmap;
    /**
     * Points to the "launchMarket" preferences, whose "block" key holds the blocked list.
     * onStartCommand shadows it with a local "theme_call" instance further down.
     */
    private SharedPreferences prefs;

    private Intent intent;

    /**
     * Underscore-joined phone numbers, e.g. "123_456", read from "block" on each start that
     * carries a number.
     */
    private    String blockedList = "";
    /**
     * Id of the latest start request, handed to stopSelf(startId) in onDestroy.
     */
    private int startId = 0;
    private String phoneNumber = null;
    private String[] blockedNumbers ;
    private static final String TAG = "IncommingRingingCallScreenService";
    /**
     * Set to this service in onStartCommand and cleared in onDestroy. Every lookup, preference
     * read and Glide call goes through it, so those methods work only between the two calls.
     */
    private static Context appContext = null;

    /**
     * Started only, never bound: onBind returns null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This must come first, because CallSettingsStore, the preference reads, setupWindowParams
        // and applyFont all go through appContext.
        appContext = this;

        callSettingsStore = new CallSettingsStore(appContext);
        prefs = appContext.getSharedPreferences("launchMarket",MODE_PRIVATE);

        // The list of blocked numbers
        if (intent.getStringExtra("num") != null) {
            phoneNumber = intent.getStringExtra("num");
            blockedList = prefs.getString("block","");

            // "123_456".split("_") yields two entries, "123" and "456", and each is compared on
            // its own.
            blockedNumbers = blockedList.split("_");
            for (int i = 0; i < blockedNumbers.length; i++) {
                // PhoneNumberUtils.compare matches loosely and ignores formatting characters such
                // as dashes and spaces. A number listed twice ends the call twice.
                if (PhoneNumberUtils.compare(blockedNumbers[i],phoneNumber)) {
                    CallActions.endCall(appContext);
                    // stopSelf does not return from this method; the rest of onStartCommand still
                    // runs and builds the overlay, and onDestroy removes it after the stop.
                    stopSelf();
                }
            }
        }

        IncommingRingingCallScreenService.instance = this;
        this.startId = startId;
        // A null windowManager means no overlay exists yet. It is set in setupWindowParams and
        // cleared in onDestroy, so a repeated start refreshes the caller text instead of adding a
        // second window.
        if (this.windowManager == null) {
            this.setupWindowParams();
            this.inflateView();
            this.addOverlay();

            // Stays disabled while the overlay is up; onDestroy turns it back on.
            ScreenStateManager.init(this);
            ScreenStateManager.setEnabled(false);
        } else {
            this.updateCallerInfo();
        }

        SharedPreferences prefs = appContext.getSharedPreferences("theme_call",MODE_PRIVATE);
        // The "themecall" key holds a drawable resource id, or 0 for a user-picked image whose URI
        // string sits under "themecall_string". The default is themeDrawables[1].
        int value = prefs.getInt("themecall",ThemeCallFragment.themeDrawables[1]);

        if(value == 0){
            String imagePath = prefs.getString("themecall_string","");
            // With no stored path, the background stays as the layout defines it.
            if(!imagePath.isEmpty()){
                Uri imageUri = Uri.parse(imagePath);
                Drawable drawable = null;
                // try-with-resources closes the stream. Any IOException while opening or reading
                // falls back to themeDrawables[1].
                try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                    drawable = Drawable.createFromStream(
                            in,
                            imageUri.toString()
                    );
                    backgroundImage.setBackground(drawable);
                } catch (IOException e) {
                    backgroundImage.setBackgroundResource(ThemeCallFragment.themeDrawables[1]);
                }
            }

        }else{
            backgroundImage.setBackgroundResource(value);
        }

        // Needs the views bound by addOverlay, so it runs after the overlay exists.
        applyFont();
        // Not sticky: after the process is killed, the service is not restarted without a new
        // start intent.
        return START_NOT_STICKY;
    }
    private void applyFont(){
        SharedPreferences prefs = appContext.getSharedPreferences("launchMarket",MODE_PRIVATE);
        // "textfont" holds an asset path; the default is "fonts/" plus the first FONT_FILES entry.
        String font = prefs.getString("textfont","fonts/"+ TextFontFragment.FONT_FILES[0]);
        Typeface typeface = Typeface.createFromAsset(appContext.getAssets(),font);

        declineButton.setTypeface(typeface);

        phoneNumberText.setTypeface(typeface);
        typeText.setTypeface(typeface);
        acceptButton.setTypeface(typeface);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only an instance that added the overlay removes it. Nulling rootView and windowManager
        // afterwards keeps a later call from removing it a second time.
        if (windowManager != null) {
            if (rootView != null) {
                windowManager.removeView(rootView);
                rootView = null;
                windowManager = null;
                stopSelf(startId);
                ScreenStateManager.setEnabled(true);

            }
        }
        // Clears the statics so no stale service or context stays reachable.
        instance = null;
        appContext = null;
    }

    private void setupWindowParams() {
        // A full-screen TYPE_PHONE window that shows over the keyguard and dismisses it.
        // FLAG_NOT_FOCUSABLE keeps key focus with the window behind, while touches still reach the
        // buttons.
        this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        this.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (windowManager == null) {
            this.windowManager = (WindowManager) appContext.getSystemService(WINDOW_SERVICE);
        }
    }
    /**
     * Inflates with a null parent because WindowManager.addView attaches the view; an existing
     * view is reused.
     */
    private void inflateView() {
        if (inflater == null) {
            this.inflater = (LayoutInflater) this.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (this.rootView == null) {
            this.rootView = this.inflater.inflate(R.layout.layout_ringingcall, null);
        }
    }

    private void addOverlay() {
        // All three must be set, so the required order is setupWindowParams, inflateView,
        // addOverlay. bindViews fills the view fields that updateCallerInfo and applyFont use.
        if (this.windowManager != null && this.rootView != null && this.layoutParams != null) {
            this.windowManager.addView(this.rootView, this.layoutParams);
            this.bindViews();
            this.updateCallerInfo();
        }

    }

    private void bindViews() {
        this.phoneNumberText = (TextView) this.rootView.findViewById(R.id.txv_layout_ringingcall_phonenumber);
        this.typeText  = (TextView) this.rootView.findViewById(R.id.txv_layout_ringingcall_typephone);
        this.declineButton = (Button) this.rootView.findViewById(R.id.btn_layout_ringingcall_deceline);
        this.acceptButton = (Button) this.rootView.findViewById(R.id.btn_layout_ringingcall_accept);

        this.acceptButton.setOnClickListener(this);
        this.declineButton.setOnClickListener(this);

        this.backgroundImage = (ImageView) this.rootView.findViewById(R.id.img_main);
        this.avatarImage = (CircleImageView) this.rootView.findViewById(R.id.img_use);

    }

    public void updateCallerInfo() {
        // Requires a non-null phoneNumber; an empty number skips the lookup.
        if (!phoneNumber.equalsIgnoreCase("")) {
            ContactLookup lookup = new ContactLookup(appContext);
            contactInfo = lookup.findContact(phoneNumber);
            // A contact with a name shows the name and the mobile label. A nameless contact, or no
            // contact at all, shows the raw number and the unknown label.
            if (contactInfo != null) {
                if (contactInfo.getName() != null) {
                    this.phoneNumberText.setText(contactInfo.getName());
                    typeText.setText(R.string.stringMobile);
                } else {
                    this.phoneNumberText.setText(this.phoneNumber);
                    typeText.setText(R.string.stringUnknown);
                }

                // A photo URI is loaded by Glide, center-cropped, into the avatar. Otherwise the
                // avatar is hidden but keeps its space (INVISIBLE).
                if (contactInfo.getPhotoUri() != null && !contactInfo.getPhotoUri().isEmpty()) {

                    this.avatarImage.setVisibility(View.VISIBLE);
                    Glide.with(appContext)
                            .load(contactInfo.getPhotoUri())
                            .centerCrop()
                            .into(this.avatarImage);

                } else {
                    this.avatarImage.setVisibility(View.INVISIBLE);
                }

            } else {
                this.phoneNumberText.setText(this.phoneNumber);
                typeText.setText(R.string.stringUnknown);
            }
        }
        // Runs on every path, so it replaces whichever type label was set above with the calling
        // text.
        typeText.setText(R.string.calling);
    }

    @Override
    public void onClick(View view) {
        // Ends the call, then stops both overlay services; each one's onDestroy removes its own
        // window.
        if (view == declineButton) {
            CallActions.endCall(appContext);

            intent = new Intent(appContext,
                    IncommingRingingCallScreenService.class);
            appContext.stopService(intent);
            intent = new Intent(appContext,
                    OffHookCallScreenService.class);
            appContext.stopService(intent);


        } else if (view == acceptButton) {

            // Accept only answers the call; this service does not stop itself here.
            CallActions.answerCall(appContext);
        }
    }
}
