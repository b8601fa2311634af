/*
 * startRecording builds a file named number_yyyyMMdd_HHmmss.3gp in getFolder, then sets up and
 * starts a MediaRecorder that takes microphone audio and writes 3GP with AMR-NB. stopRecording
 * stops and releases that recorder and clears the field. Both methods share the one recorder
 * field, so calls must alternate, start then stop.
 */
package com.evrevo.screenos.forphone.recorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Records a call into the recordings folder, one 3GP file per call named after the number and the
 * time.
 */
public class CallRecorder {

    private static final String TAG = "CallRecorder";
    private MediaRecorder mediaRecorder;

    public CallRecorder(Context context) {
    }

    /**
     * The one folder that holds the recordings.
     */
    public static File getFolder() {
        return new File(Environment.getExternalStorageDirectory(), "CallRecorder");
    }

    public void startRecording(String number) {
        File folder = getFolder();
        // Creates the folder and any missing parents; when the folder already exists it returns
        // false, and that result is not checked.
        folder.mkdirs();
        // Formats the current time in the default time zone with second resolution, for example
        // 14:05:09 becomes 140509 at the end of the name.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File file = new File(folder, number + "_" + time + ".3gp");

        mediaRecorder = new MediaRecorder();
        // MediaRecorder requires this order: audio source, then output format, then encoder and
        // output file, and all of them before prepare.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(file.getAbsolutePath());
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            Log.e(TAG, "prepare failed", e);
        }
        mediaRecorder.start();
    }

    public void stopRecording() {
        mediaRecorder.stop();
        mediaRecorder.release();
        // Dropping the released recorder means the next startRecording builds a new one.
        mediaRecorder = null;
    }
}
