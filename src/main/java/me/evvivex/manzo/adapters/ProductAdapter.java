/*
 * Shows a list of products as rows and handles what can be done on each row. Each row has an info
 * panel and a quick-add panel, and only one of them is visible at a time. Customise hands a copy
 * of the product to MainActivity.getFrosting. Quick add either appends a copy to MainActivity.cart
 * at once, or, for favourites, asks ZWZService for the saved modifier items. For favourites,
 * onResponse then parses those items into editedArrayList, adds theProduct to the cart, and
 * attaches the customisations through a second request. theProduct, cartIndex, quantityText and
 * progress are set by the click and read by that callback.
 */
package me.evvivex.manzo.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.evvivex.manzo.IconTextView;
import me.evvivex.manzo.MainActivity;
import me.evvivex.manzo.R;
import me.evvivex.manzo.XMLParser;
import me.evvivex.manzo.ZWZService;
import me.evvivex.manzo.models.Category;
import me.evvivex.manzo.models.Customization;
import me.evvivex.manzo.models.ModCat;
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
 * Is itself the Retrofit callback for the favourite quick add, so only one such request should be
 * in flight at a time: a second click overwrites theProduct, cartIndex and quantityText before the
 * first response is read.
 */
public class ProductAdapter extends BaseAdapter implements Callback<ResponseBody> {
    /**
     * Holds the list passed to the constructor, not a copy, so removing a favourite also changes
     * the caller's list.
     */
    private List<Product> mItems = new ArrayList<>();
    private final LayoutInflater mInflater;
    Category category;
    private Context context;
    /**
     * One dialog field is shared by the favourite quick add and the favourite removal; whichever
     * was shown last is the one the callbacks hide.
     */
    ProgressDialog progress;
    /**
     * Row position of the last favourite quick add; onResponse uses it as the cart index only when
     * editingCartItem is 1.
     */
    Integer cartIndex = 0;
    /**
     * Product being quick-added from favourites: filled in the click handler, then given its
     * quantity, time and customisations in onResponse.
     */
    Product theProduct = new Product();
    /**
     * Stepper text captured at click time, because the row may be rebound before the response
     * arrives; onResponse parses it as the quantity.
     */
    String quantityText;
    /**
     * When 1, quick adds replace an existing cart entry instead of appending; it starts at 0,
     * which means append.
     */
    Integer editingCartItem = 0;
    /**
     * Customisations rebuilt from the server for the favourite being added; addProductWithCusts
     * copies it item by item before attaching it to a product.
     */
    ArrayList<Customization> editedArrayList = new ArrayList<>();

    /**
     * Stores the given list itself; onResponse passes back the same list it got from
     * getEditedArrayList, so the reference does not change there.
     */
    public void setEditedArrayList(ArrayList<Customization> editedArrayList) {
        this.editedArrayList = editedArrayList;
    }
Retrofit retrofit;
    /**
     * isFavorite 0 selects the plain product layout; any other value selects the favourite layout
     * with a remove button, but quick add takes the server path only when it is exactly 1. The
     * Retrofit instance is built once here against MainActivity.serverUrl.
     */
    public ProductAdapter(Context context, ArrayList<Product> products, Category category, Integer isFavorite) {
        mInflater = LayoutInflater.from(context);
        this.mItems = products;
        this.category = category;
        this.context = context;
        this.isFromFavorite = isFavorite;
        retrofit = new Retrofit.Builder().baseUrl(MainActivity.serverUrl).addConverterFactory(GsonConverterFactory.create()).build();
    }

    /**
     * Row count is the current size of mItems, so a removal followed by notifyDataSetChanged
     * shrinks the list.
     */
    public int getCount() {
        return mItems.size();
    }

    public Product getItem(int i) {
        return mItems.get(i);
    }

    /**
     * Row position doubles as the id; ids shift after a favourite is removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, so ListView only hands back a convertView that was
     * built for the same position. A row's stepper text and panel visibility therefore stay with
     * that product.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }

    /**
     * Must agree with getItemViewType: one type per row, so types run from 0 to getCount() - 1.
     * ListView needs at least one type, so an empty list still reports 1.
     */
    @Override
    public int getViewTypeCount() {

        return Math.max(getCount(), 1);
    }
    /**
     * 0 for the plain product list, non-zero for the favourites list; see the constructor.
     */
    Integer isFromFavorite = 0;

