/*
 * Shows a single-choice list of customization options and records the chosen one in the hosting
 * CustomizationActivity. getView draws each row as a radio glyph, a name and an optional price,
 * and also keeps the row's radio view, name view and model at the row's index in three parallel
 * lists. A tap on a radio walks those lists to turn every drawn row off and the tapped one on. It
 * then rebuilds the activity's edited list so that this option's category holds at most the tapped
 * option. Each position has its own view type, so a row view is only ever recycled for the
 * position it was built for.
 */
package me.evvivex.manzo.customizationadapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import me.evvivex.manzo.CustomizationActivity;
import me.evvivex.manzo.IconTextView;
import me.evvivex.manzo.MainActivity;
import me.evvivex.manzo.MyProfileActivity;
import me.evvivex.manzo.R;
import me.evvivex.manzo.models.Customization;
import me.evvivex.manzo.models.Order;

public class DressingListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    Boolean productAlreadySelected = false;
    /**
     * Holds the list passed to the constructor. getItem returns its elements, so a click that sets
     * a row's selected field changes the element in this list.
     */
    ArrayList<Customization> myList = new ArrayList<Customization>();

    Integer flag = 0;

    /**
     * Radio views indexed by position, so radioArray.get(j) is the radio on row j. Only rows that
     * have been drawn at least once have an entry.
     */
    final ArrayList<IconTextView> radioArray = new ArrayList<IconTextView>();
    final ArrayList<TextView> nameArray = new ArrayList<TextView>();
    final ArrayList<Customization> customizatonArray = new ArrayList<Customization>();


    /**
     * The list is a raw ArrayList, so nothing checks its element type here. A non-Customization
     * element fails with a ClassCastException when getItem returns it.
     */
    public DressingListAdapter(Context context, ArrayList myList) {
        this.myList = myList;
        this.context = context;
        flag = 0;
        inflater = LayoutInflater.from(this.context);

    }


    public int getCount() {
        return myList.size();
    }

    public Customization getItem(int position) {
        return myList.get(position);
    }

    public long getItemId(int position) {

        // The id is narrowed to an int first and then widened to the long that the method returns.
        return myList.get(position).getId().intValue();
    }

    /**
     * Paired with getItemViewType returning the position, every row is its own view type, so a
     * recycled view only ever comes back for the same position. ListView needs at least one
     * type, so an empty list still reports 1.
     */
    public int getViewTypeCount() {

        return Math.max(getCount(), 1);
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        MyViewHolder mViewHolder;

        // A new view gets a holder stored in its tag. A recycled view reuses that holder instead
        // of looking up its child views again.
        if (convertview == null) {
            convertview = inflater.inflate(R.layout.dough_list_item, parent, false);

            mViewHolder = new MyViewHolder(convertview);
            convertview.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertview.getTag();

        }
        final Customization currentListData = getItem(position);
        // radioArray, nameArray and customizatonArray hold one entry per position, replaced when
        // the row is drawn again, and the click handler relies on index j meaning row j in all
        // three.
        if (position < customizatonArray.size()) customizatonArray.set(position, currentListData); else customizatonArray.add(position, currentListData);

            ResourcesCompat.getDrawable(convertview.getResources(), R.drawable.cust_radio_on, null);

            ResourcesCompat.getDrawable(convertview.getResources(), R.drawable.cust_radio_off, null);

            // Kept in a final local so the click listener below can compare each stored radio
            // against the one on this row.
            final IconTextView radio = mViewHolder.doughRadio;

            final TextView doughName = mViewHolder.doughName;

            if (position < nameArray.size()) nameArray.set(position, doughName); else nameArray.add(position, doughName);


            if (position < radioArray.size()) radioArray.set(position, radio); else radioArray.add(position, radio);


            // Only the exact string "1" counts as selected. Any other value, including null-safe
            // "0", draws the row as off in grey.
            if (currentListData.selected.equals("1")) {
                mViewHolder.doughRadio.setText("\uf058");
                mViewHolder.doughRadio.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                mViewHolder.doughName.setTextColor(Color.parseColor(MainActivity.blackColor));
            } else {
                mViewHolder.doughRadio.setText("\uf111");
                mViewHolder.doughRadio.setTextColor(Color.parseColor(MainActivity.radioOffColor));
                mViewHolder.doughName.setTextColor(Color.parseColor(MainActivity.greyColor));
            }


            // A new listener replaces the old one each time the row is drawn. It captures this
            // row's radio view and model.
            radio.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The loop covers only rows that have been drawn, because the three lists grow
                    // as rows are drawn.
                    for (int j = 0; j < radioArray.size(); j++) {

                        radioArray.get(j).setText("\uf111");
                        radioArray.get(j).setTextColor(Color.parseColor(MainActivity.radioOffColor));
                        nameArray.get(j).setTextColor(Color.parseColor(MainActivity.greyColor));
                        // Every model whose row has been drawn is marked "0" first. The tapped
                        // row's model is set back to "1" further down.
                        customizatonArray.get(j).selected = "0";

                        // Compares view identity, so this branch runs only for the index of the
                        // tapped radio.
                        if (radioArray.get(j).equals(radio)) {
                            radioArray.get(j).setText("\uf058");
                            radioArray.get(j).setTextColor(Color.parseColor(MainActivity.radioOnColor));
                            nameArray.get(j).setTextColor(Color.parseColor(MainActivity.blackColor));
                            Log.e("Cust ID: ", "" + currentListData.getId());


                            // A field-by-field copy of the tapped option, so the activity's list
                            // holds a separate object from the adapter's model.
                            final Customization customization = new Customization();
                            customization.setId(customizatonArray.get(j).getId());
                            customization.setImage(customizatonArray.get(j).getImage());
                            customization.setModCategoryId(customizatonArray.get(j).getModCategoryId());
                            customization.setName(customizatonArray.get(j).getName());
                            customization.setNameAr(customizatonArray.get(j).getNameAr());
                            customization.setOpcCpid(customizatonArray.get(j).getOpcCpid());
                            customization.setOpcCpval(customizatonArray.get(j).getOpcCpval());
                            customization.setOpcPid(customizatonArray.get(j).getOpcPid());
                            customization.setOpcId(customizatonArray.get(j).getOpcId());
                            customization.setOpcOid(customizatonArray.get(j).getOpcOid());
                            customization.setOpcUnique(customizatonArray.get(j).getOpcUnique());
                            customization.setPrice(customizatonArray.get(j).getPrice());
                            customization.setSelected(customizatonArray.get(j).getSelected());
                            customization.setValue(customizatonArray.get(j).getValue());


                            // Set after the copy is made and after the reset loop, so the tapped
                            // row's model ends as the only "1" among the drawn rows.
                            currentListData.selected = "1";


                            // getCustActivity is dereferenced without a check here, so clicks need
                            // the adapter's context to be a CustomizationActivity.
                            ArrayList<Customization> editedArrayList = getCustActivity().getEditedArrayList();
                            ArrayList<Customization> tempList = new ArrayList<>();


                            // Keep every customization from other categories; this category's choice is replaced
                            for (Integer i = 0; i < editedArrayList.size(); i++) {
                                // Drops every entry whose category matches the tapped option's
                                // category. For example, with edited entries in categories 3, 5
                                // and 3 and a tap on a category 3 option, only the category 5
                                // entry is kept before the copy is added.
                                if (!(editedArrayList.get(i).getModCategoryId() == currentListData.getModCategoryId())) {
                                    tempList.add(editedArrayList.get(i));
                                }
                            }
                            // Row 0 adds nothing, so tapping it only clears this category from the
                            // edited list.
                            if(!(j==0))
                            {
                                tempList.add(customization);

                            }
                            getCustActivity().setEditedArrayList(tempList);

                        }
                    }
                }
            });


        // Any language other than "en" shows the entry of MainActivity.arabic at the index where
        // value matches MainActivity.english. If no entry matches, the name text is not set on
        // this pass.
        if (MainActivity.mylang.equals("en")) {
            mViewHolder.doughName.setText(currentListData.value);
        } else {
            for (int k = 0; k < MainActivity.english.length; k++) {

                if (currentListData.value.equals(MainActivity.english[k])) {
                    mViewHolder.doughName.setText(MainActivity.arabic[k]);
                }
            }
        }

        // This is an exact string test. "0" shows no price, "12" shows "AED 12", and "0.00" would
        // show "AED 0.00".
        if (!currentListData.price.equals("0")) {
            mViewHolder.doughPrice.setText("AED " + currentListData.price);
        } else {
            mViewHolder.doughPrice.setText("");
        }

        return convertview;
    }

  /*
  * Method to switch fragment
  * */

    private void switchFragment(Order order) {
        if (context == null)
            return;
        if (context instanceof MyProfileActivity) {

            MyProfileActivity myProfileActivity = (MyProfileActivity) context;
            myProfileActivity.switchContent(order);

        }

    }

    /**
     * Returns null when the context is null or is not a CustomizationActivity.
     */
    private CustomizationActivity getCustActivity() {
        if (context == null)
            return null;
        if (context instanceof CustomizationActivity) {

            return (CustomizationActivity) context;

        }
        return null;

    }

    /**
     * Caches the row's name, price and radio views so that a recycled view skips findViewById.
     */
    private static class MyViewHolder {
        TextView doughName, doughPrice;
        IconTextView doughRadio;

        public MyViewHolder(View item) {
            doughName = (TextView) item.findViewById(R.id.dough_name);
            doughPrice = (TextView) item.findViewById(R.id.dough_price);
            doughRadio = (IconTextView) item.findViewById(R.id.dough_radio_on);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Returns the position itself, which matches getViewTypeCount returning the item count.
        // Together they keep every position on its own recycle pool.
        return position;
    }
}
