/*
 * Shows categories as rows, each with an image and a name. Picasso loads the image from
 * MainActivity.serverUrl joined to the category's image path. The name is in Arabic when
 * MainActivity.mylang is "ar" and in English otherwise. Rows are recycled through a view holder
 * kept in the view tag.
 */
package me.evvivex.manzo.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import me.evvivex.manzo.MainActivity;
import me.evvivex.manzo.R;
import me.evvivex.manzo.models.Category;

public class CatAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Replaced by the constructor's list; items are cast to Category when read through getItem.
     */
    ArrayList<Category> myList = new ArrayList<>();

    public CatAdapter(Context context, ArrayList myList) {
        this.myList = myList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Category getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cat_item, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }
        Category currentListData = getItem(position);
        // Logs the full image URL that the load below uses.
        Log.e("Image", MainActivity.serverUrl + currentListData.getImage());
        // The URL is plain concatenation, so the image path must be relative to serverUrl. fit()
        // scales to the ImageView's measured size. Loading into a recycled ImageView replaces its
        // earlier request, so a reused row does not show the old image once loaded.
        Picasso.with(context)
                .load(MainActivity.serverUrl +
                        currentListData.getImage())
                .fit()
                .into(mViewHolder.catImage);
        // Only "ar" selects the Arabic name; any other language shows the English one.
        if (MainActivity.mylang.equals("ar")) {
            mViewHolder.catName.setText(currentListData.getCatNameAr());
        } else {
            mViewHolder.catName.setText(currentListData.getCatName());
        }
        return convertView;
    }

    private class MyViewHolder {
        TextView catName;
        ImageView catImage;

        public MyViewHolder(View item) {
            catName = (TextView) item.findViewById(R.id.catName);
            catImage = (ImageView) item.findViewById(R.id.catimage);
        }
    }
}
