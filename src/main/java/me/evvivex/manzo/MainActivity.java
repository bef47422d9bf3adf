/*
 * Acts as the launcher and as the holder of app-wide state: its public static fields carry the
 * language, the message arrays, the cart, the signed-in user, the checkout choices and the colours
 * that the other screens read and write. onCreate loads the language and its string arrays,
 * restores a saved sign-in and wires up the lists, tabs and side menu, and onResume repeats the
 * server loads for as long as the categories list has no adapter. The categories list and the
 * products list share one area and are swapped by visibility, and Back from products returns to
 * categories. Static helpers such as updateCart, updateLoginButton and getFrosting reach the live
 * screen through the mainActivity field, so other screens can refresh it.
 */
package me.evvivex.manzo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;

import java.io.IOException;
import java.util.ArrayList;

import me.evvivex.manzo.adapters.CatAdapter;
import me.evvivex.manzo.adapters.ProductAdapter;
import me.evvivex.manzo.models.Cart;
import me.evvivex.manzo.models.Categories;
import me.evvivex.manzo.models.Category;
import me.evvivex.manzo.models.ModCat;
import me.evvivex.manzo.models.ModCats;
import me.evvivex.manzo.models.Product;
import me.evvivex.manzo.models.Products;
import me.evvivex.manzo.models.User;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The launcher: the menu's categories, a category's products, the favourites, the cart badge and
 * the side menu that leads to the other screens. Its static fields hold the state every screen
 * shares: the language and its messages, the cart, the user, the checkout choices and the colours.
 */
public class MainActivity extends Activity {

    /**
     * The backend's address; every server URL of the app is built from it.
     */
    public static String serverUrl = "http://localhost:8080/manzo/";
    /**
     * Sent as rid with the categories, products, addresses and order requests.
     */
    public static String rid = "1";
    public static String appName = "Manzo";

    /**
     * Read from the default preferences in onCreate; "ar" selects the Arabic messages, names and
     * option flags, and any other value selects the English ones.
     */
    public static String mylang = "en";
    /**
     * popen, popar, english and arabic are loaded from resources in onCreate; poplang points at
     * popar or popen and is indexed by number for messages throughout the app.
     */
    public static String[] popen, popar, poplang, english, arabic;
    /**
     * Compared in onResume with shownChosen, the value this instance saw when it was built; if
     * they differ, the screen recreates itself.
     */
    public static int chosen = 0;
    public static View expandedMenu;

    /**
     * The cart every screen shares: updateCart counts its quantities for the badge, and
     * OrderActivity clears it once an order is placed.
     */
    public static Cart cart = new Cart();
    /**
     * Replaced as a whole by getModCats when the server answers, and left empty if it never does.
     */
    public static ArrayList<ModCat> modCatsList = new ArrayList<>();
    public static Product addedPro;
    /**
     * Used as 0 or 1; toCust set to 1 sends getFrosting down the customise path, and fromFavorite
     * is 1 while favourites are shown.
     */
    public static int toCust = 0;
    public static int fromFavorite = 0;
    public static int fromOrder = 0;

    /**
     * Null means signed out; LoginActivity sets it together with myToken, and the logout button
     * clears both.
     */
    public static Integer userId;
    public static String myToken;
    /**
     * Sent with both login requests; it starts empty.
     */
    public static String pushToken = "";
    public static String userPhone = "";
    public static String regFullName, regEmail, regPassword, regPhone, regCode;
    public static AppEventsLogger logger;

    /**
     * A percent, not an amount: OrderActivity takes subtotal times couponVal over 100 off the
     * total; getDefaultDiscount sets it and a placed order resets it to 0.
     */
    public static double couponVal = 0;
    /**
     * Added to the total in OrderActivity for every order that is not takeaway.
     */
    public static int deliveryCharge = 10;
    /**
     * Used as 0 or 1; with useCard at 1, OrderActivity passes tranid to the card payment.
     */
    public static int saveCard = 0, useCard = 0;
    public static String card = "", tranid = "";

