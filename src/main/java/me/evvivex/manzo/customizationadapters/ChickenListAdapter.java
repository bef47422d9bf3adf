/*
 * Builds single-choice option groups. Each Customization's value is a comma-separated list of
 * options, and its row gets a hidden heading plus one horizontal line per option, with a
 * radio-style glyph and a label that are mirrored for languages other than English. Rows are built
 * only once per position, because each position has its own view type and the flag and
 * lastBuiltPosition fields stop any rebuild. The option index held in selected decides which glyph
 * starts as chosen. Tapping a glyph chooses that option, clears the rest and updates the
 * CustomizationActivity's edited list with copies of the item whose value is one option's text and
 * whose price is "0".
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

public class ChickenListAdapter extends BaseAdapter {

    ArrayList<Customization> myList = new ArrayList<>();
    LayoutInflater inflater;
    Context context;
    /**
     * Integer, compared below with != against the int list size. That unboxes it, so the test
     * compares values, not references.
     */
    Integer flag = 0;
    /**
     * Starts at -1 so that position 0 passes the first greater-than test.
     */
    Integer lastBuiltPosition = -1;

    public ChickenListAdapter(Context context, ArrayList myList) {
        this.myList = myList;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Customization getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One view type per position means ListView only hands a row's view back for that same
     * position. This is why the option rows built once inside it survive scrolling. ListView
     * needs at least one type, so an empty list still reports 1.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(getCount(), 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own type, from 0 to getCount() - 1, which always stays below
        // getViewTypeCount().
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder;

        final Customization currentCustomization = getItem(position);

        if (convertView == null) {
            // The freshly inflated row has an empty chicken_linear container. The option lines are
            // added to it below on the first bind of that position.
            convertView = inflater.inflate(R.layout.chicken_list_item, parent, false);
            mViewHolder = new MyViewHolder(convertView);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }

        Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.cust_radio_on), 70, 70, true);
        Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.cust_radio_off), 70, 70, true);

        // The option rows are added only once for each position
        if (this.flag != myList.size()) {

            // lastBuiltPosition is the highest position built so far, and flag counts the positions
            // built. Each position gets its rows once, and nothing is added after flag reaches the
            // list size.
            if (position > lastBuiltPosition) {
                lastBuiltPosition = position;

                // The heading is added but set to GONE, so it takes no space and only the option
                // lines show.
                TextView headingText = new TextView(context);

                if (MainActivity.mylang.equals("en"))
                    headingText.setText(currentCustomization.name);
                else
                    headingText.setText(currentCustomization.nameAr);


                headingText.setTextSize(17);
                // Typeface.DEFAULT_BOLD.getStyle() gives the bold style constant, so the current
                // typeface is made bold.
                headingText.setTypeface(headingText.getTypeface(), Typeface.DEFAULT_BOLD.getStyle());
                headingText.setVisibility(View.GONE);
                headingText.setPadding(10, 20, 0, 0);
                headingText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                headingText.setTextColor(Color.parseColor(MainActivity.blackColor));

                mViewHolder.chickenLinear.addView(headingText);


                // Holds currentCustomization at every index. The click handler reads the item's
                // fields through it by option index.
                final ArrayList<Customization> customizationList = new ArrayList<Customization>();

                String customizationValue = currentCustomization.value;
                // split drops trailing empty strings: "Crispy,Grilled," gives 2 options, and an
                // empty value gives one empty option. A null value throws NullPointerException.
                String[] split = customizationValue.split(",");

                final ArrayList<IconTextView> iconList = new ArrayList<IconTextView>();
                final ArrayList<TextView> textList = new ArrayList<TextView>();

                // The option count is captured as final so that the listener can loop over every
                // option line of this row.
                final Integer optionCount = split.length;

                for (int i = 0; i < split.length; i++) {
                    LinearLayout.LayoutParams hLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Horizontal row layout
                    LinearLayout hLayout = new LinearLayout(context);
                    hLayout.setLayoutParams(hLayoutParams);
                    hLayout.setOrientation(LinearLayout.HORIZONTAL);

                    // Icon View
                    final IconTextView imgview = new IconTextView(context);

                    // add(i, ...) with i equal to the current size appends, so iconList, textList
                    // and customizationList all line up by option index.
                    iconList.add(i, imgview);
                    LinearLayout.LayoutParams imgParams = (new LinearLayout.LayoutParams(70, 70));
                    imgParams.topMargin = 20;
                    imgParams.bottomMargin = 20;
                    imgParams.leftMargin = 15;
                    imgParams.gravity = Gravity.CENTER_VERTICAL;


                    if (MainActivity.mylang.equals("en")) imgview.setPadding(10, 0, 0, 0);
                    else {
                        // Lines that are not English give the icon a 150-wide box with right-side
                        // margin and padding and weight 1, the same weight as the label.
                        imgParams = (new LinearLayout.LayoutParams(150, 70));
                        imgParams.topMargin = 20;
                        imgParams.bottomMargin = 20;
                        imgParams.rightMargin = 15;

                        imgview.setPadding(0, 0, 10, 0);
                        imgParams.weight = 1.0f;

                    }


                    imgview.setLayoutParams(imgParams);
                    imgview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);


                    // The option's index as a string, compared below with the trimmed selected
                    // value. For value "Crispy,Grilled" and selected " 1", Grilled starts as
                    // chosen.
                    final String selectedPosition = Integer.toString(i);
                    customizationList.add(i, currentCustomization);


                    TextView textView = new TextView(context);
                    if (MainActivity.mylang.equals("en")) {
                        textView.setText(split[i]);

                    } else {
                        // Looks up the English option text in the parallel english and arabic
                        // arrays. With no match the label stays empty, and with several matches
                        // the last one wins.
                        for (int j = 0; j < MainActivity.english.length; j++) {
                            if (split[i].equals(MainActivity.english[j]))
                                textView.setText(MainActivity.arabic[j]);
                        }
                    }
                    LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    tParams.gravity = Gravity.CENTER_VERTICAL;

                    if (MainActivity.mylang.equals("en")) {
                        tParams.leftMargin = 30;

                    } else {
                        tParams.rightMargin = 30;
                        tParams.weight = 1.0f;
                    }
                    textView.setLayoutParams(tParams);
                    textView.setTextSize(15);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setTextColor(Color.parseColor(MainActivity.blackColor));

                    // Save textview for each string out of the string array
                    textList.add(textView);

                    // Only the option whose index matches gets the chosen glyph in radioOnColor
                    // and a black label. Every other option gets the other glyph in radioOffColor
                    // and a grey label.
                    if (selectedPosition.equals(currentCustomization.getSelected().trim())) {
                        textView.setTextColor(Color.parseColor(MainActivity.blackColor));

                        imgview.setText("\uf058");
                        imgview.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                    } else {
                        textView.setTextColor(Color.parseColor(MainActivity.greyColor));

                        imgview.setText("\uf111");
                        imgview.setTextColor(Color.parseColor(MainActivity.radioOffColor));
                    }

                    // Each line is attached to the container before its children are added. The
                    // icon comes first for "en" and the label comes first otherwise, which mirrors
                    // the line.
                    mViewHolder.chickenLinear.addView(hLayout);


                    if (MainActivity.mylang.equals("en")) {
                        hLayout.addView(imgview);
                        hLayout.addView(textView);
                    } else {
                        hLayout.addView(textView);
                        hLayout.addView(imgview);
                    }

                    // Set onclick listener to all icon views
                    imgview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Each icon's listener captures its own imgview and this row's lists,
                            // so a tap changes only the options of this one Customization. Icons
                            // are compared by identity, so exactly one index takes the chosen
                            // branch.
                            for (int j1 = 0; j1 < optionCount; j1++) {

                                if (iconList.get(j1).equals(imgview)) {
                                    // Here imgview is the same object as iconList.get(j1).
                                    imgview.setText("\uf058");
                                    iconList.get(j1).setTextColor(Color.parseColor(MainActivity.radioOnColor));

                                    textList.get(j1).setTextColor(Color.parseColor(MainActivity.blackColor));

                                    // A fresh copy is built so that value and price can change
                                    // without touching the row's own Customization.
                                    Customization selectedCustomization = new Customization();
                                    selectedCustomization.setId(customizationList.get(j1).getId());
                                    selectedCustomization.setImage(customizationList.get(j1).getImage());
                                    selectedCustomization.setModCategoryId(customizationList.get(j1).getModCategoryId());
                                    selectedCustomization.setName(customizationList.get(j1).getName());
                                    selectedCustomization.setOpcCpid(customizationList.get(j1).getOpcCpid());
                                    selectedCustomization.setOpcCpval(customizationList.get(j1).getOpcCpval());
                                    selectedCustomization.setNameAr(customizationList.get(j1).getNameAr());
                                    selectedCustomization.setOpcPid(customizationList.get(j1).getOpcPid());
                                    selectedCustomization.setOpcId(customizationList.get(j1).getOpcId());
                                    selectedCustomization.setOpcOid(customizationList.get(j1).getOpcOid());
                                    selectedCustomization.setOpcUnique(customizationList.get(j1).getOpcUnique());
                                    selectedCustomization.setPrice(customizationList.get(j1).getPrice());
                                    selectedCustomization.setSelected(customizationList.get(j1).getSelected());
                                    selectedCustomization.setValue(customizationList.get(j1).getValue());

                                    // Choosing index 0 adds nothing, and its copy keeps the full
                                    // comma-separated value. Any other index stores the option
                                    // text as value with price "0" and adds it only if no equal
                                    // entry is already listed. Example: for "Crispy,Grilled",
                                    // tapping Grilled adds a copy with value "Grilled".
                                    if (j1 != 0) {
                                        selectedCustomization.setValue(split[j1]);
                                        selectedCustomization.setPrice("0");
                                        ArrayList<Customization> editedArrayList = getCustActivity().getEditedArrayList();
                                        if (editedArrayList.indexOf(selectedCustomization) == -1)
                                            editedArrayList.add(selectedCustomization);
                                        getCustActivity().setEditedArrayList(editedArrayList);
                                    }
                                } else {
                                    // For each option not tapped, a copy with that option's text
                                    // and price "0" is built only to look up an equal entry under
                                    // Customization.equals. Removing it clears an earlier choice
                                    // from this group out of the edited list.
                                    Customization selectedCustomization = new Customization();
                                    selectedCustomization.setId(customizationList.get(j1).getId());
                                    selectedCustomization.setImage(customizationList.get(j1).getImage());
                                    selectedCustomization.setModCategoryId(customizationList.get(j1).getModCategoryId());
                                    selectedCustomization.setName(customizationList.get(j1).getName());
                                    selectedCustomization.setOpcCpid(customizationList.get(j1).getOpcCpid());
                                    selectedCustomization.setOpcCpval(customizationList.get(j1).getOpcCpval());
                                    selectedCustomization.setNameAr(customizationList.get(j1).getNameAr());
                                    selectedCustomization.setOpcPid(customizationList.get(j1).getOpcPid());
                                    selectedCustomization.setOpcId(customizationList.get(j1).getOpcId());
                                    selectedCustomization.setOpcOid(customizationList.get(j1).getOpcOid());
                                    selectedCustomization.setOpcUnique(customizationList.get(j1).getOpcUnique());
                                    selectedCustomization.setPrice(customizationList.get(j1).getPrice());
                                    selectedCustomization.setSelected(customizationList.get(j1).getSelected());

                                    selectedCustomization.setValue(split[j1]);
                                    selectedCustomization.setPrice("0");

                                    ArrayList<Customization> editedArrayList = getCustActivity().getEditedArrayList();

                                    int index = editedArrayList.indexOf(selectedCustomization);
                                    Log.e("ZWZ", "System: " + selectedCustomization.value);
                                    if (index != -1) {
                                        Log.e("ZWZ", "System should remove from cart: " + selectedCustomization.value);
                                        editedArrayList.remove(selectedCustomization);
                                    }


                                    // Options that are not chosen turn grey and get the off glyph
                                    // and colour.
                                    textList.get(j1).setTextColor(Color.parseColor(MainActivity.greyColor));

                                    iconList.get(j1).setText("\uf111");
                                    iconList.get(j1).setTextColor(Color.parseColor(MainActivity.radioOffColor));
                                    getCustActivity().setEditedArrayList(editedArrayList);

                                }

                            }

                        }
                    });
                }
                // Counted once per built position, after all of its option lines have been added.
                flag = flag + 1;
            }
        }


        return convertView;
    }

    private void switchFragment(Order item) {
        if (context == null)
            return;
        if (context instanceof MyProfileActivity) {
            MyProfileActivity myactivity = (MyProfileActivity) context;
            myactivity.switchContent(item);
        }
    }

    /**
     * Returns the context as a CustomizationActivity, or null when the context is null or of
     * another type. The click handler calls methods on the result directly.
     */
    private CustomizationActivity getCustActivity() {
        if (context == null) {
            return null;
        }
        if (context instanceof CustomizationActivity) {
            return (CustomizationActivity) context;
        }
        return null;
    }

    /**
     * Caches only the container. The option lines live inside it and are not rebuilt when the row
     * is bound again.
     */
    private static class MyViewHolder {
        final LinearLayout chickenLinear;
        public MyViewHolder(View item) {
            chickenLinear = (LinearLayout) item.findViewById(R.id.chicken_linear);
        }
    }

}
