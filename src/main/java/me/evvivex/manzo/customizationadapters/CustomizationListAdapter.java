/*
 * Shows one list row per Customization, each offering three mutually exclusive options (regular,
 * less, remove) drawn as glyph radios in IconTextViews. getView sets the name by
 * MainActivity.mylang, wires three click handlers and, on a freshly inflated row, applies the
 * item's preset from its selected field. Choosing less or remove writes value and price into the
 * item and puts it into the edited list held by the hosting CustomizationActivity, while choosing
 * regular takes it back out. Each row's current choice is also kept in customizationObjects,
 * indexed by position. The handlers and the less and remove presets reach the edited list through
 * the Context, which must be a CustomizationActivity.
 */
package me.evvivex.manzo.customizationadapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.res.ResourcesCompat;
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

public class CustomizationListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * The constructor replaces this initial list with the caller's raw-typed list itself, so the
     * handlers change value and price on the caller's Customization objects.
     */
    ArrayList<Customization> myList = new ArrayList<>();

    public CustomizationListAdapter(Context context, ArrayList myList) {
        this.myList = myList;
        this.context = context;
        inflater = LayoutInflater.from(this.context);

    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Each position has its own view type, so ListView hands back a recycled convertView only
        // for the same position; getView relies on this to treat a non-null convertView as the row
        // it already set up.
        return position;
    }

    /**
     * Each entry is the CustomizationObject made by the latest getView call for that position, the
     * same object that call's click handlers update.
     */
    ArrayList<CustomizationObject> customizationObjects = new ArrayList<>();

    /**
     * Matches the type range returned above, 0 to count-1. ListView needs at least one type, so
     * an empty list still reports 1.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(getCount(), 1);
    }

    @Override
    public Customization getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // rowChoice is new on every call but gets regular set to 1 only on inflation; on a
        // recycled row its three flags stay null until a tap sets them.
        MyViewHolder mViewHolder = null;
        // Stays -1 for a recycled row; it equals position only when the row is inflated here,
        // which gates the preset branches below.
        Integer newRowPosition=-1;
        CustomizationObject rowChoice = new CustomizationObject();
        if(convertView==null) {
            newRowPosition=position;
            convertView = inflater.inflate(R.layout.customization_list_item, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            rowChoice.regular=1;
            rowChoice.less=0;
            rowChoice.remove=0;
            convertView.setTag(mViewHolder);
        } else {
            // get view holder back...
            mViewHolder = (MyViewHolder) convertView.getTag();
        }
        ResourcesCompat.getDrawable(convertView.getResources(), R.drawable.cust_radio_on, null) ;
        ResourcesCompat.getDrawable(convertView.getResources(), R.drawable.cust_radio_off, null) ;
        final IconTextView regularRadio = mViewHolder.regularRadio;
        // One entry per position: a redrawn row replaces its own entry, and a row drawn before
        // the rows above it leaves empty entries for them.
        while (customizationObjects.size() <= position) customizationObjects.add(null);
        // The handlers below capture this same rowChoice, so their later edits show up in this
        // entry until the row is drawn again.
        customizationObjects.set(position,rowChoice);
        final Customization currentCust = getItem(position);
        // Only the exact code "en" shows the English name; for example a 16-character name drops
        // to 12sp while a 15-character one keeps the layout size. Any other code shows nameAr.
        if (MainActivity.mylang.equals("en")) {
            if(currentCust.name.length()>15){

            mViewHolder.name.setTextSize(12f);
            }
            mViewHolder.name.setText(currentCust.name);
        } else {
            mViewHolder.name.setText(currentCust.nameAr);
        }
        currentCust.value.split(",");
        currentCust.price.split(",");
        final IconTextView lessRadio = mViewHolder.lessRadio;
        final IconTextView removeRadio = mViewHolder.removeRadio;

        // Unlike less and remove, regular takes the item out of the edited list instead of adding
        // it, then resets value to "Regular" and price to "0".
        regularRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ArrayList<Customization> tempArray = getCustActivity().getEditedArrayList();
                // indexOf gives -1 when the item was never added, for example when regular is
                // tapped on an untouched row, and the removal is then skipped.
                int cusStmIndex = tempArray.indexOf(currentCust);
                if (cusStmIndex != -1) {
                    tempArray.remove(cusStmIndex);
                }
                getCustActivity().setEditedArrayList(tempArray);
                rowChoice.regular = 1;
                rowChoice.less = 0;
                rowChoice.remove = 0;
                regularRadio.setText("\uf058");
                regularRadio.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                lessRadio.setText("\uf111");
                lessRadio.setTextColor(Color.parseColor(MainActivity.radioOffColor));
                removeRadio.setText("\uf111");
                removeRadio.setTextColor(Color.parseColor(MainActivity.radioOffColor));
                currentCust.value = "Regular";
                currentCust.price = "0";
                customizationObjects.set(position, rowChoice);
            }

        });
        // Removing any earlier entry before appending means repeated taps on remove or less leave
        // the item in the edited list once, now at its end.
        mViewHolder.removeRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rowChoice.regular = 0;
                rowChoice.less = 0;
                rowChoice.remove = 1;
                regularRadio.setText("\uf111");
                regularRadio.setTextColor(Color.parseColor(MainActivity.radioOffColor));
                lessRadio.setText("\uf111");
                lessRadio.setTextColor(Color.parseColor(MainActivity.radioOffColor));
                removeRadio.setText("\uf058");
                removeRadio.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                // The same object sits in myList and in the edited list, so this label is what
                // both see.
                currentCust.value = "Remove";
                currentCust.price = "0";
                ArrayList<Customization> tempArray = getCustActivity().getEditedArrayList();
                int cusStmIndex = tempArray.indexOf(currentCust);
                if (cusStmIndex != -1) {
                    tempArray.remove(cusStmIndex);
                }
                customizationObjects.set(position, rowChoice);
                tempArray.add(currentCust);
                getCustActivity().setEditedArrayList(tempArray);
            }
        });
        // Same steps as remove, with value "Less"; here value and price are set before the glyphs
        // are redrawn.
        mViewHolder.lessRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                rowChoice.regular = 0;
                rowChoice.less = 1;
                rowChoice.remove = 0;
                currentCust.value = "Less";
                currentCust.price = "0";
                regularRadio.setText("\uf111");
                regularRadio.setTextColor(Color.parseColor(MainActivity.radioOffColor));
                lessRadio.setText("\uf058");
                lessRadio.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                removeRadio.setText("\uf111");
                removeRadio.setTextColor(Color.parseColor(MainActivity.radioOffColor));
                ArrayList<Customization> tempArray = getCustActivity().getEditedArrayList();
                int cusStmIndex = tempArray.indexOf(currentCust);
                if (cusStmIndex != -1) {
                    tempArray.remove(cusStmIndex);
                }
                customizationObjects.set(position,rowChoice);
                tempArray.add(currentCust);

                getCustActivity().setEditedArrayList(tempArray);

            }
        });

        // A freshly inflated row starts from the item's preselected option
        if(newRowPosition==position&& currentCust.selected.equals("0")){
            // temp is the rowChoice just stored for this position. Preset "0" only redraws the
            // glyphs and leaves value, price and the edited list as they are. A selected value
            // outside "0" to "2" skips all three branches, keeping the flags set at inflation and
            // the glyphs as the layout draws them.
            CustomizationObject temp=customizationObjects.get(position);
            temp.regular = 1;
            temp.less = 0;
            temp.remove = 0;
            regularRadio.setText("\uf058");
            regularRadio.setTextColor(Color.parseColor(MainActivity.radioOnColor));
            lessRadio.setText("\uf111");
            lessRadio.setTextColor(Color.parseColor(MainActivity.radioOffColor));
            removeRadio.setText("\uf111");
            removeRadio.setTextColor(Color.parseColor(MainActivity.radioOffColor));
            customizationObjects.set(position,temp);
        }else
        if (newRowPosition==position&& currentCust.selected.equals("1")) {
            // Preset "1" does what a less tap does, so the item enters the edited list as soon as
            // its row is inflated, before any tap.
            CustomizationObject temp=customizationObjects.get(position);
            temp.regular = 0;
            temp.less = 1;
            temp.remove = 0;
            regularRadio.setText("\uf111");
            regularRadio.setTextColor(Color.parseColor(MainActivity.radioOffColor));
            lessRadio.setText("\uf058");
            lessRadio.setTextColor(Color.parseColor(MainActivity.radioOnColor));
            removeRadio.setText("\uf111");
            removeRadio.setTextColor(Color.parseColor(MainActivity.radioOffColor));
            currentCust.value = "Less";
            currentCust.price = "0";
            ArrayList<Customization> tempArray = getCustActivity().getEditedArrayList();
            int cusStmIndex = tempArray.indexOf(currentCust);
            if (cusStmIndex != -1) {
                tempArray.remove(cusStmIndex);
            }
            customizationObjects.set(position,temp);
            tempArray.add(currentCust);

            getCustActivity().setEditedArrayList(tempArray);

        }
        else
        if (newRowPosition==position&& currentCust.selected.equals("2")) {
            // Preset "2" does what a remove tap does, adding the item to the edited list when the
            // row is inflated.
            CustomizationObject temp=customizationObjects.get(position);
            temp.regular = 0;
            temp.less = 0;
            temp.remove = 1;
            regularRadio.setText("\uf111");
            regularRadio.setTextColor(Color.parseColor(MainActivity.radioOffColor));
            lessRadio.setText("\uf111");
            lessRadio.setTextColor(Color.parseColor(MainActivity.radioOffColor));
            removeRadio.setText("\uf058");
            removeRadio.setTextColor(Color.parseColor(MainActivity.radioOnColor));
            currentCust.value = "Remove";
            currentCust.price = "0";
            ArrayList<Customization> tempArray = getCustActivity().getEditedArrayList();
            int cusStmIndex = tempArray.indexOf(currentCust);
            if (cusStmIndex != -1) {
                tempArray.remove(cusStmIndex);
            }
            customizationObjects.set(position,temp);
            tempArray.add(currentCust);

            getCustActivity().setEditedArrayList(tempArray);

        }
        return convertView;
    }

    /**
     * Looked up once per inflated row and stored as its tag, so a recycled row skips the
     * findViewById calls.
     */
    private static class MyViewHolder {
        IconTextView regularRadio;
        TextView name;
        IconTextView lessRadio;
        IconTextView removeRadio;

        public MyViewHolder(View item) {
            name = (TextView) item.findViewById(R.id.cust_name);
            regularRadio = (IconTextView) item.findViewById(R.id.regular_radio);
            lessRadio = (IconTextView) item.findViewById(R.id.less_radio);
            removeRadio = (IconTextView) item.findViewById(R.id.remove_radio);
        }

    }

    /**
     * Passes the order to MyProfileActivity.switchContent when the Context is that activity;
     * otherwise it does nothing.
     */
    private void switchFragment(Order order) {
        if (context == null)
            return;

        if (context instanceof MyProfileActivity) {
            MyProfileActivity fca = (MyProfileActivity) context;
            fca.switchContent(order);
        }

    }

    /**
     * Returns the Context cast to CustomizationActivity, or null when the Context is null or
     * another type.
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
     * Each handler and each preset sets exactly one of the three flags to 1 and the others to 0.
     */
    public class CustomizationObject {

        Integer regular;
        Integer less;
        Integer remove;

    }
}
