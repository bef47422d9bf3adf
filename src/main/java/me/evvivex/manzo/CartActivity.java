package me.evvivex.manzo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import me.evvivex.manzo.adapters.CartAdapter;

/*
*
* Cart Activity -------"Shows the shopping cart through our CartAdapter and leads on to checkout"
*
*/


public class CartActivity extends AppCompatActivity{

    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    private Boolean saveLogin;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("CartAcvitity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        ListView cartListView = (ListView) findViewById(R.id.cartListView);//Here is where we grab the list of products that have been added to our cart
        cartListView.setAdapter(new CartAdapter(MainActivity.cart, this));//We then add the cartadapter to the view,  which gets the data from our MainActivity

        final ImageView loginBtn = (ImageView) findViewById(R.id.login);

        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();//Here we instantiate the login prefrences

        ImageView checkoutBtn = (ImageView) findViewById(R.id.checkout_cart);//A View for moving onto checkout

        // If this is true, "uid" must hold an integer. The default "" would make parseInt throw
        // NumberFormatException.
        saveLogin = loginPreferences.getBoolean("saveLogin", false);//Was the login saved earlier?
        if(saveLogin) {
            MainActivity.userId = Integer.parseInt(loginPreferences.getString("uid", ""));//Restoring the saved user ID
        }
        // The login button is always hidden here, but its listener still runs through performClick
        // when checkout is tapped with no user id.
        loginBtn.setVisibility(View.GONE);
        checkoutBtn.setVisibility(View.VISIBLE);

//Once we click the login button, we send the user to our login activity to either:
/*
* Login
*
* or
*
* Register
*
*/
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CartActivity.this, LoginActivity.class);
                startActivity(i);
            }
        });

        //On checkout, go on to the order address screen if logged in, otherwise to login
        checkoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //if there is a cart.
                if (MainActivity.cart.getCart().size() != 0) {
                    //if the user exists.
                    if (MainActivity.userId != null) {
                        //restore prefrences.
                        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
                        loginPrefsEditor = loginPreferences.edit();
                        loginPrefsEditor.putString("saveCart",MainActivity.cart.getCart().toString()).apply();


                        Intent intent = new Intent(CartActivity.this, OrderAddressActivity.class);
                        // Request code 111 is matched in onActivityResult. Any result, including a
                        // cancel, recreates this screen so the cart list is rebuilt.
                        startActivityForResult(intent, 111);
                    } else loginBtn.performClick();
                } else
                    Toast.makeText(getApplicationContext(), "Cart is empty", Toast.LENGTH_LONG).show();
            }
        });

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111) {
            // recreate rebuilds the activity, which reattaches CartAdapter to the current
            // MainActivity.cart.
            recreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
