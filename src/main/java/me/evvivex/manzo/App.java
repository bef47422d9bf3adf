package me.evvivex.manzo;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Application class that can force a chosen locale on the app's resources.
 */
public class App extends Application {
    private Locale locale = null;
    // preference key under which the chosen language is stored
    String languageKey="ar";
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Reapplies the chosen locale after configuration changes, which would otherwise restore
        // the system locale. This does nothing until changeLang has set a locale.
        if (locale != null) {
            Locale.setDefault(locale);
            Configuration conf = new Configuration(config);
            conf.locale = locale;
            getBaseContext().getResources().updateConfiguration(conf,
                    getBaseContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(this);


        String lang = pref.getString(languageKey, "");

    }

    /**
     * Change language of your app from anywhere based on 2 letter code
     * @param lang two-letter language code
     * @param activity activity depicting your app or in other words base of your app
     */
    public void changeLang(String lang, Activity activity) {

        Configuration config = activity.getResources().getConfiguration();
        // An empty code or the language already in use returns at once, and nothing is stored.
        if ("".equals(lang) || config.locale.getLanguage().equals(lang))
            return;

        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(activity).edit();
        editor.putString(languageKey, lang);
        // commit writes synchronously, so the choice is saved before the locale switches.
        editor.commit();

        locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration conf = new Configuration(config);
        conf.locale = locale;
        activity.getResources().updateConfiguration(conf, activity.getResources()
                .getDisplayMetrics());
    }

    /**
     * get the stored user language
     */
    public String getLang(Activity activity){
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(activity);
        // Returns "" when no language was ever stored.
        String lang = pref.getString(languageKey, "");
        return lang;
    }

}