    /**
     * Binds one row: inflates or reuses the view, applies the theme colours, wires every button to
     * this position's product, and fills in title, description, image and price.
     */
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Get the product

        final Product product = getItem(position);

        View viewToUse;
        // A fresh row caches each child view as a tag under its own id, so later binds of the same
        // view read tags instead of calling findViewById.
        if (convertView == null) {
            if (isFromFavorite.intValue() == 0) {
                viewToUse = mInflater.inflate(R.layout.product, viewGroup, false);


            } else {
                viewToUse = mInflater.inflate(R.layout.favoriteproduct, viewGroup, false);
                // Only the favourite layout has productFav, and the favourite block further down
                // reads this tag only when isFromFavorite is non-zero.
                viewToUse.setTag(R.id.productFav, viewToUse.findViewById(R.id.productFav));

            }


            viewToUse.setTag(R.id.productTitle, viewToUse.findViewById(R.id.productTitle));
            viewToUse.setTag(R.id.productImage, viewToUse.findViewById(R.id.productImage));
            viewToUse.setTag(R.id.productDesc, viewToUse.findViewById(R.id.productDesc));
            viewToUse.setTag(R.id.productPrice, viewToUse.findViewById(R.id.productPrice));
            viewToUse.setTag(R.id.productAddToCart, viewToUse.findViewById(R.id.productAddToCart));
            viewToUse.setTag(R.id.productInfoLinear, viewToUse.findViewById(R.id.productInfoLinear));
            viewToUse.setTag(R.id.productLinear, viewToUse.findViewById(R.id.productLinear));
            viewToUse.setTag(R.id.minus, viewToUse.findViewById(R.id.minus));
            viewToUse.setTag(R.id.customize, viewToUse.findViewById(R.id.customize));
            viewToUse.setTag(R.id.plus, viewToUse.findViewById(R.id.plus));
            viewToUse.setTag(R.id.quantity, viewToUse.findViewById(R.id.quantity));
            viewToUse.setTag(R.id.quickAdd, viewToUse.findViewById(R.id.quickAdd));
            viewToUse.setTag(R.id.quickLine, viewToUse.findViewById(R.id.quickLine));
            viewToUse.setTag(R.id.productTitle2, viewToUse.findViewById(R.id.productTitle2));
            viewToUse.setTag(R.id.exit_product, viewToUse.findViewById(R.id.exit_product));
            viewToUse.setTag(R.id.pricetag, viewToUse.findViewById(R.id.pricetag));
        } else {
            viewToUse = convertView;
        }
        // Colours come from MainActivity's static strings and are parsed on every bind;
        // Color.parseColor throws IllegalArgumentException for a string it cannot read.
        final IconTextView exit_product = (IconTextView) viewToUse.getTag(R.id.exit_product);
        exit_product.setTextColor(Color.parseColor(MainActivity.blackColor));



        final TextView customize = (TextView) viewToUse.getTag(R.id.customize);

        TextView title = (TextView) viewToUse.getTag(R.id.productTitle);
        TextView title2 = (TextView) viewToUse.getTag(R.id.productTitle2);
        ImageView image = (ImageView) viewToUse.getTag(R.id.productImage);
        TextView desc = (TextView) viewToUse.getTag(R.id.productDesc);
        TextView price = (TextView) viewToUse.getTag(R.id.productPrice);
        ImageView productAddToCart = (ImageView) viewToUse.getTag(R.id.productAddToCart);

