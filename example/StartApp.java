import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrevo.screenos.forphone.MainActivity;

import device.DeviceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example. Robolectric is the host, so this does the host's part: it registers the
 * device stand-in providers, starts MainActivity and prints the texts of the visible screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        for (String authority : new String[]{"com.android.contacts", "call_log", "media"}) {
            Robolectric.setupContentProvider(DeviceProvider.class, authority);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
