package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for the outside support library's notification class: its builder d, handed on to
 * support-compat's NotificationCompat.Builder.
 */
public class bx {

    public static class d {

        private final NotificationCompat.Builder builder;

        public d(Context context) {
            builder = new NotificationCompat.Builder(context);
        }

        // ticker
        public d e(CharSequence text) {
            builder.setTicker(text);
            return this;
        }

        // title
        public d a(CharSequence text) {
            builder.setContentTitle(text);
            return this;
        }

        // text
        public d b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        // small icon
        public d a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public d a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public d a(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public Notification c() {
            return builder.build();
        }
    }
}
