// Stands in for Firebase Crashlytics internals (the crash controller, under its shrunk name td.m_2).
// Only the members the app's code calls; no behaviour beyond what lets that code run.
package td;

import android.util.Log;

public final class m_2 {
    /** The open session's state; null when none. */
    public s_2 n;
    /** The report coordinator. */
    public final zd.b_2 m = new zd.b_2();

    /** Records a key and value; here only logged. */
    public void c(String key, Boolean value) {
        Log.d("FirebaseCrashlytics", key + " = " + value);
    }

    /** The open session's id; null: no session is ever opened here. */
    public String e() {
        return null;
    }
}