    /**
     * Every screen parses these with Color.parseColor, which throws on a string not in a colour
     * form it accepts; proImageLink copies serverUrl once, when the class loads, so a later change
     * to serverUrl does not reach it.
     */
    public static String mainColor = "#C62828", headerTitleColor = "#FFFFFF", iconsColor = "#FFFFFF",
            buttonsBgColor = "#C62828", buttonsTextColor = "#FFFFFF", blackColor = "#212121",
            greyColor = "#9E9E9E", darkGreyColor = "#616161", lightColor = "#BDBDBD", whiteColor = "#FFFFFF",
            settingsColor = "#212121", radioOnColor = "#2E7D32", radioOffColor = "#9E9E9E",
            orderTextColor = "#212121", orderLabelColor = "#757575", orderHeadersColor = "#C62828",
            profileTextColor = "#212121", profileLabelColor = "#757575", addressListColor = "#212121",
            addressSelectedCheckIconColor = "#2E7D32", editAddressIcnProfile = "#1565C0",
            deleteAddressIcnProfile = "#C62828", categorySelectedBarColor = "#C62828",
            createAccountTextColor = "#FFFFFF", createAccountBackgroundColor = "#C62828",
            cartNameColor = "#212121", cartPriceColor = "#C62828", cartDescColor = "#757575",
            proTitleColor = "#212121", proDescColor = "#757575", proPriceColor = "#C62828",
            proQtyColor = "#212121", proButtonsColor = "#C62828", proPlusBtnColor = "#2E7D32",
            proMinusBtnColor = "#C62828", productFavIconColor = "#C62828", proImageLink = serverUrl,
            getChangeBackgroundColor = "#FFFFFF", getChangeTextColor = "#212121",
            getChangeBtnBackgroundColor = "#C62828", getChangeBtnTextColor = "#FFFFFF";

    /**
     * The instance last created or resumed; the static helpers work through it and return early
     * while it is null.
     */
    static MainActivity mainActivity;
    /**
     * The category whose products were loaded last, or the favourite's category; getFrosting and
     * ProductAdapter pass it on with products.
     */
    static Category currentCategory;
    ZWZService service;
    ListView categoriesList, productsList;
    TextView title, cartSize, loginBtn;
    /**
     * The value of chosen when this instance was built, kept for the comparison in onResume.
     */
    int shownChosen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        // The language is applied through changeLang before setContentView, so the layout is
        // inflated after the language is set.
        mylang = PreferenceManager.getDefaultSharedPreferences(this).getString("language", "en");
        ((App) getApplication()).changeLang(mylang, this);
        popen = getResources().getStringArray(R.array.popen);
        popar = getResources().getStringArray(R.array.popar);
        english = getResources().getStringArray(R.array.english);
        arabic = getResources().getStringArray(R.array.arabic);
        // Any language other than "ar" falls back to the English messages.
        poplang = mylang.equals("ar") ? popar : popen;
        shownChosen = chosen;
        logger = AppEventsLogger.newLogger(this);
        setContentView(R.layout.activity_main);

        SharedPreferences loginPrefs = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        // Restores only when no user is set in this process, so a sign-in made earlier in the same
        // run is not replaced by the saved one.
        if (userId == null && loginPrefs.getBoolean("saveLogin", false)) {
            userId = Integer.parseInt(loginPrefs.getString("uid", ""));
            myToken = loginPrefs.getString("token", "");
        }

        ((RelativeLayout) findViewById(R.id.header)).setBackgroundColor(Color.parseColor(mainColor));
        title = (TextView) findViewById(R.id.lblheadertitle);
        title.setTextColor(Color.parseColor(headerTitleColor));
        cartSize = (TextView) findViewById(R.id.cart_size);
        loginBtn = (TextView) findViewById(R.id.login_btn);
        categoriesList = (ListView) findViewById(R.id.categories);
        productsList = (ListView) findViewById(R.id.products);
        final ListView menu = (ListView) findViewById(R.id.side_menu);
        expandedMenu = menu;

