// Plain stand-in for the rilixtech CountryCodePicker view (not served here). It knows a short
// table of countries and shows the selected one as "+971 AE"; a tap opens a list to pick another.
package com.rilixtech;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Picks a country phone code.
 */
public class CountryCodePicker extends TextView {
    // name code, phone code, English name
    private static final String[][] COUNTRIES = {
            {"AE", "971", "United Arab Emirates"},
            {"SA", "966", "Saudi Arabia"},
            {"KW", "965", "Kuwait"},
            {"QA", "974", "Qatar"},
            {"BH", "973", "Bahrain"},
            {"OM", "968", "Oman"},
            {"LB", "961", "Lebanon"},
            {"JO", "962", "Jordan"},
            {"EG", "20", "Egypt"},
            {"GB", "44", "United Kingdom"},
            {"US", "1", "United States"},
    };

    private int defaultCountry;
    private int selectedCountry;

    public CountryCodePicker(Context context) {
        super(context);
        init();
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
        showSelected();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        });
    }

    public void setDefaultCountryUsingNameCode(String nameCode) {
        for (int i = 0; i < COUNTRIES.length; i++) {
            if (COUNTRIES[i][0].equalsIgnoreCase(nameCode)) {
                defaultCountry = i;
                return;
            }
        }
    }

    public void resetToDefaultCountry() {
        selectedCountry = defaultCountry;
        showSelected();
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + COUNTRIES[selectedCountry][1];
    }

    private void showSelected() {
        setText("+" + COUNTRIES[selectedCountry][1] + " " + COUNTRIES[selectedCountry][0]);
    }

    /**
     * The list here is plain text with no search field and no flags, unlike the library's picker
     * dialog, which shows flags and lets the user type to filter countries.
     */
    private void showList() {
        String[] items = new String[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            items[i] = COUNTRIES[i][2] + " (+" + COUNTRIES[i][1] + ")";
        }
        new AlertDialog.Builder(getContext())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedCountry = which;
                        showSelected();
                    }
                })
                .show();
    }
}
