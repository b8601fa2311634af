package com.evrevo.screenos.forphone.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.evrevo.screenos.forphone.R;

/**
 * Check box listener on the off-hook screen. It starts or stops call recording and keeps
 * service.recording in step with the recorder.
 */
class RecordingToggleListener implements CompoundButton.OnCheckedChangeListener {

    final OffHookCallScreenService service;

    RecordingToggleListener(OffHookCallScreenService service) {
        this.service = service;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        if (isChecked) {
            service.recorder.startRecording(service.phoneNumber);

            // Set only after startRecording returns, so if it throws the flag stays false.
            service.recording = true;
            Toast.makeText(OffHookCallScreenService.appContext, "Start Recording!", Toast.LENGTH_SHORT).show();

            // Tapping the notification launches service.intent as an activity, with request code 0
            // and flags 0.
            PendingIntent contentIntent = PendingIntent.getActivity(OffHookCallScreenService.appContext, 0,
                    service.intent, 0);

            NotificationCompat.Builder recordCallNotification =
                    new NotificationCompat.Builder(OffHookCallScreenService.appContext)
                            .setTicker("Recorder Running")
                            .setContentTitle("Recorder Call")
                            .setContentText("Notification recording.")
                            .setSmallIcon( R.drawable.ic_recording_notification)
                            .setContentIntent(contentIntent);

            recordCallNotification.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            Notification notification = recordCallNotification.build();
            // Replaces all flags with auto-cancel, so a tap dismisses the notification.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            final NotificationManager notificationManager = (NotificationManager)
                    service.getSystemService(Context.NOTIFICATION_SERVICE);

            // Uses id 0, so a later notify with id 0 replaces this notification.
            notificationManager.notify(0, notification);

        } else {

            // Stops only when a recording is marked as running, and takes its notification away.
            // Unchecking with nothing recorded just shows the toast.
            service.stopRecording();
            Toast.makeText(OffHookCallScreenService.appContext, "Stop Record!", Toast.LENGTH_SHORT).show();

        }
    }
}
