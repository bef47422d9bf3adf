/*
 * Shows notifications as rows, each with an image, a title and a subtitle. Picasso loads the image
 * from MainActivity.serverUrl joined to the notification's image path. The texts are in Arabic
 * when MainActivity.mylang is "ar" and in English otherwise. Rows are recycled through a view
 * holder kept in the view tag.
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
import me.evvivex.manzo.models.MyNotification;

public class NotAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Replaced by the constructor's list; items are cast to MyNotification when read through
     * getItem.
     */
    ArrayList<MyNotification> myList = new ArrayList<>();

    public NotAdapter(Context context, ArrayList myList) {
        this.myList  =   myList;
        this.context =   context;
        inflater     =   LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public MyNotification getItem(int position) {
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
        // A null convertView means a new row is inflated with its holder stored in the tag.
        // Otherwise the recycled row's holder is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.not_item, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }
        MyNotification currentListData = getItem(position);
        Log.e("Image", MainActivity.serverUrl + currentListData.getImage());
        // The URL is plain concatenation, so the image path must be relative to serverUrl. fit()
        // scales to the ImageView's measured size, and loading into a reused ImageView replaces
        // its earlier request.
        Picasso.with(context)
                .load(MainActivity.serverUrl + currentListData.getImage())
                .fit()
                .into(mViewHolder.notimage);
        // Title and subtitle switch language together: only "ar" selects the Arabic pair, and any
        // other language shows the English pair.
        if (MainActivity.mylang.equals("ar")) {
            mViewHolder.notTitle.setText(currentListData.getTitle_ar());
            mViewHolder.notSubTitle.setText(currentListData.getSubtitle_ar());
        } else {
            mViewHolder.notTitle.setText(currentListData.getTitle());
            mViewHolder.notSubTitle.setText(currentListData.getSubtitle());
        }
        return convertView;
    }

    private class MyViewHolder {
        TextView notTitle, notSubTitle;
        ImageView notimage;

        public MyViewHolder(View item) {
            notTitle     =   (TextView)  item.findViewById(R.id.nottitle);
            notSubTitle  =   (TextView)  item.findViewById(R.id.notsubtitle);
            notimage     =   (ImageView) item.findViewById(R.id.notimage);
        }
    }
}
