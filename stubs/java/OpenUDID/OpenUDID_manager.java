package OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * Replacement for the OpenUDID library, which no registry serves: a random ID made on the first
 * sync and kept in the app's preferences, so that it stays the same across starts.
 */
public class OpenUDID_manager {
    private static final String PREFS = "openudid_prefs";
    private static final String KEY = "openudid";
    private static String sOpenUDID;

    /**
     * Here sync sets the ID before it returns; the OpenUDID library may set it only later.
     */
    public static void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = Long.toHexString(new SecureRandom().nextLong() | Long.MIN_VALUE);
            prefs.edit().putString(KEY, id).commit();
        }
        sOpenUDID = id;
    }

    public static boolean isInitialized() {
        return sOpenUDID != null;
    }

    public static String getOpenUDID() {
        return sOpenUDID;
    }
}
