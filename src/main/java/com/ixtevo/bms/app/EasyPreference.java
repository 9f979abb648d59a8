/*
 * Wraps the private SharedPreferences file of a given name. The getters read straight from the
 * file. addString and addBoolean stage changes in one editor, created on first use, and save hands
 * them to apply, which writes asynchronously.
 */
package com.ixtevo.bms.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Chainable access to the SharedPreferences of one name: reads directly, writes collected in an
 * editor until save().
 */
public class EasyPreference {
    private final SharedPreferences preferences;
    /**
     * Null until the first add call. Values staged here are not returned by the getters until save
     * has applied them.
     */
    private SharedPreferences.Editor editor;

    private EasyPreference(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static EasyPreference with(Context context, String name) {
        return new EasyPreference(context, name);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public EasyPreference addString(String key, String value) {
        edit().putString(key, value);
        return this;
    }

    public EasyPreference addBoolean(String key, boolean value) {
        edit().putBoolean(key, value);
        return this;
    }

    public void save() {
        // If nothing was added there is no editor, and save does nothing. The editor is kept after
        // apply, so later adds reuse it.
        if (editor != null) {
            editor.apply();
        }
    }

    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }
}
