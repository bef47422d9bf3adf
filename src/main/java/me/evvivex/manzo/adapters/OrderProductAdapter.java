/*
 * Builds the rows of an order detail list, where each ordered product shows its quantity, a
 * localized name, a price and a block of text built from its customizations. The constructor takes
 * the product lines and one customization list shared by the whole order. getView keeps only the
 * customizations whose unique key matches the row's line and formats each one by its modifier
 * category. It uses an Arabic branch or a non-Arabic branch, chosen by MainActivity.mylang, and
 * sums the prices of category 13 choices. That sum is used only when the line's own price text is
 * exactly "0 AED".
 */
package me.evvivex.manzo.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import me.evvivex.manzo.MainActivity;
import me.evvivex.manzo.MyProfileActivity;
import me.evvivex.manzo.R;
import me.evvivex.manzo.models.Customization;
import me.evvivex.manzo.models.Order;
import me.evvivex.manzo.models.OrderProduct;

public class OrderProductAdapter extends BaseAdapter {
    /**
     * Order lines shown one per row; the constructor stores the caller's list itself, so getCount
     * and getItem read whatever that list holds at call time.
     */
    ArrayList<OrderProduct> myList = new ArrayList<OrderProduct>();
    /**
     * Customizations for the whole order rather than one line; getView filters them per row, and
     * category 4 handling writes a single price back into these objects.
     */
    ArrayList<Customization> custs = new ArrayList<Customization>();
    LayoutInflater inflater;
    Context context;

