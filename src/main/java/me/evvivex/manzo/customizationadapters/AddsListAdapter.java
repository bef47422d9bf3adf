/*
 * Shows a list of Customization add-ons as rows with a circular image, a localized name, a price
 * in AED and a quantity badge. Tapping the name, price or image adds one to the item's selected
 * count and moves the item to the end of the CustomizationActivity's edited list. Tapping the
 * delete icon resets the count to "0" and drops the item from that list. The selected string on
 * each Customization is the state they share: the listeners write it, and each bind reads it back
 * to show or hide the delete icon, bar and count. Images load through Picasso and CircleTransform
 * crops them to a bordered circle.
 */
package me.evvivex.manzo.customizationadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.content.res.ResourcesCompat;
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

public class AddsListAdapter extends BaseAdapter {

    /**
     * After construction this is the caller's own list object, not the empty initializer. The
     * listeners change the selected strings of those same Customization objects.
     */
    ArrayList<Customization> myList = new ArrayList<Customization>();
    Context context;
    LayoutInflater inflater;

    /**
     * The list parameter is a raw ArrayList, so its elements are taken to be Customization. An
     * element of another type fails with ClassCastException in getItem, not here.
     */
    public AddsListAdapter(Context context, ArrayList myList) {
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder;

        final Customization currentCustomization = getItem(position);

        // A recycled row already carries its holder as its tag, so findViewById runs only once for
        // each inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adds_list_item, parent, false);
            mViewHolder = new MyViewHolder(convertView);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }


        final IconTextView addsDelete = mViewHolder.addsDelete;
        final ImageView addsImage = mViewHolder.addsImage;
        final TextView addsName = mViewHolder.addsName;
        final TextView addsPrice = mViewHolder.addsPrice;
        final TextView addsBar = mViewHolder.addsBar;
        final TextView addsQty = mViewHolder.addsQty;


        ResourcesCompat.getDrawable(convertView.getResources(), R.drawable.adds_radio_on, null);
        ResourcesCompat.getDrawable(convertView.getResources(), R.drawable.adds_radio_off, null);

        // fit() scales the image to the ImageView's measured size before CircleTransform crops it.
        // The URL is the server base joined directly to the item's image path, with no separator
        // added.
        Picasso.with(context)
                .load(MainActivity.serverUrl + currentCustomization.image)
                .transform(new CircleTransform())
                .fit()
                .into(mViewHolder.addsImage);

        Picasso.with(context).setLoggingEnabled(true);

        // parseColor throws IllegalArgumentException when MainActivity.mainColor is not a colour
        // string such as "#RRGGBB".
        addsDelete.setTextColor(Color.parseColor("#FF0000"));
        addsBar.setBackgroundColor(Color.parseColor(MainActivity.mainColor));
        addsQty.setTextColor(Color.parseColor(MainActivity.mainColor));

        final View.OnClickListener nameClickListener;

