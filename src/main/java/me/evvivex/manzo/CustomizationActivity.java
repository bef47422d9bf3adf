/*
 * Lets the user customize one product, then add it to the shared cart or save the choices as a
 * favourite. onCreate reads the product from the intent and fetches the modifier categories into
 * MainActivity.modCatsList. Only after they arrive does loadItems fetch the product's items as
 * XML. onResponse parses those items into allItemsArrayList (everything offered) and
 * editedArrayList (what starts chosen), then inflates one section per category type. The Add
 * button checks the limits of special categories, expands editedArrayList into the product's
 * customization list, appends the product to MainActivity.cart and finishes. State is shared
 * through static fields of MainActivity and PopActivity, and one progress dialog is closed by
 * whichever callback ends the loading chain.
 */
package me.evvivex.manzo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import me.evvivex.manzo.customizationadapters.AddsListAdapter;
import me.evvivex.manzo.customizationadapters.CustomizationListAdapter;
import me.evvivex.manzo.customizationadapters.PresentationListAdapter;
import me.evvivex.manzo.customizationadapters.SpecialListAdapter;
import me.evvivex.manzo.models.Category;
import me.evvivex.manzo.models.Customization;
import me.evvivex.manzo.models.ModCat;
import me.evvivex.manzo.models.ModCats;
import me.evvivex.manzo.models.Product;

import okhttp3.ResponseBody;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as the Retrofit callback for the item request sent from loadItems, so onResponse and
 * onFailure below handle only that reply; the other requests use their own anonymous callbacks.
 */
public class CustomizationActivity extends Activity implements Callback<ResponseBody> {


    /**
     * Analytics tracker from the application, used once in onCreate to report the screen view.
     */
    private Tracker mTracker;


    /**
     * Free-text instruction field. Its text goes to the cart as an extra customization and into
     * the favourite record, and it may be filled from the server when the screen was opened from a
     * favourite.
     */
    EditText additionalInstET;

    /**
     * Holds the category sections built in onResponse; it is cleared before each rebuild so a
     * repeated reply does not stack sections twice.
     */
    LinearLayout mod_cats_container;

    /**
     * The product being customized, read from the intent; Add attaches the customization list to
     * this same object and puts that object into the cart.
     */
    Product product;

    Category category;
    /**
     * Application context, used to inflate the section layouts.
     */
    Context con;

    LinearLayout saveFavorites;
    IconTextView imageFav;

    TextView textFav;

    Drawable resOn;
    Drawable resOff;

    /**
     * Choices the user currently has, one entry per chosen item. For check and special items the
     * selected string holds a count; for custom and radio items value and price are already
     * narrowed to the chosen option. It is public and exposed through a getter and setter so code
     * holding this activity can reach it.
     */
    public ArrayList<Customization> editedArrayList = new ArrayList<Customization>();

    /**
     * Built once per screen against MainActivity.serverUrl. The Gson converter serves only the
     * ModCats reply; item, note, favourite and save replies are read as raw bodies.
     */
    Retrofit retrofit;
    ZWZService service;
    /**
     * Loading dialog shared by the loading chain and by saveFavorites; it is dismissed at the end
     * of the item onResponse, in the failure handlers and after saving.
     */
    ProgressDialog progress;

    /**
     * Every item returned for the product, in reply order, from which each section picks its own
     * items; the Add check also counts these so it can skip categories with nothing offered.
     */
    ArrayList<Customization> allItemsArrayList = new ArrayList<Customization>();

    ImageView upselling;

    int doughFlag = 0;


