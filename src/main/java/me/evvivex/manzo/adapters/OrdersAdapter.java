/*
 * Shows one row per order with its date, number, total and status, and colours each label and
 * value from colour strings kept in MainActivity. Tapping the row's view button passes that order
 * to MyProfileActivity. getView fills a recycled row through its holder and turns status codes
 * into text for the current language. It then binds a new click listener to the order the row now
 * shows.
 */
package me.evvivex.manzo.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import me.evvivex.manzo.MainActivity;
import me.evvivex.manzo.MyProfileActivity;
import me.evvivex.manzo.R;
import me.evvivex.manzo.models.Order;

public class OrdersAdapter extends BaseAdapter {
    ArrayList<Order> myList = new ArrayList<Order>();
    LayoutInflater inflater;
    Context context;

    /**
     * The list is untyped, so every element must be an Order; otherwise getItem throws
     * ClassCastException when it reads that element.
     */
    public OrdersAdapter(Context context, ArrayList myList) {
        this.myList = myList;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Order getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.orders_list_item, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }
        final Order currentListData = getItem(position);
        mViewHolder.orderDatetv.setText(currentListData.getODate());
        mViewHolder.orderNumberET.setText(currentListData.getOId());
        mViewHolder.TotalET.setText(currentListData.getOTotal() + " AED");
        // The raw status is set first, so a code other than "0", "1" or "2" stays on screen as is;
        // the switches below replace only those three codes.
        mViewHolder.orderStatus.setText(currentListData.getOStatus());

        // Color.parseColor throws IllegalArgumentException unless each MainActivity colour string
        // is in a form it accepts, such as "#RRGGBB".
        mViewHolder.orderDatetv.setTextColor(Color.parseColor(MainActivity.orderTextColor));
        mViewHolder.orderNumberET.setTextColor(Color.parseColor(MainActivity.orderTextColor));
        mViewHolder.TotalET.setTextColor(Color.parseColor(MainActivity.orderTextColor));
        mViewHolder.orderStatus.setTextColor(Color.parseColor(MainActivity.orderTextColor));

        mViewHolder.lbldate.setTextColor(Color.parseColor(MainActivity.orderLabelColor));
        mViewHolder.lblstatus.setTextColor(Color.parseColor(MainActivity.orderLabelColor));
        mViewHolder.lblnimber.setTextColor(Color.parseColor(MainActivity.orderLabelColor));
        mViewHolder.lbltotal.setTextColor(Color.parseColor(MainActivity.orderLabelColor));


        // Only the exact code "ar" gets Arabic status text; every other language gets English
        // text.
        if (MainActivity.mylang.equals("ar")) {

            switch (currentListData.getOStatus()) {
                case "0":
                    mViewHolder.orderStatus.setText("ملغى");
                    break;
                case "1":
                    mViewHolder.orderStatus.setText("مؤكد");
                    break;

                case "2":
                    mViewHolder.orderStatus.setText("قيد الإنتظار");
                    break;
            }


        } else {

            switch (currentListData.getOStatus()) {
                case "0":
                    mViewHolder.orderStatus.setText("Cancelled");
                    break;
                case "1":
                    mViewHolder.orderStatus.setText("Confirmed");
                    break;

                case "2":
                    mViewHolder.orderStatus.setText("Pending");
                    break;
            }

        }

        mViewHolder.viewOrder.setTextColor(Color.parseColor(MainActivity.whiteColor));
        mViewHolder.viewOrder.setBackgroundColor(Color.parseColor(MainActivity.darkGreyColor));


        // A new listener is set on every bind, so a recycled row opens the order it shows now and
        // not the one it showed before; currentListData is final so the listener can capture it.
        mViewHolder.viewOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchFragment(currentListData);
            }
        });
        return convertView;
    }

    /**
     * Only a MyProfileActivity context receives the order; with any other context, or with null, a
     * tap does nothing.
     */
    private void switchFragment(Order order) {
        if (context == null) {
            return;
        }

        if (context instanceof MyProfileActivity) {
            ((MyProfileActivity) context).switchContent(order);
        }
    }

    /**
     * Lookups run once per inflated row, and reused rows get these views back from the tag.
     */
    private class MyViewHolder {
        TextView orderDatetv, orderStatus, orderNumberET, TotalET, viewOrder;
TextView lbldate,lblstatus,lblnimber,lbltotal;
        public MyViewHolder(View item) {
            orderDatetv = (TextView) item.findViewById(R.id.order_date_tv);
            orderStatus = (TextView) item.findViewById(R.id.order_status);
            orderNumberET = (TextView) item.findViewById(R.id.ordernumber_edit_text);
            TotalET = (TextView) item.findViewById(R.id.total_edit_text);
            viewOrder = (TextView) item.findViewById(R.id.view_order);
            lbldate= (TextView) item.findViewById(R.id.lbldate);
            lblstatus= (TextView) item.findViewById(R.id.lbldate);
            lblnimber= (TextView) item.findViewById(R.id.lbldate);
            lbltotal= (TextView) item.findViewById(R.id.lbldate);
        }
    }
}