        final TextView quantity = (TextView) viewToUse.getTag(R.id.quantity);
        final IconTextView minus = (IconTextView) viewToUse.getTag(R.id.minus);
        final IconTextView plus = (IconTextView) viewToUse.getTag(R.id.plus);
        TextView quickAdd = (TextView) viewToUse.getTag(R.id.quickAdd);
        View line = (View) viewToUse.getTag(R.id.quickLine);
       final ImageView pricetag = (ImageView) viewToUse.getTag(R.id.pricetag);
        minus.setTextColor(Color.parseColor(MainActivity.proMinusBtnColor));
        plus.setTextColor(Color.parseColor(MainActivity.proPlusBtnColor));
        customize.setTextColor(Color.parseColor(MainActivity.proButtonsColor));
        quickAdd.setTextColor(Color.parseColor(MainActivity.proButtonsColor));
        title.setTextColor(Color.parseColor(MainActivity.proTitleColor));
        desc.setTextColor(Color.parseColor(MainActivity.proDescColor));
        price.setTextColor(Color.parseColor(MainActivity.proPriceColor));
        quantity.setTextColor(Color.parseColor(MainActivity.proQtyColor));
        title2.setTextColor(Color.parseColor(MainActivity.proTitleColor));
        // productInfoLinear is the info panel and productLinear is the quick-add panel; each
        // button below shows one and hides the other.
        final LinearLayout productLinear = (LinearLayout) viewToUse.getTag(R.id.productInfoLinear);
        final LinearLayout productQuick = (LinearLayout) viewToUse.getTag(R.id.productLinear);