        findViewById(R.id.menu_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu button toggles the side menu between shown and gone.
                menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.cart_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, CartActivity.class));
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (userId == null) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                } else {
                    // Logging out clears the in-memory user, every key in loginPrefs and the
                    // Facebook session, so the next launch starts signed out too.
                    userId = null;
                    myToken = null;
                    getSharedPreferences("loginPrefs", MODE_PRIVATE).edit().clear().apply();
                    LoginManager.getInstance().logOut();
                    updateLoginButton();
                    // Returning to categories stops the previous user's favourites from staying on
                    // screen.
                    showCategories();
                }
            }
        });
        findViewById(R.id.tab_menu).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showCategories();
            }
        });
        findViewById(R.id.tab_favorites).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getFavorites();
            }
        });

        // The entries come from the main_menu array, and their positions must line up with the
        // screens table in openMenuEntry.
        menu.setAdapter(new ArrayAdapter<>(this, R.layout.menu_item, getResources().getStringArray(R.array.main_menu)));
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu is hidden before the entry opens, so it is closed when the user comes
                // back.
                menu.setVisibility(View.GONE);
                openMenuEntry(position);
            }
        });

        categoriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds as long as the list's adapter is the CatAdapter set by
                // getCategories.
                getProducts((Category) parent.getItemAtPosition(position));
            }
        });

        service = new Retrofit.Builder().baseUrl(serverUrl)
                .addConverterFactory(GsonConverterFactory.create()).build().create(ZWZService.class);

        // If there is no active, connected network, ConnectionActivity is started on top of this
        // screen.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            startActivity(new Intent(this, ConnectionActivity.class));
        }
        startService(new Intent(this, Myservice.class));

        // Both run before any server data arrives; the badge counts whatever the cart already
        // holds.
        updateLoginButton();
        updateCart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SettingsActivity counts language changes in chosen; the screen is rebuilt in the new one.
        if (chosen != shownChosen) {
            // recreate rebuilds the activity, so onCreate reloads the language and resets
            // shownChosen; the return skips the rest for the instance being replaced.
            recreate();
            return;
        }
        // Set here as well as in onCreate, so the static helpers reach this screen once it is back
        // in front.
        mainActivity = this;
        updateCart();
        updateLoginButton();
        // Started offline, the first loads fail; back from ConnectionActivity they run again.
        if (categoriesList.getAdapter() == null) {
            // The four requests are independent, and their replies may arrive in any order; only
            // getCategories sets the adapter that ends these reloads, so while it has not
            // succeeded, each resume sends all four again.
            getAppVersion();
            getDefaultDiscount();
            getModCats();
            getCategories();
        }
    }

    @Override
    public void onBackPressed() {
        // Back from a product list returns to the categories instead of leaving the screen.
        if (productsList.getVisibility() == View.VISIBLE) {
            showCategories();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Maps a side-menu position to an action. Positions 0 and 1 stay on this screen, showing the
     * menu or the favourites, and have null slots in the table; position 3 opens the profile
     * instead of the login screen once a user is signed in; every other position starts its class
     * from the table, so 5 starts SettingsActivity. The nine slots match positions 0 to 8.
     */
    void openMenuEntry(int position) {
        Class<?>[] screens = {null, null, CartActivity.class, LoginActivity.class, NotificationsActivity.class,
                SettingsActivity.class, ContactUsActivity.class, CommentCardActivity.class, PolicyActivity.class};
        if (position == 0) {
            showCategories();
        } else if (position == 1) {
            getFavorites();
        } else if (position == 3 && userId != null) {
            Intent intent = new Intent(this, MyProfileActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, screens[position]));
        }
    }

    void showCategories() {
        // Cleared because the list is no longer showing favourites.
        fromFavorite = 0;
        productsList.setVisibility(View.GONE);
        categoriesList.setVisibility(View.VISIBLE);
        title.setText(R.string.main_title);
    }

    void getCategories() {
        // Only a non-null body sets the adapter; a failure leaves the adapter null, so onResume
        // tries again.
        service.getCategories(rid).enqueue(new Callback<Categories>() {
            @Override
            public void onResponse(Call<Categories> call, Response<Categories> response) {
                if (response.body() != null) {
                    categoriesList.setAdapter(new CatAdapter(MainActivity.this, response.body().getCategories()));
                }
            }

            @Override
            public void onFailure(Call<Categories> call, Throwable t) {
            }
        });
    }

    void getProducts(final Category category) {
        // currentCategory, the title and the list change only once products arrive, so a failed
        // request leaves the previous screen as it was.
        service.getProducts(category.getId(), rid).enqueue(new Callback<Products>() {
            @Override
            public void onResponse(Call<Products> call, Response<Products> response) {
                if (response.body() != null) {
                    currentCategory = category;
                    fromFavorite = 0;
                    // With Arabic, the Arabic category name is shown; with any other language, the
                    // default name.
                    title.setText(mylang.equals("ar") ? category.getCatNameAr() : category.getCatName());
                    // 0 marks a plain category list for ProductAdapter; getFavorites passes 1.
                    showProducts(response.body().getProducts(), 0);
                }
            }

            @Override
            public void onFailure(Call<Products> call, Throwable t) {
            }
        });
    }

    void getFavorites() {
        // Favourites are fetched by user id, so a signed-out user is sent to sign in and nothing
        // is requested.
        if (userId == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        service.getFavorites(userId).enqueue(new Callback<Products>() {
            @Override
            public void onResponse(Call<Products> call, Response<Products> response) {
                if (response.body() != null) {
                    fromFavorite = 1;
                    title.setText(R.string.main_favorites);
                    showProducts(response.body().getProducts(), 1);
                }
            }

            @Override
            public void onFailure(Call<Products> call, Throwable t) {
            }
        });
    }

    void showProducts(ArrayList<Product> products, int isFavorite) {
        // currentCategory goes to the adapter for favourites as well, where it still holds the
        // last category opened, or null.
        productsList.setAdapter(new ProductAdapter(this, products, currentCategory, isFavorite));
        categoriesList.setVisibility(View.GONE);
        productsList.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the modifier categories, which the favourites' quick add needs to tell option types.
     */
    void getModCats() {
        service.getModCats().enqueue(new Callback<ModCats>() {
            @Override
            public void onResponse(Call<ModCats> call, Response<ModCats> response) {
                // A reply without a list keeps the previous list instead of replacing it with
                // null.
                if (response.body() != null && response.body().getModCats() != null) {
                    modCatsList = response.body().getModCats();
                }
            }

            @Override
            public void onFailure(Call<ModCats> call, Throwable t) {
            }
        });
    }

    /**
     * An app older than the lowest version the backend still serves is shut out on AccessActivity.
     */
    void getAppVersion() {
        service.getAppVersion().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The body is a bare integer; for example, a reply of 12 with a versionCode of
                    // 11 opens AccessActivity and closes this screen, while a versionCode of 12 or
                    // more carries on.
                    int required = Integer.parseInt(response.body().string().trim());
                    int mine = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    if (mine < required) {
                        startActivity(new Intent(MainActivity.this, AccessActivity.class));
                        finish();
                    }
                } catch (IOException | NumberFormatException | NullPointerException | PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    void getDefaultDiscount() {
        service.getDefaultDiscount().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The body is a number such as 10, read as a percent; a bad reply leaves
                    // couponVal as it was.
                    couponVal = Double.parseDouble(response.body().string().trim());
                } catch (IOException | NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Shows the number of items in the cart on the badge, or a blank when it is empty.
     */
    public static void updateCart() {
        // Returns early until onCreate has found the badge, so other screens can call this before
        // the launcher is built.
        if (mainActivity == null || mainActivity.cartSize == null) return;
        int count = 0;
        for (Product product : cart.getCart()) {
            // Counts units, not lines: two lines with quantities 3 and 1 show 4.
            count += product.getQuantity();
        }
        mainActivity.cartSize.setText(count == 0 ? " " : String.valueOf(count));
    }

    /**
     * Shows Login or Logout as the user is signed in or not, and keeps the user's phone for the
     * address lists.
     */
    public static void updateLoginButton() {
        if (mainActivity == null) return;
        mainActivity.loginBtn.setText(userId == null ? R.string.main_login : R.string.main_logout);
        // Signed out, there is no phone to fetch, and userPhone keeps its last value.
        if (userId == null) return;
        // Uses the live screen's service; the phone arrives later, and a failure leaves userPhone
        // unchanged.
        mainActivity.service.getUsers(userId).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.body() != null) userPhone = response.body().getMobile();
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
            }
        });
    }

    /**
     * Leads a product on to its options. With toCust at 1 the user asked to customise it: a
     * product that takes sides (pop_en/pop_ar "1") first goes through PopActivity, the others
     * straight to CustomizationActivity. A quick add has already put the product in the cart; one
     * that takes sides is taken out again, since PopActivity adds it with the sides chosen.
     */
    public static void getFrosting(Product product) {
        // sides is true only when the current language's flag is exactly "1"; a null or any other
        // flag counts as false.
        boolean sides = "1".equals(mylang.equals("ar") ? product.getPop_ar() : product.getPop_en());
        Intent intent;
        if (toCust == 1) {
            intent = new Intent(mainActivity, sides ? PopActivity.class : CustomizationActivity.class);
            // The quick extra tells the next screen which path led to it: "0" here for
            // customising, "1" below for a quick add.
            intent.putExtra("quick", "0");
        } else if (sides) {
            // Removed so the product is not counted twice once PopActivity adds it back with its
            // sides, and the badge is refreshed at once.
            cart.getCart().remove(product);
            updateCart();
            intent = new Intent(mainActivity, PopActivity.class);
            intent.putExtra("quick", "1");
        } else {
            // A quick add of a product without sides stays in the cart as added, and nothing
            // opens.
            return;
        }
        // Product and category are passed as extras, so both types must be storable in an Intent.
        intent.putExtra("product", product);
        intent.putExtra("category", currentCategory);
        mainActivity.startActivity(intent);
    }

    /**
     * Opens a favourite in CustomizationActivity with its saved options.
     */
    public void goToFavorites(Product product, Category category, int productIndex) {
        // toCust set to 1 sends getFrosting down the customise path whatever the product's sides
        // flag is, and currentCategory becomes the favourite's category for the screen it opens.
        fromFavorite = 1;
        toCust = 1;
        currentCategory = category;
        getFrosting(product);
    }
}
