/*
 * Builds the settings screen. It colours labels and icons from MainActivity settings, shows the
 * current language as a pair of radio glyphs, and routes the profile, address, password, terms and
 * chat rows to other screens. Choosing a language calls App.changeLang and saves the choice under
 * the language preference. It then updates MainActivity.mylang and poplang, relaunches this
 * activity and finishes the old one. Account rows depend on MainActivity.userId: a signed-in user
 * goes to MyProfileActivity, anyone else to LoginActivity, always with request code 111.
 */
package me.evvivex.manzo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zopim.android.sdk.prechat.ZopimChatActivity;

public class SettingsActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        final IconTextView en = (IconTextView) findViewById(R.id.english);
        final IconTextView ar = (IconTextView) findViewById(R.id.arabic);
        ResourcesCompat.getDrawable(getResources(), R.drawable.cust_radio_on, null);
        ResourcesCompat.getDrawable(getResources(), R.drawable.cust_radio_off, null);
        RelativeLayout header = (RelativeLayout)findViewById(R.id.header);
        header.setBackgroundColor(Color.parseColor(MainActivity.mainColor));
        TextView lblHeaderTitle = (TextView)findViewById(R.id.lblheadertitle);
        lblHeaderTitle.setTextColor(Color.parseColor(MainActivity.headerTitleColor));

        TextView lblProfile = (TextView)findViewById(R.id.lblprofile);
        TextView lblAddress = (TextView)findViewById(R.id.lbladdress);
        TextView lblPassword = (TextView)findViewById(R.id.lblpassword);
        TextView lblTerms = (TextView)findViewById(R.id.lblterms);

        lblProfile.setTextColor(Color.parseColor(MainActivity.settingsColor));
        lblAddress.setTextColor(Color.parseColor(MainActivity.settingsColor));
        lblPassword.setTextColor(Color.parseColor(MainActivity.settingsColor));
        lblTerms.setTextColor(Color.parseColor(MainActivity.settingsColor));

        IconTextView arr1 = (IconTextView)findViewById(R.id.arrow1);
        IconTextView arr2 = (IconTextView)findViewById(R.id.arrow2);
        IconTextView arr3 = (IconTextView)findViewById(R.id.arrow3);
        IconTextView arr4 = (IconTextView)findViewById(R.id.arrow4);

        arr1.setTextColor(Color.parseColor(MainActivity.blackColor));
        arr2.setTextColor(Color.parseColor(MainActivity.blackColor));
        arr3.setTextColor(Color.parseColor(MainActivity.blackColor));
        arr4.setTextColor(Color.parseColor(MainActivity.blackColor));

        IconTextView back = (IconTextView)findViewById(R.id.back);
        back.setTextColor(Color.parseColor(MainActivity.iconsColor));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The on glyph and radioOnColor mark the selected language; any mylang other than ar shows
        // English as selected.
        if(MainActivity.mylang.equals("ar")){
            en.setTextColor(Color.parseColor(MainActivity.radioOffColor));
            en.setText("\uF111");
            ar.setTextColor(Color.parseColor(MainActivity.radioOnColor));
            ar.setText("\uF058");
        }else{
            en.setTextColor(Color.parseColor(MainActivity.radioOnColor));
            en.setText("\uF058");
            ar.setTextColor(Color.parseColor(MainActivity.radioOffColor));
            ar.setText("\uF111");
        }
        en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The locale is changed first, then en is saved with commit, which writes
                // synchronously so the choice is on disk before the restart below.
                new App().changeLang("en",SettingsActivity.this);
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this.getApplicationContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("language", "en");
                editor.commit();
                MainActivity.mylang = "en";
                en.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                en.setText("\uF058");
                ar.setTextColor(Color.parseColor(MainActivity.radioOffColor));
                ar.setText("\uF111");
                // chosen goes up on every tap, even when English was already selected.
                MainActivity.chosen++;
                // mylang was set to en just above, so this always picks popen; the branch mirrors
                // the Arabic handler.
                if(MainActivity.mylang.equals("ar")){
                    MainActivity.poplang = MainActivity.popar;
                }else{
                    MainActivity.poplang = MainActivity.popen;
                }
                MainActivity.mylang = "en";
                // Starting a fresh SettingsActivity and finishing this one rebuilds the screen
                // from its layout in the new language instead of relabelling each view.
                Intent i = new Intent(SettingsActivity.this,SettingsActivity.class);
                startActivity(i);

                // invalidate and requestLayout make the shared expanded menu redraw and remeasure
                // for the new text.
                MainActivity.expandedMenu.invalidate();
                MainActivity.expandedMenu.requestLayout();
                finish();
            }
        });
        ar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as the English handler but with ar; here the poplang check always
                // selects popar.
                new App().changeLang("ar",SettingsActivity.this);
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this.getApplicationContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("language", "ar");
                editor.commit();
                MainActivity.mylang = "ar";
                en.setTextColor(Color.parseColor(MainActivity.radioOffColor));
                en.setText("\uF111");
                ar.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                ar.setText("\uF058");
                MainActivity.chosen++;
                if(MainActivity.mylang.equals("ar")){
                    MainActivity.poplang = MainActivity.popar;
                }else{
                    MainActivity.poplang = MainActivity.popen;
                }
                MainActivity.mylang = "ar";
                Intent i = new Intent(SettingsActivity.this,SettingsActivity.class);
                startActivity(i);

                MainActivity.expandedMenu.invalidate();
                MainActivity.expandedMenu.requestLayout();
                finish();
            }
        });
        LinearLayout manage_profile = (LinearLayout)findViewById(R.id.manage_profile);
        manage_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null userId is the signed-in test, and the id goes along as the userId
                // extra.
                if(MainActivity.userId != null){
                    Intent in = new Intent(SettingsActivity.this,MyProfileActivity.class);
                    in.putExtra("userId",MainActivity.userId);
                    startActivityForResult(in,111);
                }else{
                    Intent in = new Intent(SettingsActivity.this,LoginActivity.class);
                    startActivityForResult(in,111);
                }
            }
        });
        LinearLayout manage_address = (LinearLayout)findViewById(R.id.manage_address);
        manage_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.userId != null){
                    Intent in = new Intent(SettingsActivity.this,MyProfileActivity.class);
                    in.putExtra("userId",MainActivity.userId);
                    // Same as manage profile, but adds toAddress set to 1 for MyProfileActivity.
                    in.putExtra("toAddress",1);
                    startActivityForResult(in,111);
                }else{
                    Intent in = new Intent(SettingsActivity.this,LoginActivity.class);
                    startActivityForResult(in,111);
                }
            }
        });
        LinearLayout change_password = (LinearLayout)findViewById(R.id.change_password);
        change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends exactly the same intent as manage profile, with no extra beyond userId.
                if(MainActivity.userId != null){
                    Intent in = new Intent(SettingsActivity.this,MyProfileActivity.class);
                    in.putExtra("userId",MainActivity.userId);
                    startActivityForResult(in,111);
                }else{
                    Intent in = new Intent(SettingsActivity.this,LoginActivity.class);
                    startActivityForResult(in,111);
                }
            }
        });
        LinearLayout btnterms = (LinearLayout)findViewById(R.id.btnterms);
        btnterms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(SettingsActivity.this,TermsActivity.class);
                startActivity(in);
            }
        });
        LinearLayout btnchat = (LinearLayout)findViewById(R.id.btnchat);
        btnchat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Zopim SDK chat screen, started from the application context.
                startActivity(new Intent(SettingsActivity.this.getApplicationContext(), ZopimChatActivity.class));
            }
        });
    }
}