    /**
     * Sets up the header, the Add button and the favourite button, then starts three independent
     * requests: categories followed by items, the saved note, and the favourite state. The ModCats
     * request is enqueued before progress is assigned. This works because Retrofit on Android
     * delivers callbacks on the main thread, after onCreate has returned.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customization);
        // Takes the layout direction from the English locale, left to right, and applies it to the
        // app resources. Arabic screens are therefore handled by the separate layouts ending in
        // _ar below, not by mirroring.
        Configuration conf = getResources().getConfiguration();
        conf.setLayoutDirection(Locale.ENGLISH);
        getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
        // The application object must be an AnalyticsApplication, or this cast throws.
        mTracker = ((AnalyticsApplication) this.getApplication()).getDefaultTracker();
        mTracker.setScreenName("CustomizationAcvitity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        retrofit = new Retrofit.Builder()
                .baseUrl(MainActivity.serverUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        service = retrofit.create(ZWZService.class);

        Intent i = getIntent();
        IconTextView ic_back = (IconTextView) findViewById(R.id.back);
        // Colours come from hex strings held in MainActivity; Color.parseColor throws if one of
        // them is malformed.
        ic_back.setTextColor(Color.parseColor(MainActivity.iconsColor));

        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        con = getApplicationContext();
        mod_cats_container = (LinearLayout) findViewById(R.id.mod_cats_container);
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.header);


        TextView headerTitle = (TextView) findViewById(R.id.lblheadertitle);
        headerTitle.setTextColor(Color.parseColor(MainActivity.headerTitleColor));

        // Picks the Arabic or the default favourite images once, by the app-wide language setting.
        if (MainActivity.mylang.equals("ar")) {
            resOn = ResourcesCompat.getDrawable(getResources(), R.drawable.savetofavorites_on_ar, null);
            resOff = ResourcesCompat.getDrawable(getResources(), R.drawable.savetofavorites_off_ar, null);
        } else {
            resOn = ResourcesCompat.getDrawable(getResources(), R.drawable.savetofavorites_on, null);
            resOff = ResourcesCompat.getDrawable(getResources(), R.drawable.savetofavorites_off, null);
        }

        IconTextView headerTick = (IconTextView) findViewById(R.id.header_tick);
        headerTick.setTextColor(Color.parseColor(MainActivity.iconsColor));

        TextView btnNewAdd = (TextView) findViewById(R.id.btnNewAdd);
        btnNewAdd.setTextColor(Color.parseColor(MainActivity.createAccountTextColor));
        btnNewAdd.setBackgroundColor(Color.parseColor(MainActivity.createAccountBackgroundColor));
        btnNewAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks every "special" category of this product's category against its limits
                // before anything touches the cart. For example, with mc_min "1" and mc_max "3",
                // two items selected 2 times each give selectedCount = 4 and stop with MAX_ERROR.
                for (int x = 0; x < MainActivity.modCatsList.size(); x++) {

                    // Only categories whose cmc_cid equals the product's numeric cid and whose
                    // type is special are checked; parseInt throws if the cid is not a number.
                    ModCat cat = MainActivity.modCatsList.get(x);
                    if (cat.getCmc_cid() == Integer.parseInt(product.getCid()) && cat.getMc_type().equals("special")) {
                        Log.e("MIN_MAX", cat.mc_max + " " + cat.mc_min);
                        int selectedCount = 0;
                        // Sums the selected counts of the chosen items in this category, matched
                        // by mc_id; each selected string must parse as an integer.
                        for (Customization item : editedArrayList) {
                            Customization custom = new Customization();
                            Log.e("MODITEM_modCategoryId", "" + item.modCategoryId);
                            if (item.modCategoryId == cat.mc_id) {
                                Log.e("MODITEM", item.name);
                                selectedCount = selectedCount + Integer.parseInt(item.selected);
                            }
                        }

                        int count = 0;
                        // Counts how many items of this category were offered at all, for the skip
                        // below.
                        for (Customization item : allItemsArrayList) {
                            Customization custom = new Customization();
                            Log.e("MODITEM_modCategoryId", "" + item.modCategoryId);
                            if (item.modCategoryId == cat.mc_id) {

                                count = count + 1;
                            }
                        }
                        // A category with no offered items is skipped, so its minimum is not
                        // enforced. A max of 0 or less means no limit, as the section shows it.
                        if (count != 0) {
                            Log.e("SPECIALCOUNT", "" + selectedCount);
                            if (Integer.parseInt(cat.mc_max) > 0 && selectedCount > Integer.parseInt(cat.mc_max)) {

                                Toast.makeText(getApplicationContext(), "MAX_ERROR", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Falling below the minimum stops the Add. For example, mc_min 2 with
                            // one item selected once gives 1 < 2, so the message shows in the
                            // current language and nothing reaches the cart.
                            if (selectedCount < Integer.parseInt(cat.mc_min)) {
                                if (MainActivity.mylang.equals("ar")) {
                                    Toast.makeText(getApplicationContext(), "الطلب غير مكتمل؛ يرجى المراجعة للمتابعة", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Incomplete order; please recheck it to be able to continue", Toast.LENGTH_LONG).show();
                                }
                                return;

                            }
                        }

                    }
                }
                // The cart list is changed in place and set back once the product is appended.
                ArrayList<Product> products = MainActivity.cart.getCart();
                ArrayList<Customization> customListToAddA;
                // Customizations the product already carries are kept, and the new ones are
                // appended to that same list. Otherwise a new list is made, sized only as a
                // capacity hint.
                if (product.getCustomizationArrayList() != null) {
                    customListToAddA = product.getCustomizationArrayList();
                } else {
                    customListToAddA = new ArrayList<Customization>(editedArrayList.size());
                }


                for (Customization item : editedArrayList) {
                    ModCat category = new ModCat();
                    // Finds this item's ModCat by mc_id. If none matches, category is left as the
                    // last entry of modCatsList, and that entry's type decides the branch.
                    for (int x = 0; x < MainActivity.modCatsList.size(); x++) {
                        category = MainActivity.modCatsList.get(x);
                        if (category.mc_id == item.modCategoryId) {
                            break;
                        }
                    }
                    Customization custom;
                    // For special and check items one copy is added selected times, each a
                    // reference to the same object. For example, selected 3 adds the same
                    // Customization three times, so the cart sees three units.
                    if (category.mc_type.equals("special")) {
                        custom = new Customization();
                        custom.image = item.image;
                        custom.value = item.value;
                        custom.selected = item.selected;
                        custom.nameAr = item.nameAr;
                        custom.valueAr = item.valueAr;
                        custom.modCategoryId = item.modCategoryId;
                        custom.name = item.name;
                        custom.id = item.id;
                        custom.price = item.price;
                        custom.valueOr = item.valueOr;

                        int count = Integer.parseInt(custom.selected);
                        for (int i = 0; i < count; i++) {
                            customListToAddA.add(custom);
                        }
                    } else if (category.mc_type.equals("check")) {
                        custom = new Customization();
                        custom.image = item.image;
                        custom.value = item.value;
                        custom.selected = item.selected;
                        custom.nameAr = item.nameAr;
                        custom.valueAr = item.valueAr;
                        custom.modCategoryId = item.modCategoryId;
                        custom.name = item.name;
                        custom.id = item.id;
                        custom.price = item.price;
                        custom.valueOr = item.valueOr;

                        int count = Integer.parseInt(custom.selected);
                        for (int i = 0; i < count; i++) {
                            customListToAddA.add(custom);
                        }
                    } else {
                        custom = new Customization();
                        custom.image = item.image;
                        custom.value = item.value;
                        custom.selected = item.selected;
                        custom.nameAr = item.nameAr;
                        custom.valueAr = item.valueAr;
                        custom.modCategoryId = item.modCategoryId;
                        custom.name = item.name;
                        custom.id = item.id;
                        custom.price = item.price;
                        custom.valueOr = item.valueOr;

                        customListToAddA.add(custom);
                    }

                }
                // A non-empty note becomes its own entry with modCategoryId 5 and the note as its
                // value; an empty field adds nothing.
                if (!additionalInstET.getText().toString().isEmpty()) {
                    Customization customItem = new Customization();
                    customItem.modCategoryId = 5;
                    customItem.value = additionalInstET.getText().toString();
                    customListToAddA.add(customItem);

                }
                // Adds the side choice left by PopActivity when its selected string is longer than
                // two characters, then clears it so the next product does not pick it up.
                if(PopActivity.specialCust != null && PopActivity.specialCust.selected.length() > 2){
                    customListToAddA.add(PopActivity.specialCust);
                    Log.e("SPECIAL:","SELECTED: "+PopActivity.specialCust.selected);
                    PopActivity.specialCust = null;
                }
                // The product keeps this list, and the cart holds this same product object.
                product.setCustomizationArrayList(customListToAddA);
                products.add(product);


                MainActivity.cart.setCart(products);
                // Resets MainActivity.toCust and refreshes the cart before the activity finishes.
                MainActivity.toCust = 0;

                MainActivity.updateCart();

                finish();
            }
        });

        category = (Category) i.getSerializableExtra("category");
        // The product extra must be present: its name, image, id and cid are read right below and
        // in every callback.
        product = (Product) i.getSerializableExtra("product");


        if (MainActivity.mylang.equals("ar")) {
            headerTitle.setText(product.getNameAr());
        } else {
            headerTitle.setText(product.getName());
        }
        additionalInstET = (EditText) findViewById(R.id.additional_inst);
        ImageView productImage = (ImageView) findViewById(R.id.headImage);
        Log.e("product.getImage()", "" + MainActivity.proImageLink);
        // Loads the picture from serverUrl plus the product's image path, scaled to fit the header
        // view.
        Picasso.with(getApplicationContext())
                .load(MainActivity.serverUrl + product.getImage())
                .fit()
                .into(productImage);
        Picasso.with(getApplicationContext()).setLoggingEnabled(true);


        LinearLayout layout = (LinearLayout) findViewById(R.id.myLayout);
        layout.requestFocus();
        // Categories come first because onResponse looks up each item's type in
        // MainActivity.modCatsList; loadItems is called only once they have been stored.
        Call<ModCats> call = service.getModCats();
        call.enqueue(new Callback<ModCats>() {
            @Override
            public void onResponse(Call<ModCats> call, Response<ModCats> response) {
                // A non-2xx reply is treated as a failure, which logs it and dismisses the dialog.
                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                ModCats modCats = response.body();
                // The static list is replaced for the whole app, so any other code reading
                // MainActivity.modCatsList sees these categories afterwards.
                MainActivity.modCatsList = new ArrayList<>();
                MainActivity.modCatsList = modCats.getModCats();
                Log.e("ModCats_Log", "" + MainActivity.modCatsList);
                loadItems();

            }

            @Override
            public void onFailure(Call<ModCats> call, Throwable t) {
                Log.e("Here", t.toString());
                progress.dismiss();
            }
        });
        upselling = (ImageView) findViewById(R.id.upselling);
        // Shown after the requests are enqueued; the item onResponse dismisses it once the
        // sections are built.
        progress = ProgressDialog.show(this, MainActivity.appName, "", true);
        progress.setContentView(R.layout.progress_bar);
        // Runs only for a logged-in user. The saved note is written into the field only when the
        // screen came from a favourite, and a failed call leaves the field unchanged.
        if (MainActivity.userId != null) {
            Call<ResponseBody> call2 = service.getAdditionalInst(product.getId().toString(), MainActivity.userId.toString());
            call2.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call2, Response<ResponseBody> response) {
                    if (!response.isSuccessful()) { onFailure(call2, new IOException("HTTP " + response.code())); return; }
                    try {
                        if (MainActivity.fromFavorite == 1) {
                            // string() consumes the body, so it is read once and only when the
                            // favourite flag is set.
                            String result = response.body().string();
                            additionalInstET.setText(result);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(Call<ResponseBody> call2, Throwable t) {


                }
            });
        }
        imageFav = (IconTextView) findViewById(R.id.image_fav);
        imageFav.setTextColor(Color.parseColor(MainActivity.whiteColor));

        saveFavorites = (LinearLayout) findViewById(R.id.save_favorites);

        if (MainActivity.userId != null) {
            // The user id is passed first here, the reverse of the order getAdditionalInst takes.
            Call<ResponseBody> call2 = service.checkIfFavorite(MainActivity.userId.toString(), product.getId().toString());
            call2.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call2, Response<ResponseBody> response) {
                    if (!response.isSuccessful()) { onFailure(call2, new IOException("HTTP " + response.code())); return; }
                    try {
                        String result = response.body().string();
                        Log.e("mCheckFav", result.trim());
                        // Trimmed so that surrounding whitespace still compares equal. A reply of
                        // 0 keeps the heart white; any other text turns it mainColor.
                        if (result.trim().equals("0")) {
                            imageFav.setTextColor(Color.parseColor(MainActivity.whiteColor));
                        } else {
                            imageFav.setTextColor(Color.parseColor(MainActivity.mainColor));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(Call<ResponseBody> call2, Throwable t) {


                }
            });
        }

        saveFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFavorites();
            }
        });

    }

    /**
     * Leaving without Add drops the sides chosen for this product in PopActivity.
     */
    @Override
    public void onBackPressed() {
        PopActivity.specialCust = null;
        super.onBackPressed();
    }

