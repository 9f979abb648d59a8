package com.ixtevo.bms;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.ixtevo.bms.app.EasyPreference;

/**
 * Base for activities that follow the theme stored under SELECTED_THEME_KEY in the "Bms"
 * preferences, with dark as the default.
 */
public class BaseActivity extends AppCompatActivity {
    private static final String SELECTED_THEME_KEY = "selected_theme";
    public static final String DARK_THEME = "dark";
    public static final String LIGHT_THEME = "light";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Always apply the selected theme
        applySelectedTheme();

    }

    /**
     * Reapplied on resume so a theme saved while this activity was in the background takes effect
     * on return.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Apply the selected theme when the activity is resumed
        applySelectedTheme();

    }

    private void applySelectedTheme() {
        // Check if the preference indicates a specific theme, else apply default dark theme
        String selectedTheme = EasyPreference.with(BaseActivity.this, "Bms").getString(SELECTED_THEME_KEY, DARK_THEME);
        // Any stored value other than DARK_THEME, including an unknown string, selects light mode.
        if (selectedTheme.equals(DARK_THEME)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    protected void setSelectedTheme(String theme) {
        // Store the selected theme and apply it immediately
        EasyPreference.with(BaseActivity.this, "Bms").addString(SELECTED_THEME_KEY, theme).save();
        applySelectedTheme();
    }

    protected String getSelectedTheme() {
        // Retrieve the selected theme or return dark theme as default
        return EasyPreference.with(BaseActivity.this, "Bms").getString(SELECTED_THEME_KEY, DARK_THEME);
    }
}
