/*
 * Shows option groups in which each list item is one Customization whose value, valueAr and price
 * fields hold comma-separated parallel lists of options. The first time a view is built, getView
 * adds a hidden heading and one row per option to the view's linear layout, each row with a radio
 * glyph and a label that includes the price. The option named by the item's selected index is
 * drawn as on. A tap turns the tapped option on, and every other option in the group is turned off
 * and removed from the CustomizationActivity's edited list. The tapped option is added to that
 * list unless it is the first one. A view is only reused for its own position, so the built rows
 * stay with the item they describe.
 */
package me.evvivex.manzo.customizationadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.evvivex.manzo.CustomizationActivity;
import me.evvivex.manzo.IconTextView;
import me.evvivex.manzo.MainActivity;
import me.evvivex.manzo.MyProfileActivity;
import me.evvivex.manzo.R;
import me.evvivex.manzo.models.Customization;
import me.evvivex.manzo.models.Order;

public class PresentationListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Holds the constructor's list. Each element describes a whole group of options, not a single
     * option.
     */
    ArrayList<Customization> myList = new ArrayList<Customization>();
    Integer flag = 0;
    Integer lastPosition = -1;

    public PresentationListAdapter(Context context, ArrayList myList) {
        this.myList = myList;
        this.context = context;
        inflater = LayoutInflater.from(this.context);

    }

    public int getCount() {
        return myList.size();
    }

    public Customization getItem(int position) {
        return myList.get(position);
    }

    public long getItemId(int position) {

        // Returns the position, unlike the item's own id, so ids here are only stable while the
        // list's order stays the same.
        return position;
    }

    /**
     * Each position is its own view type, so a recycled view is only reused for the position whose
     * option rows it already contains. ListView needs at least one type, so an empty list still
     * reports 1.
     */
    public int getViewTypeCount() {

        return Math.max(getCount(), 1);
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {


        MyViewHolder mViewHolder;

        // A new view starts with an empty presentation layout, and that empty layout is what
        // triggers the option rows to be built below.
        if (convertview == null) {
            convertview = inflater.inflate(R.layout.presentation_list_item, parent, false);

            mViewHolder = new MyViewHolder(convertview);
            convertview.setTag(mViewHolder);


        } else {
            mViewHolder = (MyViewHolder) convertview.getTag();


        }

        final Customization currentListData = getItem(position);

        Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.cust_radio_on), 70, 70, true);
        Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.cust_radio_off), 70, 70, true);


        // Build the option rows once per view: a new view gets them, a recycled one (always of
        // this position) has them already. A second build would add duplicate rows to it.
        if (mViewHolder.presenationLinear.getChildCount() == 0) {

            lastPosition = position;

            final TextView myTextView = new TextView(context);
            // Takes the English name when the language is "en" and the Arabic name otherwise. The
            // heading is added with GONE visibility, so it still counts as a child but takes no
            // space.
            if (MainActivity.mylang.equals("en")) {
                myTextView.setText(currentListData.name);
            } else {
                myTextView.setText(currentListData.nameAr);
            }

            myTextView.setTextSize(17);
            // Typeface.DEFAULT_BOLD.getStyle() yields the bold style, so the heading keeps its
            // current font but is drawn bold.
            myTextView.setTypeface(myTextView.getTypeface(), Typeface.DEFAULT_BOLD.getStyle());
            myTextView.setVisibility(View.GONE);
            myTextView.setPadding(10, 20, 0, 0);
            myTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            myTextView.setTextColor(Color.parseColor(MainActivity.blackColor));
            mViewHolder.presenationLinear.addView(myTextView);


            // Filled with the same item once per option, so every copy built on a click takes all
            // of its fields from this item except value and price.
            final ArrayList<Customization> customizatonArray = new ArrayList<Customization>();

            // The three splits are read at the same index, so valueAr and price must split into at
            // least as many parts as value. Otherwise the label or click code throws
            // ArrayIndexOutOfBoundsException. String.split also drops trailing empty parts, so
            // "a,b," gives 2 options.
            String[] separated = currentListData.value.split(",");
            String[] separatedAr = currentListData.valueAr.split(",");
            String[] separatedPrice = currentListData.price.split(",");

            final ArrayList<IconTextView> radioArray = new ArrayList<>();
            final ArrayList<TextView> nameArray = new ArrayList<>();

            // Fixes the number of options that each click handler loops over. radioArray,
            // nameArray and customizatonArray each end up with exactly this many entries.
            final Integer namesSize = separated.length;

            for (int i = 0; i < separated.length; i++) {

                LinearLayout row = new LinearLayout(context);
                row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                row.setOrientation(LinearLayout.HORIZONTAL);
                IconTextView rdbtn = new IconTextView(context);

                radioArray.add(i, rdbtn);


                // In English, each radio gets a fixed 70x70 box with its margin on the left. For
                // any other language it is replaced by a 150x70 box with weight 1 and its margin
                // on the right, since the radio then sits after the label.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(70, 70);
                params.topMargin = 10;
                params.bottomMargin = 10;
                params.leftMargin = 15;
                params.gravity = Gravity.CENTER_VERTICAL;

                if (MainActivity.mylang.equals("en")) {

                    rdbtn.setPadding(10, 0, 0, 0);
                } else {
                    params = new LinearLayout.LayoutParams(150, 70);
                    params.topMargin = 10;
                    params.bottomMargin = 10;
                    params.rightMargin = 15;
                    rdbtn.setPadding(0, 0, 10, 0);
                    params.weight = 1.0f;
                }


                rdbtn.setLayoutParams(params);
                rdbtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                // The option's index as a string, compared below against the item's selected
                // field.
                final String optionIndex = Integer.toString(i);

                customizatonArray.add(i, currentListData);


                final TextView textview = new TextView(context);
                if (MainActivity.mylang.equals("en")) {
                    // For example, the option "Cut" with price "5" reads "Cut(+5 AED)". In other
                    // languages the Arabic name from the same index is used.
                    textview.setText(separated[i] + "(+" + separatedPrice[i] + " AED)");
                } else {
                    textview.setText(separatedAr[i] + "(+" + separatedPrice[i] + " AED)");
                }
                LinearLayout.LayoutParams paramsForTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                paramsForTv.gravity = Gravity.CENTER_VERTICAL;

                // The right margin and weight for other languages match the swapped order of the
                // label and radio in the row.
                if (MainActivity.mylang.equals("en")) {
                    paramsForTv.leftMargin = 30;
                } else {

                    paramsForTv.rightMargin = 30;
                    paramsForTv.weight = 1.0f;
                }

                textview.setLayoutParams(paramsForTv);
                textview.setTextSize(15);
                textview.setGravity(Gravity.CENTER_VERTICAL);
                textview.setTextColor(Color.parseColor(MainActivity.blackColor));

                nameArray.add(textview);


                // The item's selected field is trimmed and compared as text. For example, " 1 "
                // marks the second option as on and leaves every other option off in grey.
                if (optionIndex.equals(currentListData.getSelected().trim())) {
                    textview.setTextColor(Color.parseColor(MainActivity.blackColor));
                    rdbtn.setText("\uf058");
                    rdbtn.setTextColor(Color.parseColor(MainActivity.radioOnColor));

                } else {
                    textview.setTextColor(Color.parseColor(MainActivity.greyColor));
                    rdbtn.setText("\uf111");
                    rdbtn.setTextColor(Color.parseColor(MainActivity.radioOffColor));

                }
                // The row is added to the layout before it is filled. Adding the radio and label
                // to the row afterward still works because they are added to the row object
                // itself.
                mViewHolder.presenationLinear.addView(row);


                // In English the radio comes before the label. Otherwise the label comes first,
                // which puts the radio on the right.
                if (MainActivity.mylang.equals("en")) {

                    row.addView(rdbtn);
                    row.addView(textview);

                } else {

                    row.addView(textview);
                    row.addView(rdbtn);
                }


                rdbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Visits every option in this group. The tapped one is turned on, and each
                        // other one is turned off and removed from the edited list.
                        for (int j = 0; j < namesSize; j++) {
                            // Compares view identity, so only the index of the tapped radio takes
                            // this branch.
                            if (radioArray.get(j).equals(rdbtn)) {
                                rdbtn.setText("\uf058");
                                radioArray.get(j).setTextColor(Color.parseColor(MainActivity.radioOnColor));
                                nameArray.get(j).setTextColor(Color.parseColor(MainActivity.blackColor));

                                final Customization customization = new Customization();
                                customization.setId(customizatonArray.get(j).getId());
                                customization.setImage(customizatonArray.get(j).getImage());
                                customization.setModCategoryId(customizatonArray.get(j).getModCategoryId());
                                customization.setName(customizatonArray.get(j).getName());
                                customization.setOpcCpid(customizatonArray.get(j).getOpcCpid());
                                customization.setOpcCpval(customizatonArray.get(j).getOpcCpval());
                                customization.setNameAr(customizatonArray.get(j).getNameAr());
                                customization.setOpcPid(customizatonArray.get(j).getOpcPid());
                                customization.setOpcId(customizatonArray.get(j).getOpcId());
                                customization.setOpcOid(customizatonArray.get(j).getOpcOid());
                                customization.setOpcUnique(customizatonArray.get(j).getOpcUnique());
                                customization.setPrice(customizatonArray.get(j).getPrice());
                                customization.setSelected(customizatonArray.get(j).getSelected());
                                customization.setValue(customizatonArray.get(j).getValue());
                                customization.setValueAr(customizatonArray.get(j).getValueAr());
                                customization.setValueOr(customizatonArray.get(j).getValueOr());

                                // Tapping the first option turns it on but leaves the edited list
                                // unchanged. Every other option stores a copy with that option's
                                // own value and price.
                                if (!(j == 0)) {
                                    customization.setValue(separated[j]);
                                    customization.setPrice(separatedPrice[j]);
                                    // getCustActivity is dereferenced without a check, so the
                                    // adapter's context must be a CustomizationActivity for clicks
                                    // to work.
                                    ArrayList<Customization> editedArrayList = getCustActivity().getEditedArrayList();

                                    // The duplicate check uses indexOf, which relies on
                                    // Customization.equals, so repeated taps add the option at
                                    // most once under that equality.
                                    if (editedArrayList.indexOf(customization) == -1) {
                                        editedArrayList.add(customization);
                                    }
                                    getCustActivity().setEditedArrayList(editedArrayList);
                                }
                            } else {
                                final Customization customization = new Customization();
                                customization.setId(customizatonArray.get(j).getId());
                                customization.setImage(customizatonArray.get(j).getImage());
                                customization.setModCategoryId(customizatonArray.get(j).getModCategoryId());
                                customization.setName(customizatonArray.get(j).getName());
                                customization.setOpcCpid(customizatonArray.get(j).getOpcCpid());
                                customization.setOpcCpval(customizatonArray.get(j).getOpcCpval());
                                customization.setNameAr(customizatonArray.get(j).getNameAr());
                                customization.setOpcPid(customizatonArray.get(j).getOpcPid());
                                customization.setOpcId(customizatonArray.get(j).getOpcId());
                                customization.setOpcOid(customizatonArray.get(j).getOpcOid());
                                customization.setOpcUnique(customizatonArray.get(j).getOpcUnique());
                                customization.setPrice(customizatonArray.get(j).getPrice());
                                customization.setSelected(customizatonArray.get(j).getSelected());
                                // The copy takes option j's value and price, so that under
                                // Customization.equals it can match the entry that an earlier tap
                                // on option j added.
                                customization.setValue(separated[j]);
                                customization.setValueOr(customizatonArray.get(j).getValueOr());
                                customization.setValueAr(customizatonArray.get(j).getValueAr());
                                customization.setPrice(separatedPrice[j]);

                                ArrayList<Customization> editedArrayList = getCustActivity().getEditedArrayList();
                                int index = editedArrayList.indexOf(customization);


                                Log.e("ZWZ", "System: "+customization.value);
                                if (!(index == -1)) {
                                    Log.e("ZWZ", "System should remove from cart: "+customization.value);
                                    // Removes the first element equal to the copy, which takes out
                                    // the entry for option j if the list holds one.
                                    editedArrayList.remove(customization);
                                }

                                nameArray.get(j).setTextColor(Color.parseColor(MainActivity.greyColor));
                                radioArray.get(j).setText("\uf111");
                                radioArray.get(j).setTextColor(Color.parseColor(MainActivity.radioOffColor));
                                // The same list object is handed back, after the additions or
                                // removals made on this pass.
                                getCustActivity().setEditedArrayList(editedArrayList);
                            }
                        }
                    }
                });
            }

            // Counts the views whose rows have been built.
            flag++;
        }


        return convertview;
    }


  /*
    * Method to switch fragment
    * */

    private void switchFragment(Order order) {

        // Passes the order to MyProfileActivity.switchContent only when the context is that
        // activity. For any other context, including null, it does nothing.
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
     * Caches the layout that receives the heading and option rows. Its child count tells getView
     * whether the rows are already built.
     */
    private static class MyViewHolder {
        LinearLayout presenationLinear;

        public MyViewHolder(View item) {
            presenationLinear = (LinearLayout) item.findViewById(R.id.presentation_linear);

        }


    }

    @Override
    public int getItemViewType(int position) {

        // Returns the position, which matches getViewTypeCount returning the item count. A view is
        // therefore never recycled into another position, where it would show that position's
        // options.
        return position;
    }
}
