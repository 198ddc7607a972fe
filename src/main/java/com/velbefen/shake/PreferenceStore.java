/*
 * Wraps the default SharedPreferences in one lazily created instance. Ints, booleans and strings
 * are stored directly, enums by name() and Intents as toUri(0) strings, and each is read back by
 * the matching getter. Every put commits at once and turns any failure into one generic Exception
 * that callers need not declare.
 */
package com.velbefen.shake;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.net.URISyntaxException;

public class PreferenceStore {

    /**
     * Created on the first getInstance call. It holds no other state, because every call passes
     * its own Context.
     */
    private static PreferenceStore instance;

    /**
     * The default constructor
     */
    private PreferenceStore() {
    }

    /**
     * This method returns an instance of PreferenceStore. If no instance has
     * been created a new one is created
     *
     * @return PreferenceStore
     */
    public static PreferenceStore getInstance() {

        if (instance == null)
            instance = new PreferenceStore();
        return instance;
    }

    public Intent getIntent(Context context, String key) throws URISyntaxException {
        String intentString = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);

        // A missing key gives null. A stored string that is not a valid intent URI throws
        // URISyntaxException to the caller.
        return intentString != null ? Intent.parseUri(intentString, 0) : null;
    }

    public Enum getEnum(Context context, String key, Class classType) {
        String enumName = this.getString(context, key);
        if (enumName != null) {
            // classType must be an enum class. Names are matched by a linear scan, and a missing
            // key or a name no constant has returns null.
            for (Enum e : (Enum[]) classType.getEnumConstants()) {
                if (e.name().equals(enumName))
                    return e;
            }
        }
        return null;
    }

    public void putInt(Context context, String key, int value)
    {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // commit writes synchronously. Any exception, including one caused by a null argument,
            // is replaced by a generic Exception without a cause.
            preferences.edit().putInt(key, value).commit();

        } catch (Exception e) {
            throw rethrow(new Exception("Could not save value in preference"));
        }
    }

    public void putIntent(Context context, String key, Intent value)
    {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // A null Intent fails on toUri and surfaces as the same generic Exception.
            preferences.edit().putString(key, value.toUri(0)).commit();

        } catch (Exception e) {
            throw rethrow(new Exception("Could not save value in preference"));
        }
    }

    public void putBoolean(Context context, String key, Boolean value)
    {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // A null Boolean fails when it is unboxed and surfaces as the generic Exception.
            preferences.edit().putBoolean(key, value).commit();

        } catch (Exception e) {
            throw rethrow(new Exception("Could not save value in preference"));
        }
    }

    public void putEnum(Context context, String key, Enum value)
    {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Only name() is written, which is the exact string getEnum compares against.
            preferences.edit().putString(key, value.name()).commit();

        } catch (Exception e) {
            throw rethrow(new Exception("Could not save value in preference"));
        }
    }

    public void putString(Context context, String key, String value)
    {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            preferences.edit().putString(key, value).commit();
        } catch (Exception e) {
            throw rethrow(new Exception("Could not save value in preference"));
        }
    }

    public String getString(Context context, String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(key, null);
    }

    public int getInt(Context context, String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as 0, which cannot be told apart from a stored 0.
        return preferences.getInt(key, 0);
    }

    public Boolean getBoolean(Context context, String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as false, so null is never returned despite the Boolean type.
        return preferences.getBoolean(key, false);
    }

    /* Throws the given checked exception without declaring it */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call and the cast is erased, so the checked
        // Exception passes the compiler. The RuntimeException return type lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
