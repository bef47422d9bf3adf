/*
 * Shows a list of customizations as rows with a round image, a name in the current language and a
 * red delete icon with a quantity badge. Tapping the name or the image adds one to the item's
 * count. The tap is refused when a matching "special" mod category has already reached its
 * maximum, counted over the edited list that CustomizationActivity holds. Tapping delete sets the
 * count to zero and takes the item out of that list. The Customization objects are changed in
 * place, so the adapter's list and the activity's edited list share the same counts.
 */
package me.evvivex.manzo.customizationadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

import me.evvivex.manzo.CustomizationActivity;
import me.evvivex.manzo.IconTextView;
import me.evvivex.manzo.MainActivity;
import me.evvivex.manzo.R;
import me.evvivex.manzo.models.Customization;
import me.evvivex.manzo.models.ModCat;

public class SpecialListAdapter extends BaseAdapter{
    ArrayList<Customization> myList = new ArrayList<Customization>();
    Context context;
    LayoutInflater inflater;
    /**
     * Keeps the caller's list reference in place of the empty list from the field initializer, so
     * later changes to that list show up on the next getCount or getView. The raw ArrayList must
     * hold only Customization objects, or getItem fails with a ClassCastException.
     */
    public SpecialListAdapter(Context ctx, ArrayList customizations) {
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
        // Every row reports id 0, so rows are told apart only by position through getItem.
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        // A recycled row already carries its MyViewHolder as its tag, so findViewById runs only
        // when a row is first inflated.
        View view = convertView;
        MyViewHolder mViewHolder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.special_list_item, parent, false);
            mViewHolder = new MyViewHolder(view);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) view.getTag();
        }
        // The views are copied into final locals so the listeners below can capture them. A
        // recycled row gets new listeners on each bind, bound to the Customization now at this
        // position.
        final IconTextView addsDelete =mViewHolder.addsDelete;
        final ImageView addsImage =mViewHolder.addsImage;
        final TextView addsName =mViewHolder.addsName;
        final TextView addsBar = mViewHolder.addsBar;
        final TextView addsQty = mViewHolder.addsQty;

        final Customization currentCustomization = getItem(i);
        // Any language code other than "en" shows nameAr.
        if(MainActivity.mylang.equals("en")){
            mViewHolder.addsName.setText(currentCustomization.name);
        }else{
            mViewHolder.addsName.setText(currentCustomization.nameAr);
        }