        // Closing the quick-add panel only swaps visibility; the stepper keeps its current number.
        exit_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productLinear.setVisibility(View.VISIBLE);
                productQuick.setVisibility(View.GONE);
            }
        });

        // Customise works on a fresh copy, so the listed product keeps its own fields. toCust is
        // set to 1 before getFrosting, which tells a later favourite onResponse to use the
        // unexpanded customisation list.
        customize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Product product = new Product();
                product.setNameAr(getItem(position).getNameAr());
                product.setName(getItem(position).getName());
                product.setUnixTime(getItem(position).getUnixTime());
                product.setDesc(getItem(position).getDesc());
                product.setQuantity(getItem(position).getQuantity());
                product.setPrice(getItem(position).getPrice());
                product.setQuantity(getItem(position).getQuantity());
                product.setId(getItem(position).getId());
                product.setCid(getItem(position).getCid());
                product.setPop_ar(getItem(position).getPop_ar());
                product.setPop_en(getItem(position).getPop_en());
                product.setImage(getItem(position).getImage());
                // Decodes "&amp;" in the name; other entities are left as they are.
                product.setName(product.getName().replaceAll("&amp;", "&"));
                // The stepper text is always a whole number written by minus or plus, so parseInt
                // reads the chosen amount: a stepper showing 3 gives quantity 3.
                product.setQuantity(Integer.parseInt(quantity.getText().toString()));
                // The time is stored in whole seconds as a string: 1700000000123 ms becomes
                // "1700000000".
                product.setUnixTime(String.valueOf(System.currentTimeMillis() / 1000));
                MainActivity.logger.logEvent("ViewedItem");
                productLinear.setVisibility(View.VISIBLE);
                productQuick.setVisibility(View.GONE);
                MainActivity.toCust = 1;


                MainActivity.getFrosting(product);

            }
        });

        // The cart icon only opens the quick-add panel; nothing is added until quickAdd is
        // pressed.
        productAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productLinear.setVisibility(View.GONE);
                productQuick.setVisibility(View.VISIBLE);
            }
        });

        // Quick add takes one of two paths. In the favourites list it goes through the server and
        // finishes in onResponse; otherwise it adds to the cart right here.
        quickAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(isFromFavorite.intValue() == 1){
                   // ProgressDialog.show is static, so the dialog kept in progress is the one it
                   // returns; the instance created by new is not the one shown.
                   progress = new ProgressDialog(context).show(context, "Fetching", "Adding to cart ", true);
                   progress.setContentView(R.layout.progress_bar);

            // A copy, so the quantity and time set in onResponse leave the listed product and
            // earlier cart lines as they are.
            theProduct = new Product();
            theProduct.setName(product.getName());
            theProduct.setNameAr(product.getNameAr());
            theProduct.setDesc(product.getDesc());
            theProduct.setPrice(product.getPrice());
            theProduct.setId(product.getId());
            theProduct.setCid(product.getCid());
            theProduct.setImage(product.getImage());
            theProduct.setPop_en(getItem(position).getPop_en());

            theProduct.setPop_ar(getItem(position).getPop_ar());
            // addedPro is set to the copy now, and onResponse later fills in the same object.
            MainActivity.addedPro = theProduct;
                   Log.e("ADDED_PRO",""+getItem(position).getPop_en());
            // The position, the stepper text and the product copy are all stored in fields because
            // onResponse, the callback for this enqueue, has no other way to reach them.
            cartIndex = position;
                   quantityText = quantity.getText().toString();retrofit.create(ZWZService.class).getModItemsWithFavorites(product.getId(), MainActivity.userId,product.getCid()).enqueue(ProductAdapter.this);

               }else {

                   // Plain list path: builds the cart line synchronously from the row's product
                   // and the stepper text, decoding "&amp;" in the name.
                   Product product = new Product();
                   product.setName(getItem(position).getName());
                   product.setUnixTime(getItem(position).getUnixTime());
                   product.setDesc(getItem(position).getDesc());
                   product.setNameAr(getItem(position).getNameAr());
                   product.setQuantity(getItem(position).getQuantity());
                   product.setPrice(getItem(position).getPrice());
                   product.setQuantity(getItem(position).getQuantity());
                   product.setId(getItem(position).getId());
                   product.setPop_ar(getItem(position).getPop_ar());
                   product.setPop_en(getItem(position).getPop_en());
                   product.setCid(getItem(position).getCid());
                   product.setImage(getItem(position).getImage());
                   product.setName(product.getName().replaceAll("&amp;", "&"));
                   product.setQuantity(Integer.parseInt(quantity.getText().toString()));
                   product.setUnixTime(String.valueOf(System.currentTimeMillis() / 1000));

                   // With editingCartItem at 1 the row position is used as the cart index and that
                   // entry is replaced; otherwise the line is appended at the end.
                   if (editingCartItem == 1) {
                       // The list from getCart is changed in place and then handed back to
                       // setCart.
                       ArrayList<Product> products = MainActivity.cart.getCart();
                       products.set(position, product);
                       MainActivity.cart.setCart(products);
                   } else {
                       ArrayList<Product> products = MainActivity.cart.getCart();
                       products.add(product);
                       MainActivity.cart.setCart(products);
                   }
                   MainActivity.addedPro = product;
                   updateCart();
                   MainActivity.logger.logEvent("AddToCart");
                   // A customisation left with back keeps toCust at 1; a quick add is not one.
                   MainActivity.toCust = 0;
                   // getFrosting gets the cart line itself, the same object that was just stored
                   // in the cart.
                   MainActivity.getFrosting(MainActivity.addedPro);


               }
                // Runs on both paths: closes the quick-add panel and refreshes the cart view. On
                // the favourites path the cart has not changed yet, and onResponse refreshes it
                // again once the line is added.
                MainActivity.toCust = 0;
                productLinear.setVisibility(View.VISIBLE);
                productQuick.setVisibility(View.GONE);
                updateCart();
            }
        });

        // Writes the new count both to the listed product and to the stepper, with 1 as the floor:
        // 2 goes to 1, and 1 stays 1.
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Product product = getItem(position);
                if (Integer.parseInt(quantity.getText().toString()) > 1) {

                    product.setQuantity(Integer.parseInt(quantity.getText().toString()) - 1);
                    quantity.setText(Integer.toString(product.getQuantity()));
                } else {
                    product.setQuantity(1);
                    quantity.setText("1");
                }
            }
        });

        // There is no upper bound: 9 goes to 10, and so on.
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Product product = getItem(position);
                product.setQuantity(Integer.parseInt(quantity.getText().toString()) + 1);
                quantity.setText(Integer.toString(product.getQuantity()));
            }
        });


      // Favourite rows get a remove button that deletes the favourite on the server and then drops
      // the row.
      if(isFromFavorite.intValue() != 0) {
          final IconTextView fav = (IconTextView) viewToUse.getTag(R.id.productFav);
          fav.setTextColor(Color.parseColor(MainActivity.productFavIconColor));

          fav.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {


                  progress = ProgressDialog.show(context, "Removing Favorite", "Removing from Favorites", true);


                  // This builds a separate Retrofit instance for each click; it points at the same
                  // base URL as the shared one.
                  new Retrofit.Builder()
                          .baseUrl(MainActivity.serverUrl)
                          .addConverterFactory(GsonConverterFactory.create())
                          .build().create(ZWZService.class).removeCustomization(product.getId().toString(), MainActivity.userId.toString()).enqueue(new Callback<ResponseBody>() {
                      @Override
                      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                          // A non-2xx response takes the same path as a network failure: the
                          // dialog is hidden and a message is shown.
                          if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                          try {
                              String result = response.body().string();
                              // Only a body of exactly "success", after trimming, counts. Any
                              // other text goes to onFailure, which hides the dialog and says so.
                              if (result.trim().equals("success")) {



                                  // Removes by the position captured when the row was bound, then
                                  // notifyDataSetChanged rebinds the rows so positions match the
                                  // list again.
                                  mItems.remove(position);
                                  progress.hide();
                                  ProductAdapter.this.notifyDataSetChanged();

                              } else {
                                  onFailure(call, new Throwable());
                              }
                          } catch (IOException e) {
                              e.printStackTrace();
                              onFailure(call, e);
                          }
                      }

                      // Logs the error, hides the removal dialog and shows a message taken from
                      // MainActivity.poplang.
                      @Override
                      public void onFailure(Call<ResponseBody> call, Throwable t) {
                          Log.e("Here",t.toString());
                          progress.hide();
                          Toast.makeText(context, MainActivity.poplang[26], Toast.LENGTH_LONG).show();
                      }
                  });

              }
          });
      }


        // When mylang is "ar" the Arabic name and description are shown; in every language only
        // the entity decoding below is applied.
        String theTitle = product.getName();
        if (MainActivity.mylang.equals("ar")) {
            theTitle = product.getNameAr();
        }

        theTitle = theTitle.replaceAll("&amp;", "&");

        String description = product.getDesc();
        if (MainActivity.mylang.equals("ar")) {
            description = product.getDescAr();
        }

       // The price tag is hidden for an empty price or any price that parses to 0. For example
       // "00" hides the tag here, but the price text below is hidden only for exactly "" or "0".
       if(product.getPrice().equals("") || Integer.parseInt(product.getPrice()) == 0){
           pricetag.setVisibility(View.INVISIBLE);
       }

        // Decodes "&amp;" first and then "&apos;"; other entities stay as they are.
        description = description.replaceAll("&amp;", "&");
        description = description.replaceAll("&apos;", "'");

        String url = product.getImage();

        product.getIsfav();

        // Prefixes the currency code: a price of "25" is shown as "AED 25".
        String cost = "AED " + product.getPrice();

        url = url.replaceAll("&amp;", "&");
        title.setText(theTitle);
        title2.setText(theTitle);
        desc.setText(description);
        // Image paths are relative to the service base URL, after "&amp;" is decoded.
        Picasso.with(context).load(MainActivity.serverUrl + url).fit().into(image);
        Picasso.with(context).setLoggingEnabled(true);

        if (product.getPrice().equals("") || product.getPrice().equals("0")) {
            price.setVisibility(View.INVISIBLE);
        }
        price.setText(cost);

        return viewToUse;

    }

    private void goToFavorites(Product product, Category category, int productIndex) {
        if (context == null) return;
        if (context instanceof MainActivity) {
            MainActivity context = (MainActivity) this.context;
            context.goToFavorites(product, category, productIndex);
        }
    }

    /**
     * Attaches a deep copy of editedArrayList, taken now, to the product, so a later rebuild of
     * editedArrayList leaves it as it is. Then fetches additional instructions for the product
     * and, if the body is non-empty, appends them as one customisation with mod category 5.
     */
    public void addProductWithCusts(Product product) {
        MainActivity.logger.logEvent("AddToCart");


        // Each Customization is copied field by field, so edits to the copy never reach the parsed
        // items.
        ArrayList<Customization> copy = new ArrayList<>(editedArrayList.size());
        for (Customization item : editedArrayList) {
            Customization custom = new Customization();
            custom.setImage(item.image);
            custom.setValue(item.value);
            custom.setSelected(item.selected);
            custom.setModCategoryId(item.modCategoryId);
            custom.setName(item.name);
            custom.setNameAr(item.nameAr);
            custom.setId(item.id);
            custom.setPrice(item.price);
            custom.setValueOr(item.valueOr);
            custom.setValueAr(item.valueAr);
            copy.add(custom);
        }

        // The customisation list is set only inside this callback, so the product has no new list
        // until the request completes. A non-2xx response leaves the product's list as it was.
        retrofit.create(ZWZService.class).getAdditionalInst(product.getId().toString(), MainActivity.userId.toString()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String value = response.body().string();
                        // An empty body means there are no instructions; the copy is attached
                        // without the extra entry.
                        if (!value.isEmpty()) {
                        Customization custom = new Customization();
                            custom.setModCategoryId(5);
                            custom.setValue(value);
                        copy.add(custom);
                            product.setCustomizationArrayList(copy);

                    }else {
                            product.setCustomizationArrayList(copy);

                        }
                    }
                } catch (IOException e) {
                    // A failed body read or network failure still attaches the copied
                    // customisations, just without instructions.
                    product.setCustomizationArrayList(copy);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                product.setCustomizationArrayList(copy);
            }
        });

    }  public void addProductWithCustsQuick(Product product) {
        // Works like addProductWithCusts, except that it copies the product's own customisation
        // list, which onResponse has already expanded, instead of editedArrayList.
        MainActivity.logger.logEvent("AddToCart");


        // The product must already have a customisation list here; onResponse sets one just before
        // calling this.
        ArrayList<Customization> copy = new ArrayList<>(product.getCustomizationArrayList().size());
        for (Customization item : product.getCustomizationArrayList()) {
            Customization custom = new Customization();
            custom.setImage(item.image);
            custom.setValue(item.value);
            custom.setSelected(item.selected);
            custom.setModCategoryId(item.modCategoryId);
            custom.setName(item.name);
            custom.setNameAr(item.nameAr);
            custom.setId(item.id);
            custom.setPrice(item.price);
            custom.setValueOr(item.valueOr);
            custom.setValueAr(item.valueAr);
            copy.add(custom);
        }

        // Same instructions request and result handling as in addProductWithCusts.
        retrofit.create(ZWZService.class).getAdditionalInst(product.getId().toString(), MainActivity.userId.toString()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String value = response.body().string();
                        if (!value.isEmpty()) {
                            Customization custom = new Customization();
                            custom.setModCategoryId(5);
                            custom.setValue(value);
                            copy.add(custom);
                            product.setCustomizationArrayList(copy);
                        }else {
                            product.setCustomizationArrayList(copy);

                        }
                    }
                } catch (IOException e) {
                    product.setCustomizationArrayList(copy);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                product.setCustomizationArrayList(copy);
            }
        });


    }

    /**
     * Asks the hosting MainActivity to refresh its cart display; with any other context, or none,
     * nothing happens.
     */
    private void updateCart() {
        if (context == null) return;
        if (context instanceof MainActivity) {
            MainActivity context = (MainActivity) this.context;
            context.updateCart();
        }
    }

    /**
     * Handles the favourite quick add reply. It parses the saved modifier items into
     * editedArrayList, completes theProduct and puts it in the cart, then builds and attaches its
     * customisations.
     */
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }

        String fields;
        try {
            // The list is reset before parsing so items from an earlier favourite do not carry
            // into this one.
            editedArrayList = new ArrayList<Customization>();
            fields = response.body().string();

            XMLParser parser = new XMLParser();
            // Each moditem element becomes one Customization; the mi_mcid and mi_id values must be
            // integers, or parseInt throws.
            NodeList nl = parser.getDomElement(fields).getElementsByTagName("moditem");

            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                Integer mcId = Integer.parseInt(parser.getValue(e, "mi_mcid"));
                Integer id = Integer.parseInt(parser.getValue(e, "mi_id"));
                String name = parser.getValue(e, "mi_name");
                String nameAr = parser.getValue(e, "mi_name_ar");
                String price = parser.getValue(e, "mi_price");
                String selected = parser.getValue(e, "selected");
                String value = parser.getValue(e, "mi_value");
                String valueAr = parser.getValue(e, "mi_value_ar");
                String image = parser.getValue(e, "mi_image");
                Customization c = new Customization();
                c.setId(id);
                c.setName(name);
                c.setPrice(price);
                c.setSelected(selected);
                c.setNameAr(nameAr);
                c.setValueOr(value);
                c.setModCategoryId(mcId);
                c.setValue(value);
                c.setValueAr(valueAr);
                c.setImage(image);
                // The type is that of the first ModCat whose cmc_mcid matches; with no match the
                // type stays "" and none of the branches below keeps the item.
                String type = "";
                for (int j = 0; j < MainActivity.modCatsList.size(); j++) {


                    ModCat modCat = MainActivity.modCatsList.get(j);
                    if (modCat.getCmc_mcid().intValue() == mcId.intValue()) {
                        type = modCat.getMc_type();
                        break;
                    }
                }
                // For "custom" items, selected is an index into comma-separated value and price
                // lists. For example value "Small,Regular,Large", price "0,2,4" and selected "2"
                // give "Large" and "4". An index of "0" is skipped, and so is a pick of "regular"
                // in any case.
                if (type.equals("custom")) {
                    if (!c.selected.equals("0")) {

                        String val[] = c.value.split(",");
                        String pr[] = c.price.split(",");
                        c.value = val[Integer.parseInt(c.selected)];
                        c.price = pr[Integer.parseInt(c.selected)];
                        if (!c.value.trim().toLowerCase().equals("regular")) {
                            ArrayList<Customization> customizations = getEditedArrayList();
                            // The lookup uses Customization's equals; an equal earlier entry is
                            // removed, so the new one ends up at the end of the list.
                            int index = customizations.indexOf(c);
                            if (index != -1) {
                                customizations.remove(index);
                            }
                            customizations.add(c);
                            setEditedArrayList(customizations);
                        }
                    }


                } else if (type.equals("radio")) {


                    // For "radio" items, a copy takes the value and price at the selected index
                    // even when that index is 0, but only a non-zero pick is stored. The equal
                    // entry is looked up with c, not the copy.
                    String val[] = c.value.split(",");
                    String pr[] = c.price.split(",");

                    Customization custom = new Customization();
                    custom.setId(c.getId());
                    custom.setImage(c.getImage());
                    custom.setModCategoryId(c.getModCategoryId());
                    custom.setName(c.getName());
                    custom.setNameAr(c.getNameAr());
                    custom.setOpcCpid(c.getOpcCpid());
                    custom.setOpcCpval(c.getOpcCpval());
                    custom.setOpcPid(c.getOpcPid());
                    custom.setOpcId(c.getOpcId());
                    custom.setOpcOid(c.getOpcOid());
                    custom.setOpcUnique(c.getOpcUnique());
                    custom.setPrice(c.getPrice());
                    custom.setSelected(c.getSelected());
                    custom.setValue(c.getValue());
                    custom.setValueAr(c.getValueAr());
                    custom.setValueOr(c.getValueOr());


                    custom.value = val[Integer.parseInt(custom.selected)];
                    custom.price = pr[Integer.parseInt(custom.selected)];
                    if (!custom.selected.equals("0")) {
                        ArrayList<Customization> customizations = getEditedArrayList();
                        int index = customizations.indexOf(c);
                        if (index != -1) {
                            customizations.remove(index);
                        }
                        customizations.add(custom);
                        setEditedArrayList(customizations);
                    }


                } else if (type.equals("check")) {
                    // A "check" item with any positive count is stored once here; the repeats by
                    // count are made later, when the expanded copy is built.
                    if (Integer.parseInt(c.selected) > 0) {


                        ArrayList<Customization> customizations = getEditedArrayList();
                        int index = customizations.indexOf(c);
                        if (index != -1) {
                            customizations.remove(index);
                        }
                        Log.e("NAME_AR", c.getNameAr());
                        customizations.add(c);
                        setEditedArrayList(customizations);


                    }

                } else if (type.equals("special")) {

                    // The loop runs selected times, but each pass removes the equal entry before
                    // adding c again, so the stored entries do not grow with the count; the
                    // repeats are made later.
                    for (int x = 0; x < Integer.parseInt(c.selected); x++) {

                        ArrayList<Customization> customizations = getEditedArrayList();
                        int index = customizations.indexOf(c);
                        if (index != -1) {
                            customizations.remove(index);
                        }
                        Log.e("NAME_AR", c.getNameAr());
                        customizations.add(c);
                        setEditedArrayList(customizations);


                    }


                }


            }
            // Completes the product copied at click time: decodes "&amp;" in the name, takes the
            // captured stepper text as its quantity and stamps the time in seconds.
            String title = theProduct.getName();
            title = title.replaceAll("&amp;", "&");
            theProduct.setName(title);
            theProduct.setQuantity(Integer.parseInt(quantityText));
            theProduct.setUnixTime(String.valueOf(System.currentTimeMillis() / 1000));


            // Replaces the entry at cartIndex when editing, otherwise appends, just as the plain
            // quick-add path does.
            if (editingCartItem == 1) {
                ArrayList<Product> products = MainActivity.cart.getCart();
                products.set(cartIndex, theProduct);
                MainActivity.cart.setCart(products);
            } else {
                ArrayList<Product> products = MainActivity.cart.getCart();
                products.add(theProduct);
                MainActivity.cart.setCart(products);
            }

            if (isFromFavorite.intValue() == 1) {
                ArrayList<Customization> copy;
              // When toCust is 0, a flat list is built in which "special" and "check" items appear
              // selected times. For example a check item with selected "3" gives three entries,
              // and every other type gives one. That list goes to addProductWithCustsQuick.
              if(MainActivity.toCust == 0) {
                  copy = new ArrayList<>();
                  for (Customization item : editedArrayList) {
                      String type = "";
                      for (int j = 0; j < MainActivity.modCatsList.size(); j++) {


                          ModCat modCat = MainActivity.modCatsList.get(j);
                          if (modCat.getCmc_mcid().intValue() == item.getModCategoryId().intValue()) {
                              type = modCat.getMc_type();
                              break;
                          }
                      }
                      // Each item's type is found the same way as during parsing, by the first
                      // ModCat whose id matches.
                      if (type.equals("special")) {
                          int repeat = Integer.parseInt(item.selected);
                          for (int x = 0; x < repeat; x++) {
                              copy.add(item);
                              Log.e("ADDING_SPECIAL","Adding "+item.name);
                          }


                      } else if (type.equals("check")) {
                          int repeat = Integer.parseInt(item.selected);
                          for (int x = 0; x < repeat; x++) {
                              copy.add(item);
                          }

                      } else {
                          copy.add(item);

                      }

                  }
                  Log.e("COPY1", "" + copy.size());
                  theProduct.setCustomizationArrayList(copy);
                  MainActivity.getFrosting(theProduct);
                  this.addProductWithCustsQuick(theProduct);
              }else {

                    // When toCust is not 0, a customisation is under way, and addProductWithCusts
                    // attaches an unexpanded copy of editedArrayList instead.
                    MainActivity.getFrosting(theProduct);

                    this.addProductWithCusts(theProduct);

              }

            }
            // Confirms the add, refreshes the cart and hides the dialog shown when quick add was
            // pressed.
            Toast.makeText(context, MainActivity.poplang[30], Toast.LENGTH_LONG).show();
            updateCart();
            progress.hide();


        } catch (IOException ex) {
            // A failed body read goes to onFailure, which hides the dialog and shows the error
            // message.
            ex.printStackTrace();
            onFailure(call, ex);
        }


    }
    /**
     * Returns the live list, not a copy; onResponse edits it through this getter.
     */
    public ArrayList<Customization> getEditedArrayList() {
        return editedArrayList;
    }


    /**
     * Also reached from onResponse for non-2xx replies and read errors. progress is checked for
     * null here because this path can be reached before any dialog has been shown.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (progress != null) {
            progress.hide();
        }
        Toast.makeText(context, MainActivity.poplang[26], Toast.LENGTH_LONG).show();
    }
}
