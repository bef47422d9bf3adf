/*
 * Shows the dough options as a single-choice radio list with name and price. getView draws each
 * row's mark from the item's selected field and records the row's item, radio view and name view
 * in three position-indexed lists. A tap walks those lists to unmark every row, marks the tapped
 * one and sets selected to "1" on the tapped item only. It then rebuilds the
 * CustomizationActivity's edited list without entries of the tapped dough's category and, except
 * for the first row, adds a copy of the tapped item. For any language but "en", the name comes
 * from MainActivity's parallel english and arabic arrays.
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

public class DoughListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<Customization> myList = new ArrayList<>();
    Integer flag = 0;
    Boolean productAlreadySelected = false;
    /**
     * One entry per position, replaced when the row is drawn again. The click handler pairs
     * entries across them by the same index i.
     */
    final ArrayList<IconTextView> radioArray = new ArrayList<>();
    final ArrayList<TextView> nameArray = new ArrayList<>();
    /**
     * The tapped row's copy is built from this entry.
     */
    final ArrayList<Customization> customizatonArray = new ArrayList<>();

    public DoughListAdapter(Context context, ArrayList myList) {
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

        // With one view type per position, a recycled convertView belongs to the same position, so
        // the views stored below stay tied to that row.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs at least one type, so an empty list still reports 1.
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
        MyViewHolder mViewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dough_list_item, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            // get view holder back...
            mViewHolder = (MyViewHolder) convertView.getTag();
        }
        ResourcesCompat.getDrawable(convertView.getResources(), R.drawable.cust_radio_on, null) ;
        ResourcesCompat.getDrawable(convertView.getResources(), R.drawable.cust_radio_off, null) ;
        final Customization tempDough;

        tempDough = getItem(position);
        // Only "1" draws a row marked with a black name; any other value draws it unmarked and
        // grey. Because the tap handler writes this field, the choice survives scrolling and
        // redraws.
        if (tempDough.selected.equals("1")) {
            mViewHolder.doughRadio.setText("\uf058");
            mViewHolder.doughRadio.setTextColor(Color.parseColor(MainActivity.radioOnColor));
            mViewHolder.doughName.setTextColor(Color.parseColor(MainActivity.blackColor));
        } else {
            mViewHolder.doughRadio.setText("\uf111");
            mViewHolder.doughRadio.setTextColor(Color.parseColor(MainActivity.radioOffColor));
            mViewHolder.doughName.setTextColor(Color.parseColor(MainActivity.greyColor));

        }
        // Uses the same set-or-append rule as the two view lists below, so all three stay the same
        // length and line up by index.
        if (position < customizatonArray.size()) customizatonArray.set(position, tempDough); else customizatonArray.add(position, tempDough);
        final IconTextView doughRadio = mViewHolder.doughRadio;
        final TextView doughName = mViewHolder.doughName;
        // Position must not exceed the list size.
        if (position < radioArray.size()) radioArray.set(position, doughRadio); else radioArray.add(position, doughRadio);
        if (position < nameArray.size()) nameArray.set(position, doughName); else nameArray.add(position, doughName);

        // Every recorded row is reset first, then the row whose radio equals the tapped one is
        // marked. For example, with three rows and the second tapped, rows 0 and 2 end unmarked
        // and grey and row 1 ends marked with a black name.
        doughRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                for (int i = 0; i < radioArray.size(); i++) {
                    radioArray.get(i).setText("\uf111");
                    radioArray.get(i).setTextColor(Color.parseColor(MainActivity.radioOffColor));
                    nameArray.get(i).setTextColor(Color.parseColor(MainActivity.greyColor));
                    if (radioArray.get(i).equals(doughRadio)) {
                        radioArray.get(i).setText("\uf058");
                        radioArray.get(i).setTextColor(Color.parseColor(MainActivity.radioOnColor));
                        nameArray.get(i).setTextColor(Color.parseColor(MainActivity.blackColor));
                        Log.e("Cust ID: ", tempDough.getId() + "");
                        // c is a field-by-field copy of the tapped item, whose value is then
                        // replaced by its name, so the edited list holds a separate object naming
                        // the chosen dough.
                        Customization c = new Customization();
                        c.setId(customizatonArray.get(i).getId());
                        c.setImage(customizatonArray.get(i).getImage());
                        c.setModCategoryId(customizatonArray.get(i).getModCategoryId());
                        c.setName(customizatonArray.get(i).getName());
                        c.setNameAr(customizatonArray.get(i).getNameAr());
                        c.setOpcCpid(customizatonArray.get(i).getOpcCpid());
                        c.setOpcCpval(customizatonArray.get(i).getOpcCpval());
                        c.setOpcPid(customizatonArray.get(i).getOpcPid());
                        c.setOpcId(customizatonArray.get(i).getOpcId());
                        c.setOpcOid(customizatonArray.get(i).getOpcOid());
                        c.setOpcUnique(customizatonArray.get(i).getOpcUnique());
                        c.setPrice(customizatonArray.get(i).getPrice());
                        c.setSelected(customizatonArray.get(i).getSelected());
                        c.setValue(customizatonArray.get(i).getValue());
                        c.setValue(c.getName());
                        // Single choice: only the tapped dough stays marked for a redrawn row.
                        for (Customization dough : myList) dough.selected = "0";
                        tempDough.selected="1";
                        ArrayList<Customization> tempArray = getCustActivity().getEditedArrayList();
                        ArrayList<Customization> newEditedList=new ArrayList<Customization>();

                        // Keep edits of other categories, replace the one of this dough's category
                        for (Integer i1=0; i1<tempArray.size(); i1++){
                            if(tempArray.get(i1).getModCategoryId()!=tempDough.getModCategoryId()){
                                newEditedList.add(tempArray.get(i1));
                            }
                        }
                        // Tapping row 0 leaves the dough category with no entry in the edited
                        // list; any other row adds its copy.
                        if(i!=0) {
                            newEditedList.add(c);
                        }
                        getCustActivity().setEditedArrayList(newEditedList);

                    }
                }

            }
        });
        if (MainActivity.mylang.equals("en")) {
            mViewHolder.doughName.setText(tempDough.name);
        } else {
            // Shows the arabic entry at the index where english matches the name and stores it in
            // nameAr. With several matches the last one wins; with none the text stays unchanged.
            for (int i = 0; i < MainActivity.english.length; i++) {
                if (tempDough.name.equals(MainActivity.english[i])) {
                    mViewHolder.doughName.setText(MainActivity.arabic[i]);
                    tempDough.nameAr = (MainActivity.arabic[i]);
                }
            }

        }

        // Shows the raw price string after the prefix, for example "AED 5" for a price of "5".
        mViewHolder.doughPrice.setText("AED " + tempDough.price);
        return convertView;
    }

    /**
     * Holds the row's three views, looked up once at inflation and kept as the row's tag.
     */
    private class MyViewHolder {
        TextView doughName;
        IconTextView doughRadio;
        TextView doughPrice;

        public MyViewHolder(View item) {
            doughName = (TextView) item.findViewById(R.id.dough_name);
            doughPrice = (TextView) item.findViewById(R.id.dough_price);
            doughRadio = (IconTextView) item.findViewById(R.id.dough_radio_on);

        }
    }

    private void switchFragment(Order order) {
        if (context == null)
            return;

        if (context instanceof MyProfileActivity) {
            MyProfileActivity fca = (MyProfileActivity) context;
            fca.switchContent(order);
        }

    }

    /**
     * Gives the Context as a CustomizationActivity, or null when the Context is null or of another
     * type.
     */
    private CustomizationActivity getCustActivity() {
        if (context == null)
            return null;

        if (context instanceof CustomizationActivity) {
            return (CustomizationActivity) context;
        }

        return null;
    }
}
