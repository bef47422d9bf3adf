/*
 * Shows add-on customizations as rows with a toggle icon, a name in the current language and an
 * "AED" price. Tapping the icon switches the item's selected value between "1" and "0". It also
 * adds the shared Customization object to CustomizationActivity's edited list or removes it, and
 * recolors the icon and the name with MainActivity's colors. Each bind first repaints the row from
 * selected, since a recycled row may still show another item's state.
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
import me.evvivex.manzo.R;
import me.evvivex.manzo.models.Customization;

public class WrapsListAdapter extends BaseAdapter{
    ArrayList<Customization> myList = new ArrayList<Customization>();
    Context context;
    LayoutInflater inflater;
    /**
     * Keeps the caller's list reference, so the adapter reads its current contents. The raw
     * ArrayList must hold Customization objects.
     */
    public WrapsListAdapter(Context ctx, ArrayList customizations) {
        myList = customizations;
        context = ctx;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Customization getItem(int i) {
        return myList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        View view = convertView;
        MyViewHolder mViewHolder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.adds_list_item, parent, false);
            mViewHolder = new MyViewHolder(view);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) view.getTag();
        }
        // Final locals let the click listener change this row's views, and a recycled row gets a
        // new listener on each bind.
        final IconTextView addsRad =mViewHolder.addsRadio;
        final TextView addsName =mViewHolder.addsName;
        final Customization currentCustomization = getItem(i);
        ResourcesCompat.getDrawable(view.getResources(),
                R.drawable.adds_radio_on, null);
        ResourcesCompat.getDrawable(view.getResources(),
                R.drawable.adds_radio_off, null);


        addsRad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only "1" counts as on; any other value, including "0", turns the item on when
                // clicked.
                if(currentCustomization.selected.equals("1")){
                    ArrayList<Customization> currenteditedArrayList = getCustActivity().getEditedArrayList();
                    if(currenteditedArrayList.indexOf(currentCustomization) != -1 ) {
                        currenteditedArrayList.remove(currentCustomization);
                    }
                    getCustActivity().setEditedArrayList(currenteditedArrayList);

                    // The shared object is reset after it leaves the edited list, so the adapter's
                    // list sees the change as well.
                    currentCustomization.selected="0";
                    addsRad.setText("\uF204");
                    addsRad.setTextColor(Color.parseColor(MainActivity.greyColor));
                    addsName.setTextColor(Color.parseColor(MainActivity.greyColor));

                }else{
                    currentCustomization.selected="1";
                    addsRad.setText("\uF205");
                    addsRad.setTextColor(Color.parseColor(MainActivity.mainColor));

                    ArrayList<Customization> currenteditedArrayList = getCustActivity().getEditedArrayList();
                    // The item is added only when indexOf does not find it, so repeated toggles do
                    // not leave duplicate entries.
                    if(currenteditedArrayList.indexOf(currentCustomization) == -1 ) {
                        currenteditedArrayList.add(currentCustomization);
                    }
                    getCustActivity().setEditedArrayList(currenteditedArrayList);
                   addsName.setTextColor(Color.parseColor(MainActivity.blackColor));

                }
            }
        });
        // Sets the glyph and colors from selected on every bind, matching what the click listener
        // sets for each state.
        if(currentCustomization.selected.equals("1")){
            mViewHolder.addsRadio.setText("\uF205");
            mViewHolder.addsRadio.setTextColor(Color.parseColor(MainActivity.mainColor));
            mViewHolder.addsName.setTextColor(Color.parseColor(MainActivity.blackColor));
        }else{
            mViewHolder.addsRadio.setText("\uF204");
            mViewHolder.addsRadio.setTextColor(Color.parseColor(MainActivity.greyColor));
            mViewHolder.addsName.setTextColor(Color.parseColor(MainActivity.greyColor));
        }
        // Any language code other than "en" shows nameAr.
        if(MainActivity.mylang.equals("en")){
            mViewHolder.addsName.setText(currentCustomization.name);
        }else{
            mViewHolder.addsName.setText(currentCustomization.nameAr);
        }
        // The price is joined to a fixed "AED " prefix.
        mViewHolder.addsPrice.setText("AED "+currentCustomization.price);


        return view;
    }
    private static class MyViewHolder {

         TextView  addsName,addsPrice;
         IconTextView addsRadio;
        public MyViewHolder(View item) {

            addsName = (TextView) item.findViewById(R.id.adds_name);
            addsPrice =(TextView) item.findViewById(R.id.adds_price);
            // addsRadio is looked up by the adds_radio_on id and serves as the toggle for both
            // states.
            addsRadio = (IconTextView) item.findViewById(R.id.adds_radio_on);

        }
    }

    /**
     * Gives back the context as a CustomizationActivity, or null when the context is null or some
     * other type. The click listener calls it without a null check, so the adapter needs a
     * CustomizationActivity context.
     */
    private CustomizationActivity getCustActivity() {

        if (context==null){
            return null;
        }else if (context instanceof CustomizationActivity){
            return (CustomizationActivity)context;
        }else {

            return null;
        }
    }
}