Picasso.with(context).load(MainActivity.serverUrl+currentCustomization.image).transform(new CircleTransform()).fit().into(mViewHolder.addsImage);
        // Turns on request logging for the Picasso instance that with(context) returns, and this
        // runs again on every bind.
        Picasso.with(context).setLoggingEnabled(true);




        addsDelete.setTextColor(Color.parseColor("#FF0000"));
        addsBar.setBackgroundColor(Color.parseColor(MainActivity.mainColor));
        addsQty.setTextColor(Color.parseColor(MainActivity.mainColor));
        // selected is stored as a String, so it must parse as an int here. Any count above zero
        // shows the badge, for example "2" shows as "2x".
        if (Integer.parseInt(currentCustomization.selected)>0){
            addsDelete.setVisibility(View.VISIBLE);
            addsBar.setVisibility(View.VISIBLE);
            addsQty.setVisibility(View.VISIBLE);
            addsQty.setText(currentCustomization.selected + "x");
        }else{
            addsDelete.setVisibility(View.INVISIBLE);
            addsBar.setVisibility(View.INVISIBLE);
            addsQty.setText("");
        }
        addsName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click checks every mod category whose cmc_mcid equals this item's
                // modCategoryId and whose type is "special". If any of them is at its maximum, the
                // click returns without changing anything. If no category matches, there is no
                // limit.
                for (int modCatIndex=0;modCatIndex<MainActivity.modCatsList.size();modCatIndex++ ){
                    final ModCat modCat = MainActivity.modCatsList.get(modCatIndex);
                    if (modCat.getCmc_mcid().intValue()==currentCustomization.modCategoryId.intValue() && modCat.getMc_type().equals("special")){
                        Log.e("MIN_MAX",modCat.mc_max+" "+ modCat.mc_min);
                        // Sums selected over the entries in the edited list whose modCategoryId
                        // matches the category's mc_id. For example, with mc_max "3" and two
                        // entries whose counts are "1" and "2", the total is 3, so the check below
                        // returns.
                        ArrayList<Customization> currentArrayList =  getCustActivity().getEditedArrayList();
                        int totalSelected = 0;
                        //HERE For loop select the customization with that category
                        for (Customization mCust : currentArrayList) {

                            Customization modItem = new Customization();

                            Log.e("MODITEM_modCategoryId",mCust.modCategoryId+"");

                            if (mCust.modCategoryId == modCat.mc_id) {


                                modItem = mCust;
                                Log.e("MODITEM",modItem.name);

                                totalSelected += Integer.parseInt(modItem.selected);
                            }
                        }

                        Log.e("SPECIALCOUNT", totalSelected+"");
                        //totalSelected+ If should be less than max; a max of 0 or less sets no limit
                        if (Integer.parseInt(modCat.mc_max)>0 && totalSelected>=Integer.parseInt(modCat.mc_max)){
                            return;
                        }


                    }
                }


                // From this point the tap is accepted.
                addsDelete.setVisibility(View.VISIBLE);
                addsBar.setVisibility(View.VISIBLE);
                addsQty.setVisibility(View.VISIBLE);
                ArrayList<Customization> currenteditedArrayList = getCustActivity().getEditedArrayList();
                // The matching entry is removed before the same object is appended again. This
                // keeps the list from gaining a new entry on every tap and leaves this item last.
                if(currenteditedArrayList.indexOf(currentCustomization) != -1 ) {
                    currenteditedArrayList.remove(currentCustomization);
                }
                getCustActivity().setEditedArrayList(currenteditedArrayList);

                // Adding "" turns a null selected into "null", which fails to parse and throws a
                // NumberFormatException, just as any other non-numeric count does.
                int oldValue = Integer.parseInt(currentCustomization.selected + "");
                int newValue = oldValue + 1;
                currentCustomization.selected = newValue+"";
                currenteditedArrayList.add(currentCustomization);
                getCustActivity().setEditedArrayList(currenteditedArrayList);

                addsQty.setText(newValue+"x");

            }
        });
        // Follows the same limit check and increment as the name click, so a tap on either view
        // adds one.
        addsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int modCatIndex=0;modCatIndex<MainActivity.modCatsList.size();modCatIndex++ ){
                    final ModCat modCat = MainActivity.modCatsList.get(modCatIndex);
                    if (modCat.getCmc_mcid().intValue()==currentCustomization.modCategoryId.intValue() && modCat.getMc_type().equals("special")){
                        Log.e("MIN_MAX",modCat.mc_max+" "+ modCat.mc_min);
                        ArrayList<Customization> currentArrayList =  getCustActivity().getEditedArrayList();
                        int totalSelected = 0;
                        //HERE For loop select the customization with that category
                        for (Customization mCust : currentArrayList) {

                            Customization modItem = new Customization();

                            Log.e("MODITEM_modCategoryId",mCust.modCategoryId+"");

                            if (mCust.modCategoryId == modCat.mc_id) {


                                modItem = mCust;
                                Log.e("MODITEM",modItem.name);

                                totalSelected += Integer.parseInt(modItem.selected);
                            }
                        }

                        Log.e("SPECIALCOUNT", totalSelected+"");
                        //totalSelected+ If should be less than max; a max of 0 or less sets no limit
                        if (Integer.parseInt(modCat.mc_max)>0 && totalSelected>=Integer.parseInt(modCat.mc_max)){
                            return;
                        }


                    }
                }


                addsDelete.setVisibility(View.VISIBLE);
                addsBar.setVisibility(View.VISIBLE);
                addsQty.setVisibility(View.VISIBLE);
                ArrayList<Customization> currenteditedArrayList = getCustActivity().getEditedArrayList();
                if(currenteditedArrayList.indexOf(currentCustomization) != -1 ) {
                    currenteditedArrayList.remove(currentCustomization);
                }
                getCustActivity().setEditedArrayList(currenteditedArrayList);

                int oldValue = Integer.parseInt(currentCustomization.selected + "");
                int newValue = oldValue + 1;
                currentCustomization.selected = newValue+"";
                currenteditedArrayList.add(currentCustomization);
                getCustActivity().setEditedArrayList(currenteditedArrayList);

                addsQty.setText(newValue+"x");

            }
        });

        // Hides the delete icon and the bar, and clears the badge text while leaving addsQty
        // visible. It then drops the item from the edited list and sets its count back to "0" on
        // the shared object.
        addsDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addsDelete.setVisibility(View.INVISIBLE);
                addsBar.setVisibility(View.INVISIBLE);
                addsQty.setText("");
                ArrayList<Customization> currenteditedArrayList = getCustActivity().getEditedArrayList();
                if(currenteditedArrayList.indexOf(currentCustomization) != -1 ) {
                    currenteditedArrayList.remove(currentCustomization);
                }
                getCustActivity().setEditedArrayList(currenteditedArrayList);
                currentCustomization.selected="0";
            }
        });

        return view;
    }
    /**
     * Holds the views a row looks up once at inflation, so each bind reuses them.
     */
    private static class MyViewHolder {

        IconTextView addsDelete;
        ImageView addsImage;
        TextView  addsName,addsPrice,addsBar,addsQty;
        IconTextView addsRadio;
        public MyViewHolder(View item) {

            addsName = (TextView) item.findViewById(R.id.adds_name);
            addsPrice =(TextView) item.findViewById(R.id.adds_price);
            addsDelete = (IconTextView) item.findViewById(R.id.adds_radio_on);
            addsImage =(ImageView) item.findViewById(R.id.adds_image);
            addsBar =(TextView) item.findViewById(R.id.adds__bar);
            addsQty =(TextView) item.findViewById(R.id.adds_qty);

        }
    }

    /**
     * Gives back the context cast to CustomizationActivity, or null for a null or any other
     * context. The click handlers call methods on the result without a check, so this adapter must
     * be built with a CustomizationActivity context.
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




    /**
     * Picasso transformation that center-crops the image to a square and paints it as a circle
     * with a faint outline. When the flag is set, it also adds a white ring.
     */
    class CircleTransform implements Transformation {
        boolean mCircleSeparator=false;
        public CircleTransform() {
        }
        public CircleTransform(boolean circleSeparator) {
            mCircleSeparator=circleSeparator;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            // For a 200x100 source, size is 100, x is 50 and y is 0, so the crop takes the middle
            // 100x100 square.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
            // createBitmap may hand back the source itself when the crop covers the whole image.
            // Only a separate source is recycled here, so the config is read from the square.
            if (squaredBitmap != source) {
                source.recycle();
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size,squaredBitmap.getConfig());
            Canvas canvas = new Canvas(bitmap);
            BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            paint.setShader(shader);
            // Both the fill and the 1px outline use radius-1, so the outline stays inside the
            // square bitmap.
            float radius=size / 2f;
            canvas.drawCircle(size / 2f, size / 2f, radius-1, paint);
            Paint pp=new Paint();
            pp.setStyle(Paint.Style.STROKE);
            // Alpha 84 out of 255 makes the black outline partly see-through.
            pp.setColor(Color.argb(84,0,0,0));
            pp.setAntiAlias(true);
            pp.setStrokeWidth(1);
            canvas.drawCircle(size / 2f, size / 2f, radius-1,pp);
            // Set only by the one-argument constructor; the no-argument one used in getView leaves
            // it false.
            if (mCircleSeparator){
                Paint pp2=new Paint();
                pp2.setStyle(Paint.Style.STROKE);
                pp2.setColor(Color.parseColor("#ffffff"));
                pp2.setAntiAlias(true);
                pp2.setStrokeWidth(4);
                canvas.drawCircle(size / 2f, size / 2f, radius+1,pp2);
            }
            // Picasso's Transformation contract requires freeing the input once a new bitmap is
            // returned. The shader has already drawn the square into the new bitmap, so it is no
            // longer needed.
            squaredBitmap.recycle();
            return bitmap;
        }
        @Override
        public String key() {
            // Picasso uses this string in its cache key for the transformed image.
            return "circle";
        }
    }
}