        // Each bind sets a new listener that replaces the one from the row's earlier item, so a
        // recycled row acts on the Customization now at this position.
        addsName.setOnClickListener(nameClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addsDelete.setVisibility(View.VISIBLE);
                addsBar.setVisibility(View.VISIBLE);
                addsQty.setVisibility(View.VISIBLE);

                ArrayList<Customization> editedArrayList = getCustActivity().getEditedArrayList();


                // Removing before adding keeps the item in the edited list only once, and always
                // at the end. remove drops the first element that is equal under
                // Customization.equals.
                if (editedArrayList.indexOf(currentCustomization) != -1) {
                    editedArrayList.remove(currentCustomization);
                }
                getCustActivity().setEditedArrayList(editedArrayList);

                // selected must hold a decimal integer, or parseInt throws NumberFormatException.
                // Example: "2" becomes 3, is stored back as "3" and is shown as "3x".
                int qty = Integer.parseInt(currentCustomization.selected);
                qty = qty + 1;
                currentCustomization.selected = qty + "";

                editedArrayList.add(currentCustomization);
                getCustActivity().setEditedArrayList(editedArrayList);

                addsQty.setText(qty+"x");
            }
        });

        // Runs the same steps as the name listener, so tapping the price also adds one to the
        // count.
        addsPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addsDelete.setVisibility(View.VISIBLE);
                addsBar.setVisibility(View.VISIBLE);
                addsQty.setVisibility(View.VISIBLE);

                ArrayList<Customization> editedArrayList = getCustActivity().getEditedArrayList();

                if (editedArrayList.indexOf(currentCustomization) != -1) {
                    editedArrayList.remove(currentCustomization);
                }
                getCustActivity().setEditedArrayList(editedArrayList);

                int qty = Integer.parseInt(currentCustomization.selected);
                qty = qty + 1;
                currentCustomization.selected = qty + "";

                editedArrayList.add(currentCustomization);
                getCustActivity().setEditedArrayList(editedArrayList);

                addsQty.setText(qty+"x");
            }
        });

        // Runs the same steps as the name listener, so tapping the image also adds one to the
        // count.
        addsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addsDelete.setVisibility(View.VISIBLE);
                addsBar.setVisibility(View.VISIBLE);
                addsQty.setVisibility(View.VISIBLE);

                ArrayList<Customization> editedArrayList = getCustActivity().getEditedArrayList();

                if (editedArrayList.indexOf(currentCustomization) != -1) {
                    editedArrayList.remove(currentCustomization);
                }
                getCustActivity().setEditedArrayList(editedArrayList);

                int qty = Integer.parseInt(currentCustomization.selected);
                qty = qty + 1;
                currentCustomization.selected = qty + "";

                editedArrayList.add(currentCustomization);
                getCustActivity().setEditedArrayList(editedArrayList);

                addsQty.setText(qty+"x");
            }
        });

        addsDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the delete icon and bar and clears the count text, but leaves addsQty
                // visible; with empty text it shows nothing. Setting selected to "0" sends the
                // next bind into the hidden branch below.
                addsDelete.setVisibility(View.INVISIBLE);
                addsBar.setVisibility(View.INVISIBLE);
                addsQty.setText("");

                ArrayList<Customization> editedArrayList = getCustActivity().getEditedArrayList();

                if (editedArrayList.indexOf(currentCustomization) != -1) {
                    editedArrayList.remove(currentCustomization);
                }
                getCustActivity().setEditedArrayList(editedArrayList);

                currentCustomization.selected = "0";

            }
        });

        // Any language code other than "en" shows nameAr.
        if (MainActivity.mylang.equals("en")) mViewHolder.addsName.setText(currentCustomization.name);
        else mViewHolder.addsName.setText(currentCustomization.nameAr);
        // A price of "12" is shown as "+ 12 AED"; the price string is used unformatted.
        mViewHolder.addsPrice.setText("+ " + currentCustomization.price + " AED");

        // Restores the selected state from the model whenever a row is bound or rebound; a
        // recycled row may still show another item's count.
        if (Integer.parseInt(currentCustomization.selected) > 0) {
            addsDelete.setVisibility(View.VISIBLE);
            addsBar.setVisibility(View.VISIBLE);
            addsQty.setVisibility(View.VISIBLE);
            addsQty.setText(currentCustomization.selected + "x");
        } else {
            addsDelete.setVisibility(View.INVISIBLE);
            addsBar.setVisibility(View.INVISIBLE);
            addsQty.setText("");
        }

        return convertView;
    }


    /**
     * Returns the context as a CustomizationActivity, or null when the context is null or of
     * another type. The click listeners call methods on the result directly.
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
     * Caches a row's child views once per inflated row. addsDelete is looked up by the id
     * adds_radio_on.
     */
    private static class MyViewHolder {
        IconTextView addsRadio;
        TextView addsName, addsPrice, addsBar, addsQty;
        ImageView addsImage;
        IconTextView addsDelete;

        public MyViewHolder(View item) {

            addsName = (TextView) item.findViewById(R.id.adds_name);
            addsPrice = (TextView) item.findViewById(R.id.adds_price);
            addsDelete = (IconTextView) item.findViewById(R.id.adds_radio_on);
            addsImage = (ImageView) item.findViewById(R.id.adds_image);
            addsBar = (TextView) item.findViewById(R.id.adds__bar);
            addsQty = (TextView) item.findViewById(R.id.adds_qty);

        }
    }

    /**
     * Picasso transformation that cuts the largest centred square from the bitmap and paints it as
     * a circle with a faint outline. When built with true, it also draws a wider white ring.
     */
    class CircleTransform implements Transformation {
        boolean mCircleSeparator = false;

        public CircleTransform() {
        }

        public CircleTransform(boolean circleSeparator) {
            mCircleSeparator = circleSeparator;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            // Example: a 200×120 source gives size 120, x = 40 and y = 0, which keeps the middle
            // 120×120 region.
            int size = Math.min(source.getWidth(), source.getHeight());

            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
            // Bitmap.createBitmap may return source itself when the crop covers all of it. Source
            // is recycled only when a new bitmap came back, as Picasso expects of a transformation
            // that returns a different bitmap, so the config is read from the square.
            if (squaredBitmap != source) {
                source.recycle();
            }

            // The circle is drawn into a new blank bitmap that has the square's size and config.
            Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

            Canvas canvas = new Canvas(bitmap);
            // CLAMP repeats the edge pixels outside the bitmap. The circle stays inside the
            // square, so only the bitmap's own pixels are painted.
            BitmapShader shader = new BitmapShader(squaredBitmap,
                    Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            paint.setShader(shader);

            // For size 120, r is 60, and both the filled circle and its 1-pixel outline use radius
            // 59, which leaves a one-pixel margin. Alpha 84 out of 255 keeps the black outline
            // faint.
            float r = size / 2f;
            canvas.drawCircle(r, r, r - 1, paint);

            Paint paintBorder = new Paint();
            paintBorder.setStyle(Paint.Style.STROKE);
            paintBorder.setColor(Color.argb(84, 0, 0, 0));
            paintBorder.setAntiAlias(true);
            paintBorder.setStrokeWidth(1f);
            canvas.drawCircle(r, r, r - 1, paintBorder);

            // The 4-pixel ring is centred at r + 1, partly beyond the bitmap's edge, so only its
            // inner part lands on the image.
            if (this.mCircleSeparator) {
                Paint paintSeparator = new Paint();
                paintSeparator.setStyle(Paint.Style.STROKE);
                paintSeparator.setColor(Color.parseColor("#ffffff"));
                paintSeparator.setAntiAlias(true);
                paintSeparator.setStrokeWidth(4f);
                canvas.drawCircle(r, r, r + 1, paintSeparator);
            }

            // The square is recycled only after both circles are drawn, because the shader samples
            // it while drawing.
            squaredBitmap.recycle();
            return bitmap;
        }

        @Override
        public String key() {
            // Picasso adds this string to the request's cache key so that transformed results can
            // be told apart.
            return "circle";
        }
    }

}