    /**
     * Sends the item request with this activity as the callback. With the favourite flag set it
     * calls getModItemsWithFavorites with the product id, the user id and the cid string;
     * otherwise it calls getModItems with the product id and the cid as an int. A cid that does
     * not parse is caught, and no request is sent.
     */
    public void loadItems() {
        if (MainActivity.fromFavorite == 1) {
            Call<ResponseBody> callRetrofit = service.getModItemsWithFavorites(product.getId(), MainActivity.userId, product.getCid());
            callRetrofit.enqueue(this);
        } else {
            Log.e("Sent", "" + product.getId() + " " + product.getCid());
            try {
                Call<ResponseBody> callRetrofit = service.getModItems(product.getId(), Integer.parseInt(product.getCid()));
                callRetrofit.enqueue(this);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Encodes the current choices as one string and saves it through saveCustomization, or sends a
     * logged-out user to LoginActivity without saving. Each record is id, product id, name, price,
     * seconds since the epoch and value, joined by commas and ended by a bar. Check and special
     * items repeat their record selected times.
     */
    private void saveFavorites() {
        progress = ProgressDialog.show(this, MainActivity.appName, "", true);
        progress.setContentView(R.layout.progress_bar);

        String customizations = "";

        String additionalNote = additionalInstET.getText().toString();
        for (Customization item : editedArrayList) {
            ModCat category = new ModCat();
            for (int x = 0; x < MainActivity.modCatsList.size(); x++) {
                category = MainActivity.modCatsList.get(x);
                if (category.mc_id == item.modCategoryId) {
                    break;
                }
            }
            if (category.mc_type.equals("check") || category.mc_type.equals("special")) {
                // For example, a check item with id 12, name Cheese, price 2, value Extra and
                // selected 2 on product 7 at second 1000 gives 12,7,Cheese,2,1000,Extra| written
                // twice in a row.
                int count = Integer.parseInt(item.selected);
                for (int i = 0; i < count; i++) {
                    customizations = customizations
                            + item.id + ","
                            + product.getId() + ","
                            + item.name + ","
                            + item.price + ","
                            + String.valueOf(System.currentTimeMillis() / 1000L) + ","
                            + item.value + "|";
                }
            } else {
                customizations = customizations
                        + item.id + ","
                        + product.getId() + ","
                        + item.name + ","
                        + item.price + ","
                        + String.valueOf(System.currentTimeMillis() / 1000L) + ","
                        + item.value + "|";
            }
        }
        // The note becomes a record whose id field is the word text and whose price is 0, with the
        // value field left empty after the last comma.
        if (!additionalNote.isEmpty()) {
            customizations = customizations + "text," +
                    product.getId() + "," +
                    additionalNote + "," +
                    "0"
                    + "," +
                    String.valueOf(System.currentTimeMillis() / 1000L) + "," +
                    "|";
        }
        ArrayList<Integer> resultsCust = new ArrayList<Integer>();

        if (MainActivity.userId != null) {
            saveCustomization(product, customizations);
        } else {
            // No request follows for a logged-out user, so the dialog is closed here before login
            // opens.
            Intent i = new Intent(this, LoginActivity.class);
            progress.dismiss();
            startActivity(i);

        }


    }

    /**
     * Posts the encoded string for this product and the logged-in user; MainActivity.userId must
     * be non-null, which saveFavorites checks first. On success the heart turns mainColor and a
     * message is shown from MainActivity.poplang: index 37 when opened from a favourite, 31
     * otherwise. An unreadable body, a failed call or a non-2xx reply shows index 26. Every path
     * dismisses the dialog.
     */
    public void saveCustomization(Product product, String customizations) {
        Call<ResponseBody> call2 = service.saveCustomization(product.getId().toString(), MainActivity.userId.toString(), customizations);
        call2.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call2, Response<ResponseBody> response) {
                if (!response.isSuccessful()) { onFailure(call2, new IOException("HTTP " + response.code())); return; }
                try {
                    String result = response.body().string();
                    Log.e("RESPONSE", result);
                    imageFav.setTextColor(Color.parseColor(MainActivity.mainColor));
                    if (MainActivity.fromFavorite == 1) {
                        Toast.makeText(getApplicationContext(), MainActivity.poplang[37], Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), MainActivity.poplang[31], Toast.LENGTH_LONG).show();
                    }
                    progress.dismiss();
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), MainActivity.poplang[26], Toast.LENGTH_LONG).show();
                    progress.dismiss();
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call2, Throwable t) {

                Toast.makeText(getApplicationContext(), MainActivity.poplang[26], Toast.LENGTH_LONG).show();
                progress.dismiss();
            }
        });
    }

    /**
     * Turns the view about its centre by degree with zero duration, and fillAfter keeps the end
     * state, so the view appears rotated at once and stays that way.
     */
    private void rotate(float degree, ImageView view) {
        final RotateAnimation rotateAnim = new RotateAnimation(0.0f, degree,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        rotateAnim.setDuration(0);
        rotateAnim.setFillAfter(true);
        view.startAnimation(rotateAnim);
    }

    /**
     * Handles the item reply. It parses each moditem element into a Customization and files it by
     * category type into allItemsArrayList and, when it starts out selected, into editedArrayList.
     * It then rebuilds all sections. An IOException while reading goes to onFailure, which closes
     * the dialog.
     */
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
        try {
            String result = response.body().string();
            XMLParser parser = new XMLParser();
            NodeList nodes = parser.getDomElement(result).getElementsByTagName("moditem");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                // Both ids must be integer text; anything else throws NumberFormatException, which
                // the IOException handler below does not catch.
                Integer mi_mcid = Integer.parseInt(parser.getValue(e, "mi_mcid"));
                Integer mi_id = Integer.parseInt(parser.getValue(e, "mi_id"));
                String mi_name = parser.getValue(e, "mi_name");
                String mi_name_ar = parser.getValue(e, "mi_name_ar");
                String mi_price = parser.getValue(e, "mi_price");
                String selected = parser.getValue(e, "selected");
                String mi_value = parser.getValue(e, "mi_value");
                String mi_value_ar = parser.getValue(e, "mi_value_ar");

                Log.e("valueAr", mi_value_ar);

                // valueOr keeps the raw comma-separated value list even after value is narrowed to
                // one option below.
                String valueOr = parser.getValue(e, "mi_value");

                String mi_image = parser.getValue(e, "mi_image");

                Customization updatedCustomization = new Customization();
                updatedCustomization.id = mi_id;
                updatedCustomization.name = mi_name;
                updatedCustomization.price = mi_price;
                updatedCustomization.selected = selected;
                updatedCustomization.modCategoryId = mi_mcid;
                updatedCustomization.value = mi_value;
                updatedCustomization.valueAr = mi_value_ar;
                updatedCustomization.valueOr = valueOr;

                updatedCustomization.nameAr = mi_name_ar;

                updatedCustomization.image = mi_image;


                // The type comes from the category whose cmc_mcid equals mi_mcid. With no match
                // the type stays empty, so the item lands in neither list and is never shown.
                String type = "";
                for (int x = 0; x < MainActivity.modCatsList.size(); x++) {
                    ModCat tempMod = MainActivity.modCatsList.get(x);
                    if (tempMod.getCmc_mcid().intValue() == mi_mcid.intValue()) {
                        type = tempMod.getMc_type();
                        break;
                    }
                }

                // For custom items selected is an index into the comma lists. Value
                // Regular,Large,XL with price 0,1,2 and selected 1 becomes value Large and price
                // 1. Index 0 keeps the full lists and adds nothing to the choices.
                if (type.equals("custom")) {
                    allItemsArrayList.add(updatedCustomization);
                    if (!updatedCustomization.selected.equals("0")) {
                        String[] customValues = updatedCustomization.value.split(",");
                        String[] prices = updatedCustomization.price.split(",");
                        // This object was already added to allItemsArrayList, so that entry is
                        // narrowed as well; an index past the end of either list throws
                        // ArrayIndexOutOfBoundsException.
                        updatedCustomization.value = customValues[Integer.parseInt(updatedCustomization.selected)];
                        updatedCustomization.price = prices[Integer.parseInt(updatedCustomization.selected)];
                        // valueOr keeps the full list set above: the Arabic cart looks the chosen
                        // value up in it to show the Arabic option at the same index.
                        updatedCustomization.setValueAr(updatedCustomization.getValueAr());

                        // A narrowed value equal to regular, ignoring case and outer spaces, is
                        // not added to the choices. Any other value replaces an entry equal to it
                        // under Customization.equals instead of adding a second one.
                        if (!updatedCustomization.value.trim().toLowerCase().equals("regular")) {
                            ArrayList<Customization> updatedList = getEditedArrayList();
                            int index = updatedList.indexOf(updatedCustomization);
                            if (index != -1) {
                                updatedList.remove(index);
                            }
                            updatedList.add(updatedCustomization);
                            setEditedArrayList(updatedList);
                        }
                    }
                } else if (type.equals("radio")) {
                    allItemsArrayList.add(updatedCustomization);
                    String[] customValues = updatedCustomization.value.split(",");
                    String[] prices = updatedCustomization.price.split(",");

                    Customization clonedCustomization = new Customization();
                    clonedCustomization.setId(updatedCustomization.getId());
                    clonedCustomization.setImage(updatedCustomization.getImage());
                    clonedCustomization.setModCategoryId(updatedCustomization.getModCategoryId());
                    clonedCustomization.setName(updatedCustomization.getName());
                    clonedCustomization.setOpcCpid(updatedCustomization.getOpcCpid());
                    clonedCustomization.setOpcCpval(updatedCustomization.getOpcCpval());
                    clonedCustomization.setOpcPid(updatedCustomization.getOpcPid());
                    clonedCustomization.setOpcId(updatedCustomization.getOpcId());
                    clonedCustomization.setOpcOid(updatedCustomization.getOpcOid());
                    clonedCustomization.setOpcUnique(updatedCustomization.getOpcUnique());
                    clonedCustomization.setPrice(updatedCustomization.getPrice());
                    clonedCustomization.setSelected(updatedCustomization.getSelected());
                    clonedCustomization.setValue(updatedCustomization.getValue());
                    // Taken from value before narrowing, so the clone's valueOr holds the whole
                    // list.
                    clonedCustomization.setValueOr(updatedCustomization.getValue());
                    clonedCustomization.setValueAr(updatedCustomization.getValueAr());
                    clonedCustomization.value = customValues[Integer.parseInt(clonedCustomization.selected)];
                    clonedCustomization.price = prices[Integer.parseInt(clonedCustomization.selected)];

                    if (!clonedCustomization.selected.equals("0")) {
                        ArrayList<Customization> updatedList = getEditedArrayList();

                        // The lookup uses the un-narrowed original, so Customization.equals
                        // decides whether an earlier entry for this item is replaced.
                        int index = updatedList.indexOf(updatedCustomization);
                        if (index != -1) {
                            updatedList.remove(index);
                        }
                        updatedList.add(clonedCustomization);
                        setEditedArrayList(updatedList);
                    }
                } else if (type.equals("check")) {
                    // selected is a count here (a favourite saved with 2 units comes back as "2"),
                    // so any item with a count above 0 starts out selected.
                    if (Integer.parseInt(updatedCustomization.selected) > 0) {
                        ArrayList<Customization> updatedList = getEditedArrayList();
                        int index = updatedList.indexOf(updatedCustomization);
                        if (index != -1) {
                            updatedList.remove(index);
                        }
                        updatedList.add(updatedCustomization);
                        setEditedArrayList(updatedList);
                    }
                    allItemsArrayList.add(updatedCustomization);
                } else if (type.equals("special")) {
                    if (Integer.parseInt(updatedCustomization.selected) > 0) {
                        ArrayList<Customization> updatedList = getEditedArrayList();
                        int index = updatedList.indexOf(updatedCustomization);
                        if (index != -1) {
                            updatedList.remove(index);
                        }
                        updatedList.add(updatedCustomization);
                        setEditedArrayList(updatedList);
                    }
                    allItemsArrayList.add(updatedCustomization);
                }

            }
            // Rebuilds every section from scratch in modCatsList order, keeping only categories
            // whose cmc_cid equals the product's numeric cid.
            mod_cats_container.removeAllViews();
            for (int x = 0; x < MainActivity.modCatsList.size(); x++) {
                ModCat cat = MainActivity.modCatsList.get(x);
                if (cat.getCmc_cid() == Integer.parseInt(product.getCid())) {
                    // Each type inflates its own Arabic or default layout and titles it in the
                    // current language. It then fills a list with the items whose modCategoryId
                    // equals the category's cmc_mcid. A section with no items is not added.
                    if (cat.getMc_type().equals("custom")) {
                        Log.e("Creating_View_Type", "custom");
                        LayoutInflater inflater = LayoutInflater.from(con);
                        LinearLayout customCat;
                        if (MainActivity.mylang.equals("ar")) {
                            customCat = (LinearLayout) inflater.inflate(R.layout.customization_custom_ar, null, false);
                        } else {
                            customCat = (LinearLayout) inflater.inflate(R.layout.customization_custom, null, false);
                        }

                        TextView catName = (TextView) customCat.findViewById(R.id.lblcust);
                        catName.setTextColor(Color.parseColor(MainActivity.mainColor));

                        if (MainActivity.mylang.equals("ar")) {
                            catName.setText(cat.getMc_name_ar());
                        } else {
                            catName.setText(cat.getMc_name());
                        }
                        LinearLayout tempButton = (LinearLayout) customCat.findViewById(R.id.customization_btn);
                        LinearLayout tempFlash = (LinearLayout) customCat.findViewById(R.id.cust_flash);
                        tempFlash.setBackgroundColor(Color.parseColor(MainActivity.categorySelectedBarColor));
                        final ListView tempListView = (ListView) customCat.findViewById(R.id.customization_lv);
                        LinearLayout tempLayout = (LinearLayout) customCat.findViewById(R.id.customization_linear);
                        tempFlash.setVisibility(View.INVISIBLE);
                        tempLayout.setVisibility(View.GONE);
                        tempButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });

                        // Overrides the GONE set above, so the list panel ends up visible.
                        tempLayout.setVisibility(View.VISIBLE);

                        ArrayList<Customization> items = new ArrayList<Customization>();
                        for (int y = 0; y < allItemsArrayList.size(); y++) {
                            Customization custom = allItemsArrayList.get(y);
                            if (custom.getModCategoryId().intValue() == cat.getCmc_mcid().intValue()) {
                                items.add(custom);
                            }
                        }
                        if (items.size() > 0) {
                            CustomizationListAdapter customizationListAdapter = new CustomizationListAdapter(this, items);
                            tempListView.setAdapter(customizationListAdapter);
                            // Sets the list tall enough to show all of its measured rows at once.
                            justifyListViewHeightBasedOnChildren(tempListView);
                            mod_cats_container.addView(customCat);
                        }

                    }
                    if (cat.getMc_type().equals("check")) {
                        Log.e("Creating_View_Type", "CHECK " + cat.getMc_name() + " " + cat.getCmc_mcid());
                        LayoutInflater inflater = LayoutInflater.from(con);
                        LinearLayout addsCat;
                        if (MainActivity.mylang.equals("ar")) {
                            addsCat = (LinearLayout) inflater.inflate(R.layout.customization_check_ar, null, false);
                        } else {
                            addsCat = (LinearLayout) inflater.inflate(R.layout.customization_check, null, false);
                        }

                        TextView catName = (TextView) addsCat.findViewById(R.id.lbladds);
                        catName.setTextColor(Color.parseColor(MainActivity.mainColor));

                        if (MainActivity.mylang.equals("ar")) {
                            catName.setText(cat.getMc_name_ar());
                        } else {
                            catName.setText(cat.getMc_name());
                        }
                        final ListView tempListView = (ListView) addsCat.findViewById(R.id.adds_lv);
                        // Asks the parent not to intercept touches while the finger is on this
                        // list, so the list keeps its own scroll gestures; returning false still
                        // lets the list handle the event.
                        tempListView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                return false;
                            }
                        });
                        LinearLayout tempButton = (LinearLayout) addsCat.findViewById(R.id.adds_btn);
                        LinearLayout tempFlash = (LinearLayout) addsCat.findViewById(R.id.adds_flash);
                        tempFlash.setBackgroundColor(Color.parseColor(MainActivity.categorySelectedBarColor));


                        tempListView.setVisibility(View.GONE);
                        tempFlash.setVisibility(View.INVISIBLE);
                        tempButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });

                        tempListView.setVisibility(View.VISIBLE);

                        ArrayList<Customization> items = new ArrayList<Customization>();
                        for (int y = 0; y < allItemsArrayList.size(); y++) {
                            Customization custom = allItemsArrayList.get(y);
                            if (custom.getModCategoryId().intValue() == cat.getCmc_mcid().intValue()) {
                                items.add(custom);
                            }
                        }
                        if (items.size() > 0) {
                            AddsListAdapter addsListAdapter = new AddsListAdapter(this, items);
                            tempListView.setAdapter(addsListAdapter);
                            mod_cats_container.addView(addsCat);
                        }

                        // Called even when no adapter was set; the method's null check then
                        // returns without changing the height.
                        addsJustifyListViewHeightBasedOnChildren(tempListView);

                    }

                    if (cat.getMc_type().equals("special")) {
                        Log.e("Creating_View_Type", "SPECIAL " + cat.getMc_name() + " " + cat.getCmc_mcid());
                        LayoutInflater inflater = LayoutInflater.from(con);
                        LinearLayout addsCat;
                        if (MainActivity.mylang.equals("ar")) {
                            addsCat = (LinearLayout) inflater.inflate(R.layout.customization_special_ar, null, false);
                        } else {
                            addsCat = (LinearLayout) inflater.inflate(R.layout.customization_special, null, false);
                        }

                        TextView catName = (TextView) addsCat.findViewById(R.id.lbladds);
                        TextView catMax = (TextView) addsCat.findViewById(R.id.lbladdsmax);
                        catName.setTextColor(Color.parseColor(MainActivity.mainColor));

                        if (MainActivity.mylang.equals("ar")) {
                            catName.setText(cat.getMc_name_ar());
                        } else {
                            catName.setText(cat.getMc_name());
                        }
                        // The limit line shows only for a positive mc_max; for example, mc_max 3
                        // gives Choose up to 3 in English, while 0 or less leaves it blank.
                        if (Integer.parseInt(cat.mc_max) > 0) {
                            if (MainActivity.mylang.equals("ar")) {
                                catMax.setText("اختيار ما يصل الى " + cat.mc_max);
                            } else {
                                catMax.setText("Choose up to " + cat.mc_max);
                            }
                        } else {
                            catMax.setText("");
                        }
                        final ListView tempListView = (ListView) addsCat.findViewById(R.id.adds_lv);
                        tempListView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                return false;
                            }
                        });
                        LinearLayout tempButton = (LinearLayout) addsCat.findViewById(R.id.adds_btn);
                        LinearLayout tempFlash = (LinearLayout) addsCat.findViewById(R.id.adds_flash);
                        tempFlash.setBackgroundColor(Color.parseColor(MainActivity.categorySelectedBarColor));


                        tempListView.setVisibility(View.GONE);
                        tempFlash.setVisibility(View.INVISIBLE);
                        tempButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                            }
                        });

                        tempListView.setVisibility(View.VISIBLE);

                        ArrayList<Customization> items = new ArrayList<Customization>();
                        for (int y = 0; y < allItemsArrayList.size(); y++) {
                            Customization custom = allItemsArrayList.get(y);
                            if (custom.getModCategoryId().intValue() == cat.getCmc_mcid().intValue()) {
                                Log.e("Cuatom_Value", custom.getName() + " " + custom.getModCategoryId().intValue());
                                items.add(custom);
                            }
                        }
                        if (items.size() > 0) {
                            SpecialListAdapter specialListAdapter = new SpecialListAdapter(this, items);
                            tempListView.setAdapter(specialListAdapter);
                            mod_cats_container.addView(addsCat);
                        }

                        // As with check sections, a list without an adapter is left at its layout
                        // height.
                        specialJustifyListViewHeightBasedOnChildren(tempListView);

                    }
                    if (cat.getMc_type().equals("radio")) {
                        Log.e("Creating_View_Type", "radio");
                        LayoutInflater inflater = LayoutInflater.from(con);
                        LinearLayout radioCat;
                        if (MainActivity.mylang.equals("ar")) {
                            radioCat = (LinearLayout) inflater.inflate(R.layout.customization_radio_ar, null, false);
                        } else {
                            radioCat = (LinearLayout) inflater.inflate(R.layout.customization_radio, null, false);
                        }

                        TextView catName = (TextView) radioCat.findViewById(R.id.lblpresentation);
                        catName.setTextColor(Color.parseColor(MainActivity.mainColor));

                        if (MainActivity.mylang.equals("ar")) {
                            catName.setText(cat.getMc_name_ar());
                        } else {
                            catName.setText(cat.getMc_name());
                        }
                        final ListView tempListView = (ListView) radioCat.findViewById(R.id.presentation_lv);
                        tempListView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                return false;
                            }
                        });
                        LinearLayout tempButton = (LinearLayout) radioCat.findViewById(R.id.presentation_btn);
                        LinearLayout tempFlash = (LinearLayout) radioCat.findViewById(R.id.presentation_flash);
                        tempFlash.setBackgroundColor(Color.parseColor(MainActivity.categorySelectedBarColor));

                        tempListView.setVisibility(View.GONE);
                        tempFlash.setVisibility(View.INVISIBLE);
                        tempButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });

                        tempListView.setVisibility(View.VISIBLE);

                        ArrayList<Customization> items = new ArrayList<Customization>();
                        // fixed height of 100 per selectable value
                        int height = 0;
                        for (int y = 0; y < allItemsArrayList.size(); y++) {
                            Customization custom = allItemsArrayList.get(y);

                            if (custom.getModCategoryId().intValue() == cat.getCmc_mcid().intValue()) {
                                items.add(custom);
                                // Counts every comma-separated option of the full list; for
                                // example, items with values A,B and A,B,C make five options, so
                                // the list gets a height of 500.
                                String[] customValues = custom.value.split(",");
                                for (int k = 0; k < customValues.length; k++) {
                                    height += 100;
                                }
                            }
                        }
                        if (items.size() > 0) {
                            PresentationListAdapter presentationListAdapter = new PresentationListAdapter(this, items);
                            tempListView.setAdapter(presentationListAdapter);
                            // The radio list gets this computed height rather than a measured one.
                            ViewGroup.LayoutParams param = tempListView.getLayoutParams();
                            param.height = height;
                            tempListView.setLayoutParams(param);
                            mod_cats_container.addView(radioCat);
                        }
                    }

                    mod_cats_container.invalidate();
                }
            }
            // Closes the dialog shown in onCreate once all sections are built.
            progress.dismiss();

        } catch (IOException e) {
            e.printStackTrace();
            onFailure(call, e);
        }
    }

    /**
     * Sets a list's height to fit all its rows. Each row from the adapter is measured with
     * unspecified size, then the row heights, the dividers between rows and 60 extra are summed,
     * with 100 as the floor. For example, three rows of 80 with divider 2 give 240 + 4 + 60 = 304.
     * The list must hold a CustomizationListAdapter or the cast throws; with no adapter nothing
     * changes.
     */
    public static void justifyListViewHeightBasedOnChildren(ListView listView) {
        CustomizationListAdapter adapter = (CustomizationListAdapter) listView.getAdapter();
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1)) + 60;
        if (par.height > 100) {
            listView.setLayoutParams(par);
        } else {
            par.height = 100;
            listView.setLayoutParams(par);
        }
        listView.requestLayout();
    }

    /**
     * Same measuring as justifyListViewHeightBasedOnChildren, but for a SpecialListAdapter and
     * without the 60 extra: three rows of 80 with divider 2 give 244. An empty adapter sums to
     * minus one divider, which is lifted to the floor of 100.
     */
    public static void specialJustifyListViewHeightBasedOnChildren(ListView listView) {
        SpecialListAdapter adapter = (SpecialListAdapter) listView.getAdapter();
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);

            totalHeight += listItem.getMeasuredHeight();

        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        if (par.height > 100) {
            listView.setLayoutParams(par);
        } else {
            par.height = 100;
            listView.setLayoutParams(par);
        }
        listView.requestLayout();
    }

    /**
     * Same measuring for an AddsListAdapter, again with no extra padding and a floor of 100; for
     * example, one row of 50 gives 50, which is raised to 100.
     */
    public static void addsJustifyListViewHeightBasedOnChildren(ListView listView) {
        AddsListAdapter adapter = (AddsListAdapter) listView.getAdapter();
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        if (par.height > 100) {
            listView.setLayoutParams(par);
        } else {
            par.height = 100;
            listView.setLayoutParams(par);
        }
        listView.requestLayout();
    }

    /**
     * Version for a PresentationListAdapter with the 60 extra, like the custom one; for example,
     * two rows of 90 with divider 1 give 180 + 1 + 60 = 241.
     */
    public static void radioJustifyListViewHeightBasedOnChildren(ListView listView) {
        PresentationListAdapter adapter = (PresentationListAdapter) listView.getAdapter();
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1)) + 60;
        if (par.height > 100) {
            listView.setLayoutParams(par);
        } else {
            par.height = 100;
            listView.setLayoutParams(par);
        }
        listView.requestLayout();
    }

    /**
     * Failure path for the item request, also reached from onResponse on a non-2xx reply or a read
     * error; it only closes the dialog and leaves the sections as they were.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {


        progress.dismiss();
    }

    /**
     * Returns the live list itself; onResponse changes it in place and then passes it back to the
     * setter.
     */
    public ArrayList<Customization> getEditedArrayList() {
        return editedArrayList;
    }

    /**
     * Replaces the list that the Add button and saveFavorites read when they are tapped.
     */
    public void setEditedArrayList(ArrayList<Customization> editedArrayList) {
        this.editedArrayList = editedArrayList;
    }
}
