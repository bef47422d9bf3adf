/*
 * Lets the user type the amount they will pay with, so change can be prepared. The background,
 * label, input and button colours come from MainActivity colour strings through Color.parseColor.
 * Submit stores the entered whole number in OrderActivity.changeval and returns to the previous
 * screen.
 */
package me.evvivex.manzo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChangeAmountActivity extends Activity {

    // upon opening the activity
    protected void onCreate(Bundle savedInstanceState) {
    	
        // instantiate the acitvity
        super.onCreate(savedInstanceState);
        
		// set the corresponding view in the widget
        setContentView(R.layout.activity_change_amount);

		// set the submit button for this page
		TextView btn = (TextView) findViewById(R.id.submit);
		final EditText txt = (EditText) findViewById(R.id.txtammout);

        //screen background color dynamic
        LinearLayout mainlayout = (LinearLayout) findViewById(R.id.mainlayout);
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so every
        // colour field must hold a valid colour.
        mainlayout.setBackgroundColor(Color.parseColor(MainActivity.getChangeBackgroundColor));

        //screen input color dynamic
        txt.setTextColor(Color.parseColor(MainActivity.blackColor));

        //screen label color dynamic
        TextView lblchange = (TextView) findViewById(R.id.lblchange);
        lblchange.setTextColor(Color.parseColor(MainActivity.getChangeTextColor));

        //screen button color and back dynamic
        btn.setBackgroundColor(Color.parseColor(MainActivity.getChangeBtnBackgroundColor));
        btn.setTextColor(Color.parseColor(MainActivity.getChangeBtnTextColor));

       	btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any input that is not a whole int, such as "", "12.5" or a number beyond int
				// range, stores 0 instead; "50" stores 50.
				try { 
					//text var = the text typed by user
					OrderActivity.changeval = Integer.parseInt(txt.getText().toString());
				}  catch (Exception e) {
					//text var = zero
					OrderActivity.changeval = 0;
				}
		        // Closes this screen and returns to the screen that opened it, whether or not the
		        // input parsed.
		        onBackPressed();
			}
		});
       	
    	// set the back button for this page
		IconTextView back = (IconTextView) findViewById(R.id.back);

        //screen back arrow dynamic
        back.setTextColor(Color.parseColor(MainActivity.iconsColor));

		// Going back this way leaves OrderActivity.changeval unchanged.
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		        onBackPressed();
			}
		});

    }
}
