// Stand-in for the Android system and the Unity game around the app: Robolectric makes the app
// from its manifest, then each line on standard input, "method [argument]", calls that public
// method of MainActivity by name, as Unity's C# does. "pause", "resume" and "job" drive the
// lifecycle and the job service as the system does.
package host;

import android.content.Intent;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.internal.FacebookInitProvider;
import com.firebase.jobdispatcher.JobService;
import com.pribenia.MagicIcecreamInc.MainActivity;
import com.pribenia.MagicIcecreamInc.MyJobService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("robolectric.logging", "stdout");
        for (String scheme : new String[] {"http", "https"}) {
            // Graph requests go to this machine, where they are refused.
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", "9");
        }
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts the app as Android does: MyApplication, the Facebook init provider, MainActivity. */
    public static ActivityController<MainActivity> launch() {
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void run() throws Exception {
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        Toast shown = ShadowToast.getLatestToast();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] call = line.trim().split("\\s+", 2);
            try {
                if (call[0].isEmpty()) continue;
                if (call[0].equals("pause")) controller.pause();
                else if (call[0].equals("resume")) controller.resume();
                else if (call[0].equals("job")) {
                    Robolectric.buildService(MyJobService.class, new Intent(JobService.ACTION_EXECUTE)).create().startCommand(0, 1);
                } else {
                    Object result = call(activity, call[0], call.length > 1 ? call[1] : null);
                    if (result != null) System.out.println(result);
                }
                // Unlike Android's looper, Robolectric's main looper runs posted work only when
                // idled, so every command is followed by an idle before the toast check.
                ShadowLooper.idleMainLooper();
            } catch (Exception e) {
                System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
            }
            if (ShadowToast.getLatestToast() != shown) {
                shown = ShadowToast.getLatestToast();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    private static Object call(MainActivity activity, String name, String argument) throws Exception {
        for (Method method : MainActivity.class.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != (argument == null ? 0 : 1)) continue;
            if (argument == null) return method.invoke(activity);
            // Unity's C# can pass many Java types, but here the one argument is parsed as an int
            // only when the first parameter is int, and otherwise passed as the String. The first
            // method with that name and parameter count wins, and methods taking two or more
            // parameters can't be called.
            return method.invoke(activity, method.getParameterTypes()[0] == int.class ? Integer.parseInt(argument) : argument);
        }
        throw new NoSuchMethodException(name);
    }
}