    public OrderProductAdapter(Context context, ArrayList<OrderProduct> myList, ArrayList<Customization> cust) {
        this.myList = myList;
        this.context = context;
        this.custs = cust;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getViewTypeCount() {
        // Each position is its own view type because this count equals the item count and
        // getItemViewType returns the position, so ListView hands a recycled view back only to the
        // same position. An order with no lines still reports one type, as ListView needs.
        return Math.max(1, getCount());
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public OrderProduct getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder;

        // A row layout is inflated only when ListView offers no view to reuse; the holder is kept
        // as the view's tag so a reused view brings it along.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_detail_information_list_item, parent, false);
            mViewHolder = new MyViewHolder(convertView);

            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }

        // Throws IndexOutOfBoundsException if position is outside myList.
        OrderProduct currentListData = getItem(position);

        // Collects one text line per shown customization, each ending in a newline; stays empty
        // when no customization is linked to this order line or all are skipped.
        String additional = "";

        Integer id = Integer.parseInt(currentListData.getOpPid().trim());

        // Sum of category 13 option prices for this line; read below only when the line's price
        // text is "0 AED".
        double additionalPrice = 0.0;

        // Only the exact code "ar" takes the Arabic branch; any other language, including an empty
        // one, takes the branch further down.
        if (MainActivity.mylang.equals("ar")) {
            for (Customization c : custs) {
                // A customization belongs to this row when its unique key equals the order line's
                // unique key.
                if (currentListData.getOpUnique().equals(c.getOpcUnique())) {
                    // A cpid of "0" marks free-text instructions, which are shown with a prefix
                    // whatever the modifier category is.
                    if (c.opcCpid.equals("0")) {
                        additional += "تعليمات إضافية: " + c.opcCpval + "\n";
                    } else {

                        // MainActivity.english and MainActivity.arabic are read as parallel
                        // arrays. ch ends at the first English entry equal to the chosen value, or
                        // at english.length when none is equal, and category 8 reads arabic[ch]
                        // (or shows the chosen value as stored when there is none).
                        int ch = 0;
                        for (; ch < MainActivity.english.length; ch++)
                            if (c.opcCpval.equals(MainActivity.english[ch]))
                                break;
                        // The category blocks are separate if statements, but a customization has
                        // one category, so at most one of them runs. Customizations named
                        // "regular", ignoring case and surrounding spaces, are skipped here and in
                        // most categories below.
                        if (c.modCategoryId == 9) {
                            if (!c.name.trim().toLowerCase().equals("regular")) {
                                additional += c.nameAr + " (+" + c.price + " AED)\n";
                            }
                        }

                        if (c.modCategoryId == 1) {
                            if (!c.name.trim().toLowerCase().equals("regular")) {
                                additional += c.nameAr + " (+" + c.price + " AED)\n";
                            }
                        }
                        if (c.modCategoryId == 2) {
                            if (!c.name.trim().toLowerCase().equals("regular")) {
                                // Value lists are comma separated and matched by index; the chosen
                                // value is compared case-insensitively. For example, value
                                // "Small,Large" with chosen "large" matches i = 1 and shows the
                                // second Arabic entry. If the Arabic list is shorter than the
                                // matched index, valuesAr[i] throws
                                // ArrayIndexOutOfBoundsException.
                                String[] values = c.value.split(",");
                                String[] valuesAr = c.getValueAr().split(",");

                                Log.e("Cust_Frost_EN", c.value);
                                Log.e("Cust_Frost_AR", c.getValueAr());
                                Log.e("Cust_Frost_Chose", c.opcCpval);
                                for (int i = 0; i < values.length; i++) {
                                    if (c.opcCpval.toLowerCase().equals(values[i].toLowerCase())) {
                                        Log.e("Cust_Frost_Chose", c.opcCpval);
                                        additional += " " + c.nameAr + " " + valuesAr[i] + "\n";
                                        break;
                                    }
                                }

                            }
                        }

                        if (c.modCategoryId == 3) {
                            if (!c.name.trim().toLowerCase().equals("regular")) {
                                String[] values = c.value.split(",");
                                String[] valuesAr = c.getValueAr().split(",");
                                // Same lookup as category 2, but the price at the matched index is
                                // appended as well, so the price list needs at least as many
                                // entries as the value list.
                                String[] prices = c.price.split(",");

                                Log.e("Cust_Frost_EN", c.value);
                                Log.e("Cust_Frost_AR", c.getValueAr());
                                Log.e("Cust_Frost_Chose", c.opcCpval);
                                for (int i = 0; i < values.length; i++) {
                                    if (c.opcCpval.toLowerCase().equals(values[i].toLowerCase())) {
                                        Log.e("Cust_Frost_Chose", c.opcCpval);
                                        additional += " " + c.nameAr + " " + valuesAr[i] + " (+" + prices[i] + " AED)\n";
                                        break;
                                    }
                                }

                            }
                        }

                        if (c.modCategoryId == 6) {
                            if (!c.name.trim().toLowerCase().equals("regular")) {
                                additional += c.nameAr + " (+" + c.price + " AED)\n";
                            }
                        }
                        if (c.modCategoryId == 12) {
                            if (!c.name.trim().toLowerCase().equals("regular")) {
                                String[] values = c.value.split(",");
                                String[] valuesAr = c.getValueAr().split(",");
                                String[] prices = c.price.split(",");

                                Log.e("Cust_Frost_EN", c.value);
                                Log.e("Cust_Frost_AR", c.getValueAr());
                                Log.e("Cust_Frost_Chose", c.opcCpval);
                                for (int i = 0; i < values.length; i++) {
                                    if (c.opcCpval.toLowerCase().equals(values[i].toLowerCase())) {
                                        Log.e("Cust_Frost_Chose", c.opcCpval);
                                        additional += " " + c.nameAr + " " + valuesAr[i] + " (+" + prices[i] + " AED)\n";
                                        break;
                                    }
                                }

                            }
                        }

                        if (c.modCategoryId == 10) {
                            // Unlike the other priced categories, category 10 has no "regular"
                            // check, so every linked customization of this category is listed.
                            String[] values = c.value.split(",");
                            String[] valuesAr = c.getValueAr().split(",");
                            String[] prices = c.price.split(",");

                            Log.e("Cust_Frost_EN", c.value);
                            Log.e("Cust_Frost_AR", c.getValueAr());
                            Log.e("Cust_Frost_Chose", c.opcCpval);
                            for (int i = 0; i < values.length; i++) {
                                if (c.opcCpval.toLowerCase().equals(values[i].toLowerCase())) {
                                    Log.e("Cust_Frost_Chose", c.opcCpval);
                                    additional += " " + c.nameAr + " " + valuesAr[i] + " (+" + prices[i] + " AED)\n";
                                    break;
                                }
                            }
                        }

                        if (c.modCategoryId == 4) {
                            if (!c.name.trim().toLowerCase().equals("regular")) {
                                // Take the price that belongs to the chosen value
                                String[] optionPrices = c.price.split(",");
                                String[] optionValues = c.value.split(",");
                                int x = 0;

                                for (String optionValue : optionValues) {
                                    if (optionPrices.length == optionValues.length) {
                                        if (optionValue.equals(c.opcCpval)) {
                                            c.price = optionPrices[x];
                                            x = -2;
                                        }
                                        x++;
                                    }
                                }

                                // For category 4 only the Arabic value is shown; there is no name
                                // and no price.
                                String[] values = c.value.split(",");
                                String[] valuesAr = c.getValueAr().split(",");

                                Log.e("Cust_Frost_EN", c.value);
                                Log.e("Cust_Frost_AR", c.getValueAr());
                                Log.e("Cust_Frost_Chose", c.opcCpval);
                                for (int i = 0; i < values.length; i++) {
                                    if (c.opcCpval.toLowerCase().equals(values[i].toLowerCase())) {
                                        Log.e("Cust_Frost_Chose", c.opcCpval);
                                        additional += " " + valuesAr[i] + "\n";
                                        break;
                                    }
                                }
                            }
                        }

                        if (c.modCategoryId == 7) {
                            if (!c.name.trim().toLowerCase().equals("regular")) {
                                if (c.price != "0") {
                                    // Category 7 shows the Arabic name and its price with a space
                                    // after the plus sign.
                                    additional += c.nameAr + "(+ " + c.price + " AED)\n";
                                }
                            }
                        }

                        //Additional Instractions
                        if (c.modCategoryId == 5) {
                            // Category 5 shows the customization's configured value, not the
                            // chosen value in opcCpval.
                            if (!c.name.trim().toLowerCase().equals("regular")) {
                                if (c.price != "0") {
                                    additional += "تعليمات إضافية: " + c.value + "\n";
                                }
                            }
                        }

                        if (c.modCategoryId == 8) {
                            if (!c.name.trim().toLowerCase().equals("regular")) {
                                // Category 8 can add two lines: this first line, and a second one
                                // from the index lookup below when the chosen value is found in
                                // the value list.
                                additional += c.name + " " + (ch < MainActivity.english.length ? MainActivity.arabic[ch] : c.opcCpval) + " (+" + c.price + " AED)\n";

                                String[] values = c.value.split(",");
                                String[] valuesAr = c.getValueAr().split(",");
                                String[] prices = c.price.split(",");

                                Log.e("Cust_Frost_EN", c.value);
                                Log.e("Cust_Frost_AR", c.getValueAr());
                                Log.e("Cust_Frost_Chose", c.opcCpval);
                                for (int i = 0; i < values.length; i++) {
                                    if (c.opcCpval.toLowerCase().equals(values[i].toLowerCase())) {
                                        Log.e("Cust_Frost_Chose", c.opcCpval);
                                        additional += " " + c.nameAr + " " + valuesAr[i] + " (+" + prices[i] + " AED)\n";
                                        break;
                                    }
                                }

                            }
                        }


                        // Priced options: their price is added to the item total
                        if (c.modCategoryId == 13) {
                            Log.e("Cust_Frost", c.value);
                            String[] values = c.value.split(",");
                            String[] prices = c.price.split(",");
                            double temp =0.0;

                            // The price is picked by an exact, case-sensitive match. For example,
                            // value "Small,Large", price "0,5" and chosen "Large" give temp = 5.0.
                            // With no match temp stays 0.0. Double.parseDouble throws
                            // NumberFormatException if the matched price entry is not a number.
                            for(int i=0;i <values.length;i++){
                                if (values[i].equals(c.opcCpval)){
                                    temp = Double.parseDouble(prices[i]);
                                    break;
                                }
                            }

                            additionalPrice+=temp;

                            if (!MainActivity.mylang.equals("en")) {

                                String[] valuesEn = c.value.split(",");
                                String[] valuesAr = c.getValueAr().split(",");
                                Log.e("Cust_Frost_EN", c.value);
                                Log.e("Cust_Frost_AR", c.getValueAr());
                                Log.e("Cust_Frost_Chose", c.opcCpval);
                                // Shows the Arabic entry at the index whose English value matches
                                // the choice, ignoring case.
                                for (int i = 0; i < valuesEn.length; i++) {
                                    if (c.opcCpval.toLowerCase().equals(valuesEn[i].toLowerCase())) {
                                        Log.e("Cust_Frost_Chose", c.opcCpval);
                                        additional += " " + valuesAr[i] + "\n";
                                        break;
                                    }
                                }
                            } else {
                                additional += " " + c.opcCpval + "\n";
                            }
                        }
                    }
                }
            }

        } else {
            // In this branch, most categories show the English name with the chosen value or the
            // stored price instead of Arabic text.
            for (Customization c : custs) {
                if (currentListData.getOpUnique().equals(c.getOpcUnique())) {
                    if (c.opcCpid.equals("0")) {
                        additional += "Additional Instructions: " + c.opcCpval + "\n";
                    } else {

                        if (c.modCategoryId == 9) {
                            if (!c.name.trim().toLowerCase().equals("regular")) {
                                additional += c.name + " " + c.opcCpval + "\n";
                            }
                        }

                        if (c.modCategoryId == 1) {
                            if (!c.name.trim().toLowerCase().equals("regular")) {
                                additional += c.name + " (+" + c.price + " AED)\n";
                            }
                        }
                        if (c.modCategoryId == 2) {
                            if (!c.name.trim().toLowerCase().equals("regular")) {
                                additional += c.name + " " + c.opcCpval + "\n";
                            }
                        }
                        if (c.modCategoryId == 3) {
                            if (!c.name.trim().toLowerCase().equals("regular")) {
                                additional += c.name + " " + c.opcCpval + "\n";

                            }
                        }

                        if (c.modCategoryId == 6) {
                            if (!c.name.trim().toLowerCase().equals("regular")) {
                                additional += c.opcCpval + " (+" + c.price + " AED)\n";
                            }
                        }
                        if (c.modCategoryId == 10) {
                            // The stored price is shown as is, so a comma-separated price list
                            // appears here unsplit.
                            additional += c.name + " " + c.opcCpval + " (+" + c.price + " AED)\n";
                        }

                        if (c.modCategoryId == 4) {
                            if (!c.name.trim().toLowerCase().equals("regular")) {

                                // Take the price that belongs to the chosen value
                                String[] optionPrices = c.price.split(",");
                                String[] optionValues = c.value.split(",");
                                int x = 0;

                                for (String optionValue : optionValues) {
                                    if (optionPrices.length == optionValues.length) {
                                        if (optionValue.equals(c.opcCpval)) {
                                            c.price = optionPrices[x];
                                            x = -2;
                                        }
                                        x++;
                                    }
                                }

                                additional += c.opcCpval + "\n";
                            }
                        }
                        if (c.modCategoryId == 7) {
                            if (!c.name.trim().toLowerCase().equals("regular")) {
                                if (c.price != "0") {
                                    additional += c.name + "(+ " + c.price + " AED)\n";
                                }
                            }
                        }

                        //Additional Instractions
                        if (c.modCategoryId == 5) {
                            if (!c.name.trim().toLowerCase().equals("regular")) {
                                if (c.price != "0") {
                                    additional += "Additional Instructions: " + c.value + "\n";
                                }
                            }
                        }

                        if (c.modCategoryId == 8) {
                            if (!c.name.trim().toLowerCase().equals("regular")) {
                                if (c.price != "0") {
                                    // Category 8 shows only the chosen value.
                                    additional += c.opcCpval + "\n";
                                }
                            }
                        }


                        // Priced options: their price is added to the item total
                        if (c.modCategoryId == 13) {
                            Log.e("Cust_Frost", c.value);
                            String[] values = c.value.split(",");
                            String[] prices = c.price.split(",");
                            double temp =0.0;

                            for(int i=0;i <values.length;i++){
                                if (values[i].equals(c.opcCpval)){
                                    temp = Double.parseDouble(prices[i]);
                                    break;
                                }
                            }

                            // Category 13 adds to the line total in both branches, so the fallback
                            // price below counts it whatever the language.
                            additionalPrice+=temp;

                            // For any language other than "en", the chosen value is looked up in
                            // MainActivity.english, and the arabic entry at each equal index is
                            // appended; nothing is appended when no entry is equal.
                            if (MainActivity.mylang.equals("en")) {
                                additional += " " + c.opcCpval + "\n";
                            } else {
                                for (int x = 0; x < MainActivity.english.length; x++) {

                                    if (c.opcCpval.equals(MainActivity.english[x])) {
                                        if (c.nameAr != null) {
                                            additional += " " + MainActivity.arabic[x] + "\n";
                                        } else {
                                            additional += " " + MainActivity.arabic[x] + "\n";
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }

        }

        String name = currentListData.getPName();
        String price = currentListData.getPPrice();
        String qty = currentListData.getOpQty();

        TextView quantity = (TextView) convertView
                .findViewById(R.id.item_quantity);
        TextView nameTextView = (TextView) convertView.findViewById(R.id.item_name);
        TextView priceTextView = (TextView) convertView.findViewById(R.id.item_price);
        TextView mAdditional = (TextView) convertView.findViewById(R.id.additional);
        // The view is searched by id on each call; the texts are set fresh each time, so a reused
        // row never keeps an earlier position's text.
        mAdditional.setText(additional);
        quantity.setText(qty);

        // Arabic uses the product's Arabic name; every other language uses the default name.
        if (MainActivity.mylang.equals("ar"))
            nameTextView.setText(currentListData.getPNameAr());
        else
            nameTextView.setText(name);

        // A line whose price text is exactly "0 AED" gets its price from the category 13 choices
        // instead. For example, qty "2" with additionalPrice 5.0 shows "AED 10.0".
        if (!price.equals("0 AED")) {
            priceTextView.setText("AED " + price);
        } else {

            // Integer.parseInt throws NumberFormatException unless the quantity text is a whole
            // number.
            double price_p = (double) Integer.parseInt(qty) * additionalPrice;

            priceTextView.setText("AED " + price_p);
        }

        return convertView;

    }

    /**
     * Hands the order to MyProfileActivity.switchContent when the context is that activity; with
     * any other context, or with null, it does nothing.
     */
    private void switchFragment(Order order) {
        if (context == null) {
            return;
        }

        if (context instanceof MyProfileActivity) {
            ((MyProfileActivity) context).switchContent(order);
        }
    }

    /**
     * Holds the four row text views found once when a row is inflated; it is kept as the row's
     * tag.
     */
    private class MyViewHolder {
        TextView itemName, itemPrice, itemQuantity, additional;

        public MyViewHolder(View item) {
            additional = (TextView) item.findViewById(R.id.additional);
            itemQuantity = (TextView) item.findViewById(R.id.item_quantity);
            itemPrice = (TextView) item.findViewById(R.id.item_price);
            itemName = (TextView) item.findViewById(R.id.item_name);
        }
    }
}
