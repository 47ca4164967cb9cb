// The Android host's part in multidex: on Android 5 and later ART loads every dex itself and
// MultiDex.install does nothing; on the JVM it would throw, so Robolectric is given that no-op.
package host;

import android.content.Context;
import android.support.multidex.MultiDex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MultiDex.class)
public class ShadowMultiDex {
    @Implementation
    protected static void install(Context context) {
    }
}
