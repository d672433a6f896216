/*
 * Writes the chosen language code into the private "LanguagePrefs" store under the key "language",
 * using apply so the disk write happens in the background.
 */
package app.parcel.common.utils;

import android.content.Context;

/**
 * Keeps the language code the user chose on the first screen.
 */
public class LanguagePrefs {
    private final Context context;

    public LanguagePrefs(Context context) {
        this.context = context;
    }

    public void setLanguage(String code) {
        context.getSharedPreferences("LanguagePrefs", Context.MODE_PRIVATE)
                .edit().putString("language", code).apply();
    }
}
