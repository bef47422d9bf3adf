/*
 * Shows the payment options for the cart, lets the user apply a voucher and offers a saved card,
 * then hands every choice to OrderActivity. The click handlers write static flags (thecash,
 * thecredit, card, thebell, thechange) and MainActivity fields (saveCard, useCard, couponVal,
 * tranid, card). The next button copies them into the OrderActivity intent. updateTotal rebuilds
 * the total from MainActivity.cart before each voucher check, so the discount always applies to
 * the full amount. Two AsyncTasks share the progress dialog: specialOperation fetches the stored
 * card, and deleteOperation removes it and then runs specialOperation again to refresh the card
 * panels.
 */
package me.evvivex.manzo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import me.evvivex.manzo.models.Customization;
import me.evvivex.manzo.models.Product;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChangeActivity extends Activity {

    // declaring variables
	static int  card = 0;
	static int  cflag = 0;
	static int  changeval= 0;
    /**
     * Static, so these values outlive the activity instance, but onCreate resets them to cash each
     * time the screen opens. The cash, credit and credit-on-collection handlers keep exactly one
     * of thecash, thecredit and card at 1.
     */
    static int	thecash = 1;
    static int	thecredit = 0;
    static int	thechange = 0;
    static int	thebell = 0;
	/**
	 * Filled once in onCreate from the language-specific assets; each handler swaps a button
	 * between its On and Off drawable.
	 */
	Drawable cashOff, cashOn, creditOff, creditOn, creditcOff, creditcOn, changeOn, changeOff, bellOn, bellOf, saveOn, saveOff, useOn, useOff;

    /**
     * Holds the cart total after any voucher discount. updateTotal sets it from the cart, and a
     * valid voucher then lowers it.
     */
    double myTotal;
    TextView totaltv, discount;

    /**
     * Static so the card views can be reached without an instance; every onCreate rebinds them to
     * the newest layout.
     */
    public static TextView txtcard;
    public static LinearLayout saveView, useView;

    /**
     * Holds the discount amount in AED, not the percentage; it is sent to OrderActivity as the
     * discount extra.
     */
    double discountVal = 0;

    private Tracker mTracker;
    //local progress bar variable
    ProgressDialog progress;

    // upon opening the activity
    protected void onCreate(Bundle savedInstanceState) {

    	// instantiate the acitvity
        super.onCreate(savedInstanceState);
        
		// set the corresponding view in the widget
        setContentView(R.layout.activity_change);
        
        // Sends one screen-view hit per creation of the activity, through the tracker owned by the
        // application object.
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName("ChangeAcvitity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		// set the back button for this page
        ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
        
        // setting the icons variables
    	ImageView codeBtn = (ImageView) findViewById(R.id.code_btn);
        final ImageView cashBtn = (ImageView) findViewById(R.id.cash_btn);
        final ImageView creditBtn = (ImageView) findViewById(R.id.credit_btn);
        final ImageView creditcBtn = (ImageView) findViewById(R.id.creditc_btn);
        ImageView nextBtn = (ImageView) findViewById(R.id.next_btn);
        final ImageView bellBtn = (ImageView) findViewById(R.id.bell_btn);
        final ImageView changeBtn = (ImageView) findViewById(R.id.change_btn);

        // get the promotion code
        final EditText voucherET = (EditText) findViewById(R.id.voucher_et);
        
        // declaring both layouts
        final ImageView saveBtn = (ImageView) findViewById(R.id.save_btn);
        saveView = (LinearLayout) findViewById(R.id.saveView);
        useView = (LinearLayout) findViewById(R.id.useView);
        final ImageView useBtn = (ImageView) findViewById(R.id.use_btn);
        final ImageView deleteBtn = (ImageView) findViewById(R.id.delete_btn);
        
        // identify the discount text view
        discount = (TextView) findViewById(R.id.discount_tv);
        // identify the total text view
        totaltv = (TextView) findViewById(R.id.total_tv);

        txtcard = (TextView) findViewById(R.id.txtcard);
        
        // global discount parameter for the whole bill
        MainActivity.couponVal = 0;
        // the payment choices start from the buttons' first state: cash
        thecash = 1; thecredit = 0; card = 0; thebell = 0; thechange = 0;
        // Cleared before updateTotal, because updateTotal also prints discountVal, which replaces
        // the "00 AED" text with "0.0 AED".
        discountVal = 0;
        discount.setText("00 AED");
        // update the total in the view for 00 AED
        updateTotal();
        
        // listen to promotion code button, resetting the parameter
        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// reseting the textfield in the view
            	voucherET.setText("");
            }
        });

        // set the appropriate drawable depending on the language
       	if (MainActivity.mylang.equals("en")) {
    		// english mode
	    	cashOn = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_cash_on_en, null);
	        cashOff = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_cash_off, null);
	        creditOn = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_credit_on_en, null);
	        creditOff = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_credit_off_en, null);
	        creditcOn = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_creditc_on_en, null);
	        creditcOff = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_creditc_off_en, null);
	        bellOn = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_bell_on, null);
	        bellOf = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_bell_off, null);
	        changeOn = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_change_on_en, null);
	        changeOff = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_change_off_en, null);
	        saveOn = ResourcesCompat.getDrawable(getResources(), R.drawable.savecardon, null);
	        saveOff = ResourcesCompat.getDrawable(getResources(), R.drawable.savecardoff, null);
	        useOn = ResourcesCompat.getDrawable(getResources(), R.drawable.usecardon, null);
	        useOff = ResourcesCompat.getDrawable(getResources(), R.drawable.usecardoff, null);
    	} else {
    		// arabic mode
	    	cashOn = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_cash_on_ar, null);
	        // Every language value other than "en" falls into this branch and loads the Arabic
	        // assets.
	        cashOff = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_cash_off_ar, null);
	        creditOn = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_credit_on_ar, null);
	        creditOff = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_credit_off_ar, null);
	        creditcOn = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_creditc_on_ar, null);
	        creditcOff = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_creditc_off_ar, null);
	        bellOn = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_bell_on_ar, null);
	        bellOf = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_bell_off_ar, null);
	        changeOn = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_change_on_ar, null);
	        changeOff = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_change_off_ar, null);
	        saveOn = ResourcesCompat.getDrawable(getResources(), R.drawable.savecardonar, null);
	        saveOff = ResourcesCompat.getDrawable(getResources(), R.drawable.savecardoffar, null);
	        useOn = ResourcesCompat.getDrawable(getResources(), R.drawable.usecardonar, null);
	        useOff = ResourcesCompat.getDrawable(getResources(), R.drawable.usecardoffar, null);
    	}
    	
        // click on cash
        cashBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// update selected button drawable
                cashBtn.setImageDrawable(cashOn);
            	// update selected button drawable
                creditBtn.setImageDrawable(creditOff);
            	// update selected button drawable
                creditcBtn.setImageDrawable(creditcOff);
                // update global variables
            	thecash = 1;
            	thecredit = 0;
            	card = 0;
                // The saved-card panels only apply to card payment, so choosing cash hides them.
                saveView.setVisibility(LinearLayout.GONE);
            	useView.setVisibility(LinearLayout.GONE);
            }
        });

        // click on credit card
        creditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// update selected button drawable
            	cashBtn.setImageDrawable(cashOff);
            	// update selected button drawable
            	creditBtn.setImageDrawable(creditOn);
            	// update selected button drawable
            	creditcBtn.setImageDrawable(creditcOff);
            	// update global variables
            	thecash = 0;
            	thecredit = 0;
            	// card = 1 marks the card choice; thecredit stays 0 because that flag belongs to
            	// the credit-on-collection button.
            	card = 1;
            	
            	// Both panels are hidden first; specialOperation shows useView again only when the
            	// server reports a stored card.
            	saveView.setVisibility(LinearLayout.GONE);
            	useView.setVisibility(LinearLayout.GONE);
            	
            	// start a task to check if the user has stored any cards
                new specialOperation().execute();
            }
        });


        //Listen to SaveCreditCard button
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Toggles MainActivity.saveCard between 0 and 1 and keeps the button image in step
            	// with it.
            	if (MainActivity.saveCard == 1){
            		// selected state
            		// update selected button drawable
            		saveBtn.setImageDrawable(saveOff);
            		// update global variables
            		MainActivity.saveCard = 0;
            	} else {
            		// not selected state
            		// update selected button drawable
            		saveBtn.setImageDrawable(saveOn);
            		// update global variables
            		MainActivity.saveCard = 1;
            	}
            }
        });

        //Listen to DeleteCredtiCard button
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// deleteOperation runs a card lookup again when it finishes, so the panels reflect
            	// the server state after deletion.
            	new deleteOperation().execute();
            }
        });

        //Listen to UseCredtiCard button
        useBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Toggles MainActivity.useCard. specialOperation can also set this flag to 1 when
            	// a stored card is found.
            	if (MainActivity.useCard == 1){
            		// selected state
            		// update selected button drawable
            		useBtn.setImageDrawable(useOff);
            		// update global variables
            		MainActivity.useCard = 0;
            	} else {
            		// not selected state
            		// update selected button drawable
            		useBtn.setImageDrawable(useOn);
            		// update global variables
            		MainActivity.useCard = 1;
            	}
            }
        });

        // click on credit card (on collection)
        creditcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// update selected button drawable
            	cashBtn.setImageDrawable(cashOff);
            	// update selected button drawable
            	creditBtn.setImageDrawable(creditOff);
            	// update selected button drawable
            	creditcBtn.setImageDrawable(creditcOn);
            	// update global variables
            	thecash = 0;
            	// thecredit = 1 marks credit card on collection; card is cleared so only one
            	// payment flag stays set.
            	thecredit = 1;
            	card = 0;
            	
            	saveView.setVisibility(LinearLayout.GONE);
            	useView.setVisibility(LinearLayout.GONE);
            	

            }
        });

        // bell button, toggles its state
        bellBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The bell flag is independent of the payment choice, and tapping it again turns
            	// it off.
            	if (thebell == 1){
            		// selected state
            		// update selected button drawable
                    bellBtn.setImageDrawable(bellOf);
                    // update global variables
            		thebell = 0;
            	} else {
            		// not selected state
            		// update selected button drawable
                    bellBtn.setImageDrawable(bellOn);
                    // update global variables
            		thebell = 1;
            	}
            }
        });

        // change button, update the state and launch the corresponding widget
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// update global variables
            	thechange = 1;
            	// update button drawable
                changeBtn.setImageDrawable(changeOn);
                // thechange is set to 1 before any amount is entered and is only reset by
                // onCreate, so it stays 1 even if the user backs out of ChangeAmountActivity.
                Intent intent = new Intent(ChangeActivity.this, ChangeAmountActivity.class);
                startActivity(intent);
            }
        });

        // confirm button, launch next page
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            	// create the new intent and associate it to the next widget
               	Intent intent = new Intent(ChangeActivity.this, OrderActivity.class);
                // pass the payment choices to the order page
                intent.putExtra("discount",discountVal);

                // Each flag is sent as an int extra (0 or 1); discount is sent as a double in AED.
                intent.putExtra("thebell",thebell);
             	intent.putExtra("thecash",thecash);
             	intent.putExtra("thecredit",thecredit);
             	intent.putExtra("thechange",thechange);
             	intent.putExtra("card",card);
             	intent.putExtra("changeval",changeval);

                startActivity(intent);

            }
        });

        // applies to the promotion code: verifies the code and associate the discount
        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// reset data
                MainActivity.couponVal = 0;
            	// The discount is reset before the request, so a rejected code or a failed call
            	// leaves the undiscounted total. updateTotal recomputes myTotal from the cart, so
            	// a second code never stacks on the first.
            	discountVal = 0;
            	// update the total in the view
            	updateTotal();
            	
            	String code = voucherET.getText().toString();
            	
            	// A new Retrofit client is built on every tap, with the base URL taken from
            	// MainActivity.serverUrl.
            	Retrofit retrofit = new Retrofit.Builder().baseUrl(MainActivity.serverUrl)
            		     .addConverterFactory(GsonConverterFactory.create()) 
            		     .build();

            	ZWZService service = retrofit.create(ZWZService.class);

            	Call<ResponseBody> call = service.checkVoucher(code, MainActivity.userId.toString(), MainActivity.mylang);

            	// enqueue returns at once; on Android, Retrofit runs these callbacks on the main
            	// thread, which is why they can update the views directly.
            	call.enqueue(new Callback<ResponseBody>() {
            		@Override
            		public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            		

            			String tmpResponse ;
            			try {
            				// an error status has no body and gives no voucher
            				tmpResponse = response.isSuccessful() ? response.body().string() : "";

            				// process promotion code
            				if (tmpResponse.equals("") || tmpResponse.isEmpty()){
            					Toast.makeText(getApplicationContext(), MainActivity.poplang[39], Toast.LENGTH_LONG).show();
            				}else{
            					// The body is read as a whole-number percentage; for example, "25"
            					// becomes couponVal 25.
            					MainActivity.couponVal = Integer.parseInt(tmpResponse);
            					// a couponVal of 0 means the code is not valid
        						if (MainActivity.couponVal == 0.0){
        							Toast.makeText(getApplicationContext(), MainActivity.poplang[39], Toast.LENGTH_LONG).show();
        							return;
        						}
        						// For a total of 80.0 and couponVal 25, val = 80.0 * 25 / 100 =
        						// 20.0, so the discount shows "20.0 AED" and the total becomes
        						// 60.0.
        						double val = (myTotal * MainActivity.couponVal)/100;

        						// update values
        						discountVal = val;
        						discount.setText(String.valueOf(discountVal)+ " AED");

        						myTotal = myTotal - val;

        						// UPDATE THE TOTAL TEXT VIEW
        						totaltv.setText(String.valueOf(myTotal)+ " AED");

        						// message
        						Toast.makeText(getApplicationContext(), MainActivity.poplang[18], Toast.LENGTH_LONG).show();
            				}
            			} catch (IOException e) {
            				// A failed body read is only logged; no toast is shown and the total
            				// stays as updateTotal left it.
            				e.printStackTrace();
            			} catch (NumberFormatException e) {
            				// a reply that is not a whole percent gives no voucher
            				Toast.makeText(getApplicationContext(), MainActivity.poplang[39], Toast.LENGTH_LONG).show();
            			}

            		}

            		@Override
            		public void onFailure(Call<ResponseBody> call, Throwable t) {
            			// A network failure is only logged, so the screen keeps the undiscounted
            			// total set before the call.
            			Log.e("LOGIN", t.toString()); 
            		}
            	});       	

            }
        });

    }
    
    /**
     * Sums price times quantity for each cart product, plus each customization price times the
     * same quantity, then writes the result to myTotal and shows both the total and the current
     * discount.
     */
    public void updateTotal(){
    	
       	int mysize = MainActivity.cart.getCart().size();
       	double total= 0;

       	if (mysize != 0){
	        for (Product p : MainActivity.cart.getCart()) {
	        	// Prices are strings parsed with Double.parseDouble. For example, price "10.5"
	        	// with quantity 2 and one customization "1.5" adds 21.0 + 3.0 = 24.0; a
	        	// non-numeric price throws NumberFormatException out of this method.
	        	total = total+(Double.parseDouble(p.getPrice())*p.getQuantity());
	        	ArrayList<Customization> custom = p.getCustomizationArrayList();
	        	if (custom != null) {
	        		for (Customization c: custom){
	        			// A customization with a null price adds nothing to the total.
	        			if (c.price != null) {
	        				total  =total+ (Double.parseDouble(c.price)*p.getQuantity());
	        			}
	        		}
	        	}
	        }
       	}
       	
       	// UPDATE THE GLOBAL VARIABLE
        myTotal = total;
        // UPDATE THE TEXT VIEW
        totaltv.setText(String.valueOf(myTotal)+ " AED");
        discount.setText(String.valueOf(discountVal)+ " AED");
        
    	
    }
    
    /**
     * Asks the server to delete the user's stored card, shows the progress dialog during the
     * request, and then refreshes the card state.
     */
    private class deleteOperation extends AsyncTask<String, Void, String> {
        protected void onProgressUpdate(Void... progress) {
        }

        protected void onPostExecute(String result) {
        	
        	//hidding progress bar
        	progress.dismiss();
        	
        	// Only the exact reply "error" shows the alert; an empty reply from a failed request
        	// takes the success path.
        	if (result.equals("error")){
	            AlertDialog alert = new AlertDialog.Builder(ChangeActivity.this).create();
	            alert.setTitle(MainActivity.appName);
	    	    alert.setMessage("Unknown Error.");
	            alert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                }
	            });
	        	alert.show();
                   
        	}else {
        		
        		
        		// Both card flags are cleared and both panels hidden before the refetch, so
        		// nothing still refers to the deleted card.
        		MainActivity.useCard = 0;
        		MainActivity.saveCard = 0;
				useView.setVisibility(LinearLayout.GONE);
				saveView.setVisibility(LinearLayout.GONE);
	        				
        		// It runs after progress.dismiss above, so the new task's onPreExecute can put its
        		// own dialog into the shared progress field.
        		new specialOperation().execute();
	        				
        	}

        }

        protected void onPreExecute() {
        	// Both tasks store their dialog in this one field, so only one of them should be
        	// running at a time or a dialog is never dismissed.
        	progress = ProgressDialog.show(ChangeActivity.this, MainActivity.appName , "", true);
            progress.setContentView(R.layout.progress_bar);

        }

        @Override
        //This method will process our request to the server
        protected String doInBackground(String... params) {

            String line = "";
            String response = "";

            try {


                // ATTACH USER ID
                URL url = new URL(MainActivity.serverUrl + "index.php?option=com_helloworld&view=zwz&format=raw&layout=deletecard&uid=" + MainActivity.userId);

                URLConnection conn = url.openConnection();
                // Enabling output and writing an empty body turns the request into a POST; the
                // user id travels in the query string.
                conn.setDoOutput(true);

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write("");
                wr.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                //Get server response
                while ((line = reader.readLine()) != null) {

                    // Append server response in string
                    response += line;

                }

                // The reply lines are joined with no separator before being logged and returned.
                Log.e("App", "Line: " + response);

                wr.close();
                reader.close();
                return response;
            } catch (Exception e) {

                e.printStackTrace();
            }

            // Reached only after an exception, it returns whatever was read so far, often "",
            // which onPostExecute treats as "no card".
            return response;
        }

    }

    
    /**
     * Asks the server for the user's stored card. If one exists, it records the transaction id and
     * card in MainActivity, shows the card ending, and preselects using it.
     */
    private class specialOperation extends AsyncTask<String, Void, String> {
        protected void onProgressUpdate(Void... progress) {
        }

        protected void onPostExecute(String result) {
        	
        	
        	progress.dismiss();
        	
        	// Same rule as deleteOperation: only the literal "error" counts as a failure.
        	if (result.equals("error")){
	            AlertDialog alert = new AlertDialog.Builder(ChangeActivity.this).create();
	            alert.setTitle(MainActivity.appName);
	    	    alert.setMessage("Unknown Error.");
	            alert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                }
	            });
	            alert.show();
                   
        	}else {
        		
        		getApplicationContext();

        		// the response holds "transaction id,card number" when a card is stored
        		if(result.length() > 5){

        			// For a reply "123,4111111111111111", tranid becomes "123" and txtcard shows
        			// "111111".
        			String[] parts = result.split(",");

        			MainActivity.tranid = parts[0];
        			// Needs the reply to contain a comma, and the card part to have at least six
        			// characters for the substring below.
        			MainActivity.card = parts[1];
        				
        			// show only the last six characters of the card
        			txtcard.setText(MainActivity.card.substring(  MainActivity.card.length()  - 6  , MainActivity.card.length()   ));
        				
        			useView.setVisibility(LinearLayout.VISIBLE);
        				
        			// A found card is selected for use by default, and saving is turned off
        			// because the card is already stored.
        			MainActivity.useCard = 1;
        			MainActivity.saveCard = 0;
        				
        		}else{
        			// A reply of five characters or fewer, including "" from a failed request,
        			// means no stored card, so both flags are cleared.
        			MainActivity.saveCard = 0;
        			MainActivity.useCard = 0;
        		}

		    }

        }

        protected void onPreExecute() {
        	progress = ProgressDialog.show(ChangeActivity.this, MainActivity.appName , "", true);
            progress.setContentView(R.layout.progress_bar);

        }

        @Override
        //This method will process our request to the server
        protected String doInBackground(String... params) {

            String line = "";
            String response = "";

            try {


                // ATTACH USER ID
                URL url = new URL(MainActivity.serverUrl + "index.php?option=com_helloworld&view=zwz&format=raw&layout=getcard&uid=" + MainActivity.userId);

                // An empty POST is sent, as in deleteOperation; only the layout parameter in the
                // URL differs.
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write("");
                wr.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                //Get server response
                while ((line = reader.readLine()) != null) {

                    // Append server response in string
                    response += line;

                }

                // the response carries stored card data, so only its length is logged
                Log.e("App", "Line length: " + response.length());

                wr.close();
                reader.close();
                return response;
            } catch (Exception e) {

                e.printStackTrace();
            }

            // Reached only after an exception, it returns the partial or empty reply, which leaves
            // the card panels hidden.
            return response;
        }

    }

}
