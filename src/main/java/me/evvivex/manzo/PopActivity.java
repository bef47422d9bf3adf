/*
 * Shows a pop-up where the user picks exactly two side dishes out of six before a product moves
 * on. On start, a background task fetches the sides record from the server. The record fills the
 * static specialCust and titles and loads the six images and labels, and only then do the side
 * buttons respond. Each tap records a title in selectedSpecial, and submit joins the first two
 * into specialCust.selected. With quick "1" the product goes straight to MainActivity's cart with
 * the sides added to its options; otherwise it is handed to CustomizationActivity, and this screen
 * finishes either way.
 */
package me.evvivex.manzo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

import me.evvivex.manzo.models.Category;
import me.evvivex.manzo.models.Customization;
import me.evvivex.manzo.models.Product;

public class PopActivity extends Activity {
	ImageView btnclose,btnsubmit;
	ImageView fattoushRad,greenRad,caesarRad,friesRad,quinoaRad,hummusRad;
	ImageView fattoushImage,greenImage,caesarImage,friesImage,quinoaImage,hummusImage;
	TextView fattoushLbl,greenLbl,caesarLbl,friesLbl,quinoaLbl,hummusLbl;
	/**
	 * Side titles in slot order, fries slot first, so index i matches the string "i" that a tap
	 * writes into specialCust.selected. Being static, it outlives this screen and is replaced on
	 * each fetch.
	 */
	public static ArrayList<String> titles;
	/**
	 * The sides option built from the server record; it is set by the fetch and set back to null
	 * after a quick submit. Being static, it is shared with any code that reads
	 * PopActivity.specialCust.
	 */
	public static Customization specialCust;
	/**
	 * Taps accepted since the last reset, from 0 to 2; submit proceeds only at exactly 2.
	 */
	int selectedCount;
	ProgressDialog progress;
	/**
	 * Titles in tap order; the first two entries become the joined selection.
	 */
	ArrayList<String> selectedSpecial = new ArrayList<String>();
	/**
	 * Mode from the launching intent: "1" sends the product to the cart from here, and any other
	 * value routes it to CustomizationActivity.
	 */
	String quick;
	Category category = null;
	Product product = null;
	/**
	 * On and off button images, loaded once and shared by all six side buttons.
	 */
	Drawable resOff,resOn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pop);
		Intent intent = getIntent();
        category = (Category) intent.getSerializableExtra("category");
        product = (Product) intent.getSerializableExtra("product");
        // Both the close and the submit handlers call equals on quick, so the launching intent
        // must supply this extra.
        quick = (String) intent.getSerializableExtra("quick");
        resOn = getResources().getDrawable(R.drawable.btn_special_on);
		resOff = getResources().getDrawable(R.drawable.btn_special_off);

		friesImage = (ImageView) findViewById(R.id.imageFries);
		caesarImage = (ImageView) findViewById(R.id.imageCaesar);
		greenImage = (ImageView) findViewById(R.id.imageGreen);
		fattoushImage = (ImageView) findViewById(R.id.imageFattoush);
		quinoaImage = (ImageView) findViewById(R.id.imageQuinoa);
		hummusImage = (ImageView) findViewById(R.id.imageHummus);

		// One font loaded from assets is applied to all six labels.
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/walbam.ttf");
		friesLbl=(TextView)findViewById(R.id.lblFries);
		caesarLbl=(TextView)findViewById(R.id.lblCaesar);
		greenLbl=(TextView)findViewById(R.id.lblGreen);
		fattoushLbl=(TextView)findViewById(R.id.lblFattoush);
		quinoaLbl=(TextView)findViewById(R.id.lblQuinoa);
		hummusLbl=(TextView)findViewById(R.id.lblHummus);
		friesLbl.setTypeface(tf);
		caesarLbl.setTypeface(tf);
		greenLbl.setTypeface(tf);
		fattoushLbl.setTypeface(tf);
		quinoaLbl.setTypeface(tf);
		hummusLbl.setTypeface(tf);

        friesRad = (ImageView) findViewById(R.id.btnFries);
        caesarRad = (ImageView) findViewById(R.id.btnCaesar);
        greenRad = (ImageView) findViewById(R.id.btnGreen);
        fattoushRad = (ImageView) findViewById(R.id.btnFattoush);
        quinoaRad = (ImageView) findViewById(R.id.btnQuinoa);
        hummusRad = (ImageView) findViewById(R.id.btnHummus);
		btnsubmit=(ImageView)findViewById(R.id.btnSubmitSpecial);
		btnclose=(ImageView)findViewById(R.id.btnCloseSpecial);
		
        friesRad.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// At most two sides can be picked. A tap while two are already chosen does not add
		    	// a third; it clears every choice, and the user starts again. Until the sides have
		    	// arrived there is nothing to pick, and a tap does nothing.
		    	if(specialCust == null) return;
		    	// Example: taps on hummus then fries leave selected as "0", selectedSpecial
		    	// holding titles 5 and 0, and the count at 2. A third tap on any side then runs
		    	// resetRads instead of lighting a button.
		    	if(selectedCount<2){
		    		selectedCount+=1;
		    		// For now selected holds only the index of the latest tap; submit overwrites
		    		// it with the joined titles.
		    		specialCust.selected="0";
		    		friesRad.setImageDrawable(resOn);
		    		// titles is filled by the same fetch that sets specialCust, so the null check
		    		// above also guards this lookup.
		    		selectedSpecial.add(titles.get(0));
		    	}else{
			    	resetRads();
		    	}
		    }
		});

        caesarRad.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	if(specialCust == null) return;
		    	if(selectedCount<2){
		    		selectedCount+=1;
		    		specialCust.selected="1";
		    		caesarRad.setImageDrawable(resOn);
		    		selectedSpecial.add(titles.get(1));
		    	}else{
			    	resetRads();
		    	}
		    }
		});

        greenRad.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	if(specialCust == null) return;
		    	if(selectedCount<2){
		    		selectedCount+=1;
		    		specialCust.selected="2";
		    		greenRad.setImageDrawable(resOn);
		    		selectedSpecial.add(titles.get(2));
		    	}else{
			    	resetRads();
		    	}
		    }
		});

        fattoushRad.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	if(specialCust == null) return;
		    	if(selectedCount<2){
		    		selectedCount+=1;
		    		specialCust.selected="3";
		    		fattoushRad.setImageDrawable(resOn);
		    		selectedSpecial.add(titles.get(3));
		    	}else{
			    	resetRads();
		    	}
		    }
		});

        quinoaRad.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	if(specialCust == null) return;
		    	if(selectedCount<2){
		    		selectedCount+=1;
		    		specialCust.selected="4";
		    		quinoaRad.setImageDrawable(resOn);
		    		selectedSpecial.add(titles.get(4));
		    	}else{
			    	resetRads();
		    	}
		    }
		});

        hummusRad.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	if(specialCust == null) return;
		    	if(selectedCount<2){
		    		selectedCount+=1;
		    		specialCust.selected="5";
		    		hummusRad.setImageDrawable(resOn);
		    		selectedSpecial.add(titles.get(5));
		    	}else{
			    	resetRads();
		    	}
		    }
		});

		btnclose.setOnClickListener ( new View.OnClickListener () {
		    @Override
		    public void onClick(View v) {
		    	// Closing skips the sides choice. The product still goes to the cart (quick "1")
		    	// or on to CustomizationActivity, but with an empty selection (or none, when the
		    	// sides could not be fetched).
		    	if(specialCust != null) specialCust.selected="";
		    	if(quick.equals("1")){
        			ArrayList<Product> cartItems = MainActivity.cart.getCart();
		        	cartItems.add(product);
		        	MainActivity.cart.setCart(cartItems);
					MainActivity.updateCart();
        		}else{
    	            Intent intent = new Intent(PopActivity.this, CustomizationActivity.class);
    	            intent.putExtra("product", product);
    	            intent.putExtra("category", category);
    	            startActivityForResult(intent, 111);
        		}
        		// finish runs right after the next step in both branches, so this pop-up does not
        		// stay on the back stack.
        		PopActivity.this.finish();
		    }
		});

		btnsubmit.setOnClickListener ( new View.OnClickListener () {
		    @Override
		    public void onClick(View v) {
		    	// Only exactly two taps count; fewer shows a toast in the current language and
		    	// keeps the pop-up open.
		    	if(selectedCount==2){
		    		if(quick.equals("1")){
		    			// A favourite arrives with its saved options; the sides are added to them.
		    			ArrayList<Customization> customizations = product.getCustomizationArrayList() == null ? new ArrayList<Customization>() : product.getCustomizationArrayList();
		    			// The two titles are joined with a comma in tap order, e.g. "A,B". It is then
		    			// cleared, as CustomizationActivity does, so the next product customised does
		    			// not take these sides too.
		    			specialCust.selected=selectedSpecial.get(0)+","+selectedSpecial.get(1);
		    			customizations.add(specialCust);
		    			specialCust = null;
        				product.setCustomizationArrayList(customizations);
        				ArrayList<Product> cartItems = MainActivity.cart.getCart();
			        	cartItems.add(product);
			        	MainActivity.cart.setCart(cartItems);
        				MainActivity.updateCart();
	                	PopActivity.this.finish();
		    		}else{
			    		// In this branch specialCust keeps the joined value and stays set when the
			    		// next screen opens; the product itself is not changed here.
			    		specialCust.selected=selectedSpecial.get(0)+","+selectedSpecial.get(1);
		    			Intent intent = new Intent(PopActivity.this, CustomizationActivity.class);
		    			intent.putExtra("product", product);
		    			intent.putExtra("category", category);
		    			startActivityForResult(intent, 111);
		    			PopActivity.this.finish();
		    		}
		    	}else{
		    		// Any value of mylang other than "en" gets the Arabic text.
		    		if(MainActivity.mylang.equals("en"))
		    			Toast.makeText(getApplicationContext(), "Please choose 2 options to be able to proceed", Toast.LENGTH_LONG).show();
		    		else Toast.makeText(getApplicationContext(), "إختر ٢ من الأطباق الجانبية للإستمرار", Toast.LENGTH_LONG).show();
		    	}
		    }
		});
    	// The fetch starts only after all listeners are set. specialCust and titles stay unset
    	// until a record with id 500 arrives; until then the side taps do nothing.
    	new specialOperation().execute();
	}

	/**
	 * Turns all six buttons off and empties the selection, returning to the state before any tap.
	 * It is called only from a side tap that has already passed the null check, so specialCust is
	 * set here.
	 */
	public void resetRads(){
    	friesRad.setImageDrawable(resOff);
    	caesarRad.setImageDrawable(resOff);
    	greenRad.setImageDrawable(resOff);
    	fattoushRad.setImageDrawable(resOff);
    	quinoaRad.setImageDrawable(resOff);
    	hummusRad.setImageDrawable(resOff);
    	selectedCount=0;
    	specialCust.selected="";
    	selectedSpecial.clear();
	}

    /**
     * Fetches the sides list off the main thread. onPreExecute shows the shared progress dialog,
     * doInBackground returns the raw body or "error", and onPostExecute dismisses the dialog and
     * builds the option from the body.
     */
    private class specialOperation extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
	        String response = "",line;
    		BufferedReader reader;
	        try {
            	// No task parameters are used; execute is called with none.
            	URL url = new URL(MainActivity.serverUrl + "index.php?option=com_helloworld&view=zwz&format=raw&layout=mgetspecial");
            	URLConnection conn = url.openConnection();
                // Turning on output and writing an empty body makes an HTTP connection send a POST
                // with no fields.
                conn.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                writer.write("");
                writer.flush();
                // Lines are joined without line breaks, so parsing relies only on the | and ;
                // delimiters.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line = reader.readLine()) != null) response+=line;
                Log.e("App", "Line: "+response);
                writer.close(); reader.close();
            } catch(Exception ex) {
            	ex.printStackTrace();
            	// A failed request or an error status takes the same path as an "error" body.
            	response = "error";
            }
            return response;
        }

        protected void onPostExecute(String result) {
       		progress.dismiss();
       		// An "error" result shows an alert and leaves specialCust and titles as they were.
       		if(result.equals("error")){
	          	AlertDialog alertDialog = new AlertDialog.Builder(PopActivity.this).create();
				alertDialog.setTitle(MainActivity.appName);
				alertDialog.setMessage("Unknown Error.");
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int which) {
			        dialog.dismiss();
			      }
			    });
				alertDialog.show();
			}else{
				final Context context = getApplicationContext();
				// The body is a list of records separated by | with fields separated by ;. Only a
				// record whose first field is 500 is used; if several match, the last one
				// overwrites specialCust and titles.
				String[] records = result.split("\\|");
		        for (int i = 0; i < records.length; i++) {
		        	String line=records[i];
		        	Log.e("App", "Ret= "+line);
		        	String[] values = line.split(";");
		        	if(values[0].equals("500")){
		        		specialCust = new Customization();
		        		specialCust.setId(Integer.parseInt(values[0]));
		        		specialCust.setModCategoryId(10);
				    	specialCust.setName(values[1]);
				    	// The record carries no Arabic name, and the Arabic cart shows nameAr.
				    	specialCust.setNameAr("الأطباق الجانبية");
		        		specialCust.setPrice(values[2]);
				    	specialCust.setValue(values[3]);
				    	specialCust.setImage(values[4]);
				    	// selected starts as "0"; a tap replaces it, and close or reset clears it.
				    	specialCust.selected="0";

				    	// Field 4 must list at least six comma-separated image paths, each
				    	// relative to serverUrl, in slot order fries, caesar, green, fattoush,
				    	// quinoa, hummus.
				    	String[] images= values[4].split(",");
				    	Log.e("Image", "Ret= "+images[0]);
		        		Picasso.with(context).load(MainActivity.serverUrl+images[0]).fit().into(friesImage);
		        		Picasso.with(context).load(MainActivity.serverUrl+images[1]).fit().into(caesarImage);
		        		Picasso.with(context).load(MainActivity.serverUrl+images[2]).fit().into(greenImage);
		        		Picasso.with(context).load(MainActivity.serverUrl+images[3]).fit().into(fattoushImage);
		        		Picasso.with(context).load(MainActivity.serverUrl+images[4]).fit().into(quinoaImage);
		        		Picasso.with(context).load(MainActivity.serverUrl+images[5]).fit().into(hummusImage);

		        		// Field 3 must likewise hold at least six comma-separated titles. They are
		        		// kept in titles even when Arabic labels are shown, so the joined
		        		// selection is always built from the server titles.
		        		titles = new ArrayList<String>(Arrays.asList(values[3].split(",")));
		        		// Labels follow the same rule as the toast: "en" shows the server titles,
		        		// and anything else shows fixed Arabic text.
		        		if(MainActivity.mylang.equals("en")){
		        			friesLbl.setText(titles.get(0));
		        			caesarLbl.setText(titles.get(1));
		        			greenLbl.setText(titles.get(2));
		        			fattoushLbl.setText(titles.get(3));
		        			quinoaLbl.setText(titles.get(4));
		        			hummusLbl.setText(titles.get(5));
		        		}else{
		        			friesLbl.setText("بطاطا مقلية صغيرة");
		        			caesarLbl.setText("سلطة سيزر الصغيرة");
		        			greenLbl.setText("سلطة الخضرة الخضرا الصغيرة");
		        			fattoushLbl.setText("فتوش الصغير");
		        			quinoaLbl.setText("تبولة الكينوا الصغيرة");
		        			hummusLbl.setText("حمص ومقرمشات الصغير");
		        		}

		        	}
		        }
			}
        }

        @Override
        protected void onPreExecute() {
        	// The indeterminate dialog uses a custom layout and is stored in the field so
        	// onPostExecute can dismiss it.
        	progress = ProgressDialog.show(PopActivity.this, MainActivity.appName, "", true);
		    progress.setContentView(R.layout.progress_bar);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }

}
