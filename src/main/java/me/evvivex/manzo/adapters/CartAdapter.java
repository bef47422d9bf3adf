/*
 * Draws the shared cart in MainActivity.cart as rows with name, quantity, price and a text of
 * chosen options, and lets the user raise, lower or remove a line. Each product's options become
 * text lines, chosen by the type of the option's category in MainActivity.modCatsList and by
 * MainActivity.mylang. A product with cid "100" is a free item tied to another product through its
 * unix time. Changing or removing that product changes or removes its free item, while the free
 * item's own plus and minus do nothing. Rows are read from productArrayList while taps edit
 * MainActivity.cart.getCart(), so rows reflect a tap only where these are the same list.
 */
package me.evvivex.manzo.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import me.evvivex.manzo.CartActivity;
import me.evvivex.manzo.MainActivity;
import me.evvivex.manzo.OrderActivity;
import me.evvivex.manzo.R;
import me.evvivex.manzo.models.Cart;
import me.evvivex.manzo.models.Customization;
import me.evvivex.manzo.models.ModCat;
import me.evvivex.manzo.models.Product;

public class CartAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;
    ArrayList<Product> productArrayList;
    /**
     * When 1, plus, minus and remove also make an OrderActivity host recompute its total through
     * handleQuantity.
     */
    Integer fromOrder = 0;
    private Resources mResources;
    private ImageView mImageView;
    private Bitmap mBitmap;

    /**
     * Used where the caller chooses fromOrder.
     */
    public CartAdapter(ArrayList<Product> productArrayList, Context context, Integer fromOrder) {
        this.productArrayList = productArrayList;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.fromOrder = fromOrder;
    }

    /**
     * Reads the products from the given Cart. fromOrder keeps its initial 0, so totals are not
     * refreshed through handleQuantity.
     */
    public CartAdapter(Cart cart, Context context) {
        this.productArrayList = cart.getCart();
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return productArrayList.size();
    }

    @Override
    public Product getItem(int position) {
        return productArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The product's id, narrowed to int, serves as the row id; a null id throws when the id is
        // asked for.
        return productArrayList.get(position).getId().intValue();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is ignored, so nothing carries
        // over from a recycled row. With a null parent, the root's layout parameters from the XML
        // are not applied.
        convertView = layoutInflater.inflate(R.layout.cart_item,null);

        final Product mProduct = productArrayList.get(position);

        String name = mProduct.getName();
        String nameAr = mProduct.getNameAr();
        String price = mProduct.getPrice();
        final Integer quantity = mProduct.getQuantity();
        String moreInfo = "";
        // Sums only the prices of options in category 13; it becomes the row's price when the
        // product's own price is "0".
        Double extraPrice = 0.0;
        ArrayList<Customization> arrayList = mProduct.getCustomizationArrayList();
        // A null option list adds nothing, and moreInfo stays empty.
        if (arrayList != null) {
            Log.e("CUSTOMIZATIOM", "NOT_EMPTY");
            for (Customization customization : arrayList) {
                Log.e("CUSTOMIZATIOM", "ID: " + customization.getId());
                String modType = "";
                // Looks up the type of the option's category. There is no break, so the last match
                // wins. With no match modType stays "", and the option falls to the final else
                // branch.
                for (int i = 0; i < MainActivity.modCatsList.size(); i++) {
                    ModCat mModCat = MainActivity.modCatsList.get(i);
                    if (mModCat.getMc_id() == customization.getModCategoryId()) {
                        modType = mModCat.getMc_type();
                    }
                }
                // Category 13 takes this branch even when its type is not "custom". Example in
                // English: name "Size", value "Large", price "5" adds " Size - Large (+5 AED)\n".
                if (modType.equals("custom") || customization.getModCategoryId() == 13) {
                    if (MainActivity.mylang.equals("en")) {
                        if (customization.price.equals("0")) {
                            moreInfo += " " + customization.name + " - " + customization.value + "\n";
                        } else {
                            moreInfo += " " + customization.name + " - " + customization.value + " (+" + customization.price + " AED)" + "\n";
                        }
                    } else {
                        // The stored value is looked up in the comma-separated getValueOr list,
                        // and the Arabic text at the same index in getValueAr is shown. Example:
                        // valueOr "Small,Large" with value "Large" gives index 1. The two lists
                        // must share order and length. If the value is not found, nothing is added
                        // for this option.
                        String[] customNames = customization.getValueOr().split(",");
                        String[] customNamesAr = customization.getValueAr().split(",");
                        for (int i = 0; i < customNames.length; i++) {
                            if (customization.value.equals(customNames[i])) {
                                if (customization.price.equals("0")) {
                                    moreInfo += " " + customization.nameAr + " - " + customNamesAr[i] + "\n";
                                } else {
                                    moreInfo += " " + customization.nameAr + " - " + customNamesAr[i] + " (+" + customization.price + " AED)" + "\n";
                                }
                            }
                        }
                    }
                    // Only category 13 adds to extraPrice; its price must parse as a number or
                    // Double.parseDouble throws NumberFormatException.
                    if (customization.modCategoryId == 13) {
                        extraPrice += Double.parseDouble(customization.price);
                    }
                } else if (modType.equals("radio")) {
                    if (MainActivity.mylang.equals("en")) {
                        if (customization.price.equals("0")) {
                            moreInfo += " " + customization.value + "\n";
                        } else {
                            moreInfo += " " + customization.value + " (+" + customization.price + " AED)" + "\n";
                        }
                    } else {
                        String[] customNames = customization.getValueOr().split(",");
                        String[] customNamesAr = customization.getValueAr().split(",");
                        for (int i = 0; i < customNames.length; i++) {
                            if (customization.value.equals(customNames[i])) {
                                if (customization.price.equals("0")) {
                                    moreInfo += " " + customNamesAr[i] + "\n";
                                } else {
                                    moreInfo += " " + customNamesAr[i] + " (+" + customization.price + " AED)" + "\n";
                                }
                            }
                        }
                    }
                    if (customization.modCategoryId == 13) {
                        extraPrice += Double.parseDouble(customization.price);
                    }
                } else {
                    Log.e("ITEM", customization.nameAr + ", " + customization.name);
                    // Category 7 is shown only when priced, so free ones are left out. Its format
                    // puts a space after the plus sign, as in "(+ 5 AED)".
                    if (customization.modCategoryId == 7) {
                        if (MainActivity.mylang.equals("en")) {
                            if (!customization.price.equals("0")) {
                                moreInfo += customization.name + "(+ " + customization.price + " AED)\n";
                            }
                        } else {
                            if (!customization.price.equals("0")) {
                                moreInfo += customization.nameAr + "(+ " + customization.price + " AED)\n";
                            }
                        }
                    } else if (customization.modCategoryId == 5) {
                        if (MainActivity.mylang.equals("en")) {
                            if (customization.price == null || !customization.price.equals("0")) {
                                moreInfo += "Additional Instructions: " + customization.value + "\n";
                            }
                        } else {
                            if (customization.price == null || !customization.price.equals("0")) {
                                moreInfo += "تعليمات إضافية: " + customization.value + "\n";
                            }
                        }
                    } else {
                        // Any other option shows its name alone when its price is "0", and
                        // otherwise shows the name with its price in brackets.
                        if (customization.price != null && customization.price.equals("0")) {
                            if (MainActivity.mylang.equals("en")) {
                                moreInfo += customization.name + "\n";
                            } else {
                                moreInfo += customization.nameAr + "\n";
                            }
                        } else {
                            if (MainActivity.mylang.equals("en")) {
                                moreInfo += customization.name + " (+" + customization.price + " AED)" + "\n";
                            } else {
                                moreInfo += customization.nameAr + " (+" + customization.price + " AED)" + "\n";
                            }
                        }
                    }
                }
            }
        }

        // Views are looked up on every bind, since rows keep no holder.
        TextView quantityTextView = (TextView) convertView.findViewById(R.id.item_quantity);
        TextView nameTextView = (TextView) convertView.findViewById(R.id.item_name);
        TextView priceTextView = (TextView) convertView.findViewById(R.id.item_price);
        TextView additionalTextView = (TextView) convertView.findViewById(R.id.additional);

        // Options are rendered in list order, one per line, each ending with "\n".
        additionalTextView.setText(moreInfo);

        ImageView removeQuantity = (ImageView) convertView.findViewById(R.id.remove_item);
        ImageView addQuantity = (ImageView) convertView.findViewById(R.id.add_quantity);
        ImageView minusQuantity = (ImageView) convertView.findViewById(R.id.minus_quantity);
        
        nameTextView.setTextColor(Color.parseColor(MainActivity.cartNameColor));
        priceTextView.setTextColor(Color.parseColor(MainActivity.cartPriceColor));
        additionalTextView.setTextColor(Color.parseColor(MainActivity.cartDescColor));

        // Removes the line at this position from MainActivity.cart, with its free item as minus
        // does, then refreshes and re-measures OrderActivity.listView. The try keeps a failed
        // re-measure from ending the tap.
        removeQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read before removal, because its unix time is needed afterwards to find its free
                // items.
                Product removedProduct = productArrayList.get(position);
                ArrayList<Product> cartList = MainActivity.cart.getCart();
                // position is the one captured at bind time; notifyDataSetChanged below rebinds
                // the rows so later taps use current positions.
                cartList.remove(position);
                // Walks backwards so removing index i does not shift entries still to be checked,
                // and every matching free item goes, not only the first. Example: a product time
                // "12345" matches a free item time "12345001", because stripping the last three
                // characters leaves "12345".
                for (int i = cartList.size() - 1; i >= 0; i--) {
                    Product free = cartList.get(i);
                    if (free.getCid().equals("100") && free.getUnixTime().substring(0, free.getUnixTime().length() - 3).equals(removedProduct.getUnixTime())) {
                        cartList.remove(i);
                    }
                }
                MainActivity.cart.setCart(cartList);

                // Type 2 marks a removal.
                if (fromOrder == 1) {
                    handleQuantity(2, removedProduct);
                }
                notifyDataSetChanged();
                updateCart();
                try {
                    OrderActivity.justifyListViewHeightBasedOnChildren(OrderActivity.listView);
                } catch (Exception e) {
                    Log.e("Justification", e + "");
                }
            }
        });

        addQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Free items cannot be raised directly; they follow their product.
                Product mProduct = getItem(position);
                if (mProduct.getCid().equals("100")) {
                    return;
                }
                // This local list shadows the field of the same name, so the edits below go to the
                // cart in MainActivity.
                ArrayList<Product> productArrayList = MainActivity.cart.getCart();
                // A free item (cid "100") belongs to the product whose unix time matches its own minus the last three characters
                for (int i = 0; i < productArrayList.size(); i++) {
                    Product product = productArrayList.get(i);
                    if (product.getCid().equals("100")) {
                        String iterFree_UNIX = product.getUnixTime().substring(0, product.getUnixTime().length() - 3);
                        Log.e("freePro_UNIX", iterFree_UNIX);
                        Log.e("Pro_UNIX", mProduct.getUnixTime());
                        if (iterFree_UNIX.equals(mProduct.getUnixTime())) {
                            // Only the first matching free item is raised, then the loop breaks.
                            product.setQuantity(Integer.parseInt(product.quantity + "") + 1);
                            productArrayList.set(i, product);
                            MainActivity.cart.setCart(productArrayList);
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }

                // The new quantity comes from the displayed text, not from the product; each bind
                // sets that text from the product's quantity. Example: "2" becomes 3.
                int currentQuantity = Integer.parseInt(quantityTextView.getText().toString());
                mProduct.setQuantity(currentQuantity + 1);
                productArrayList.set(position, mProduct);
                MainActivity.cart.setCart(productArrayList);
                quantityTextView.setText(Integer.toString(mProduct.getQuantity()) + "");
                // Rebinds the rows, so a line priced by its options shows the new quantity's price.
                notifyDataSetChanged();

                if (fromOrder == 1) {
                    // Type 1 marks an increase.
                    handleQuantity(1, mProduct);
                }
                // Runs after every increase, whatever fromOrder is.
                updateCart();

            }
        });

        minusQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Free items cannot be lowered directly; they follow their product.
                Product mProduct = getItem(position);
                if (mProduct.getCid().equals("100")) {
                    return;
                }
                ArrayList<Product> productArrayList = MainActivity.cart.getCart();
                for (int i = 0; i < productArrayList.size(); i++) {
                    Product product = productArrayList.get(i);
                    if (product.getCid().equals("100")) {
                        String iterFree_UNIX = product.getUnixTime().substring(0, product.getUnixTime().length() - 3);
                        Log.e("freePro_UNIX", iterFree_UNIX);
                        Log.e("Pro_UNIX", mProduct.getUnixTime());
                        if (iterFree_UNIX.equals(mProduct.getUnixTime())) {
                            // A free item at quantity 1 is removed rather than set to 0; otherwise
                            // it drops by one.
                            if (product.getQuantity() != 1) {
                                product.setQuantity(product.getQuantity() - 1);
                                productArrayList.set(i, product);
                                MainActivity.cart.setCart(productArrayList);
                                notifyDataSetChanged();
                            } else {
                                productArrayList.remove(i);
                                MainActivity.cart.setCart(productArrayList);
                                notifyDataSetChanged();
                                // Re-measures OrderActivity.listView after a row disappears; a
                                // failure is logged and the tap goes on.
                                try {
                                    OrderActivity.justifyListViewHeightBasedOnChildren(OrderActivity.listView);
                                } catch (Exception e) {
                                    Log.e("Justification", e + "");
                                }
                            }
                            break;
                        }
                    }
                }

                String productQuantityText = quantityTextView.getText().toString();
                int currentQuantity = Integer.parseInt(productQuantityText);
                // At quantity 1 the line is removed rather than set to 0 and reported as type 2.
                // Above 1 it drops by one and is reported as type 0.
                if (currentQuantity != 1) {
                    mProduct.setQuantity(Integer.parseInt(productQuantityText) - 1);
                    productArrayList.set(position, mProduct);
                    MainActivity.cart.setCart(productArrayList);
                    quantityTextView.setText(Integer.toString(mProduct.getQuantity()) + "");
                    notifyDataSetChanged();
                    if (fromOrder == 1) {
                        handleQuantity(0, mProduct);
                    }
                } else {
                    productArrayList.remove(position);
                    MainActivity.cart.setCart(productArrayList);
                    if(fromOrder == 1) {
                        handleQuantity(2, mProduct);
                    }
                    notifyDataSetChanged();
                    try {
                        OrderActivity.justifyListViewHeightBasedOnChildren(OrderActivity.listView);
                    } catch (Exception e) {
                        Log.e("Justification", e + "");
                    }
                }
                // Runs after every decrease or removal, whatever fromOrder is.
                updateCart();
            }
        });

        // Only the English name has "&amp;" turned back into "&"; the Arabic name is shown as
        // stored.
        String decodedName = name.replaceAll("&amp;", "&");
        // The quantity text shown here is read back by the plus and minus handlers.
        quantityTextView.setText(quantity + "");

        // Only "ar" selects the Arabic name; any other language shows the English one.
        if (MainActivity.mylang.equals("ar")) {
            nameTextView.setText(nameAr);
        } else {
            nameTextView.setText(decodedName);
        }

        Log.e("FRSOT_PRICE", extraPrice + "");
        Log.e("PRO_PRICE", price + "");
        // A non-zero price is shown as stored, not multiplied by quantity. A "0" price shows
        // extraPrice times quantity. Example: category 13 options priced "5" and "3" with quantity
        // 2 give extraPrice 8.0 and the text "AED 16.0".
        if (!mProduct.getPrice().equals("0")) {
            priceTextView.setText("AED " + price);
        } else {
            priceTextView.setText("AED " + (extraPrice * quantity));
        }
        return convertView;
    }

    /**
     * Called with type 1 for plus, 0 for minus and 2 for removal. Every branch calls updateTotal
     * the same way, and nothing happens unless the host is an OrderActivity.
     */
    private void handleQuantity(Integer type, Product mProduct) {
        if (context instanceof OrderActivity) {
            if (type == 1) {
                ((OrderActivity) context).updateTotal();
            } else if (type == 0) {
                ((OrderActivity) context).updateTotal();
            } else {
                ((OrderActivity) context).updateTotal();
            }
        }
    }
    /**
     * Only an OrderActivity host is told to refresh its cart; any other host, or a null context,
     * gets no call.
     */
    private void updateCart() {
        if (context == null) {
            return;
        }
        if (context instanceof CartActivity) {
            CartActivity mCartActivity = (CartActivity) context;
        }
        if (context instanceof OrderActivity) {
            ((OrderActivity) context).updateCart();
        }
    }
}
