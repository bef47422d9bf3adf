/*
 * Builds the read-only detail screen for one order. It colors the labels from MainActivity's theme
 * strings, fills the customer fields from the static user and the order fields from the order, and
 * picks Arabic or English text from MainActivity.mylang. Two asynchronous Retrofit calls later
 * write into views captured in onCreateView: one loads the order's products into the list, and one
 * loads either the user's saved addresses or the branches to name where the order goes.
 * newInstance must have set the order and user before onCreateView runs, because both are read
 * there without checks.
 */
package me.evvivex.manzo;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import me.evvivex.manzo.adapters.OrderProductAdapter;
import me.evvivex.manzo.models.Addresses;
import me.evvivex.manzo.models.Branch;
import me.evvivex.manzo.models.Branches;
import me.evvivex.manzo.models.Order;
import me.evvivex.manzo.models.OrderProduct;
import me.evvivex.manzo.models.OrderProducts;
import me.evvivex.manzo.models.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OrderDetailInfoFragment extends Fragment {
    Context mContext;
    /**
     * Set only by newInstance and read all through onCreateView, so an instance built any other
     * way fails there on the first order field.
     */
    Order currentOrder;
    /**
     * Rebuilt on each onCreateView from MainActivity.serverUrl, then shared by the product,
     * address and branch requests.
     */
    ZWZService service;
    static User mUser;
    /**
     * Context and order are set directly on the new instance, not passed as arguments. The user is
     * static, so it is shared by every instance and the most recent call wins. MyProfileActivity,
     * the one host, lets the system restore no fragment, so no instance is re-created without them.
     */
    public static OrderDetailInfoFragment newInstance(Context context, Order order, User user) {
        mUser = user;
        OrderDetailInfoFragment orderDetailsInfo = new OrderDetailInfoFragment();
        orderDetailsInfo.mContext = context;
        orderDetailsInfo.currentOrder = order;
        return orderDetailsInfo;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_detail_information, container, false);
        TextView lblitems = (TextView) view.findViewById(R.id.lbldetails);
        TextView lblcustomer = (TextView) view.findViewById(R.id.lblcustomer);
        TextView lbldeliver = (TextView) view.findViewById(R.id.lbldeliver);
        // Color.parseColor throws IllegalArgumentException if the theme string is not a color such
        // as "#RRGGBB".
        lblitems.setTextColor(Color.parseColor(MainActivity.orderHeadersColor));
        lblcustomer.setTextColor(Color.parseColor(MainActivity.orderHeadersColor));
        lbldeliver.setTextColor(Color.parseColor(MainActivity.orderHeadersColor));
        // The Gson converter maps each JSON response onto the model classes returned by the
        // ZWZService methods.
        service = new Retrofit.Builder()
                .baseUrl(MainActivity.serverUrl)
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(ZWZService.class);

        final ListView listView = (ListView) view.findViewById(R.id.cartListView);
        // let the list scroll inside its scrolling parent
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false after this leaves the event to the ListView's own handling, so
                // it still scrolls and clicks normally.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // The order id is kept as a String, so parseInt throws NumberFormatException here, during
        // view creation, if it is not numeric.
        service.getOrderProducts(Integer.parseInt(currentOrder.getOId())).enqueue(new Callback<OrderProducts>() {
            @Override
            public void onResponse(Call<OrderProducts> call, Response<OrderProducts> response) {
                // A non-2xx reply is sent to onFailure as an IOException such as "HTTP 404", so it
                // is handled the same way as a network error and the list stays empty.
                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                OrderProducts orderProducts = response.body();
                ArrayList<OrderProduct> products = orderProducts.getOrderproducts();
                ArrayList<me.evvivex.manzo.models.Customization> customizations = orderProducts.getCusts();
                // With zero products no adapter is set and the list keeps its empty state; the
                // customizations go to the adapter together with the products.
                if(products.size() != 0) {
                    OrderProductAdapter cartAdapter = new OrderProductAdapter(getActivity(), products, customizations);
                    listView.setAdapter(cartAdapter);
                }
            }
            @Override
            public void onFailure(Call<OrderProducts> call, Throwable t) {

            }
        });

        // previous
        TextView back = (TextView) view.findViewById(R.id.fragment_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The replace adds no back-stack entry, so the system back button does not return
                // to this screen, and the new list fragment reloads the orders from the server.
                Fragment fragment = OrderDetailsFragment.newInstance(getActivity());
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, fragment);
                ft.commit();
            }
        });


        Double deliveryFees = 0.0;
        TextView deliveryTV = (TextView) view.findViewById(R.id.delivery_tv);
        TextView deliveryFeesTV = (TextView) view.findViewById(R.id.delivery_fees_tv);
        TextView subtotalTV = (TextView) view.findViewById(R.id.subtotal_tv);
        TextView orderNumberTV = (TextView) view.findViewById(R.id.ordernumber_edit_text);
        TextView orderdateTV = (TextView) view.findViewById(R.id.order_date_tv);
        TextView orderStatus = (TextView) view.findViewById(R.id.order_status);
        TextView fullNameTV = (TextView) view.findViewById(R.id.full_name_edit_text);
        TextView mobileTV = (TextView) view.findViewById(R.id.mobile_edit_text);
        TextView phoneTV = (TextView) view.findViewById(R.id.phone_edit_text);
        TextView deliveryModeTV = (TextView) view.findViewById(R.id.deliverymode_edit_text);
        TextView branchTV = (TextView) view.findViewById(R.id.branch_edit_text);
        // Label for the branchTV row; its text switches between an address caption and a branch
        // caption depending on the order method.
        TextView deliveryTypeTV = (TextView) view.findViewById(R.id.delivery_type);

        //colors
        subtotalTV.setTextColor(Color.parseColor(MainActivity.orderTextColor));
        orderdateTV.setTextColor(Color.parseColor(MainActivity.orderTextColor));
        orderNumberTV.setTextColor(Color.parseColor(MainActivity.orderTextColor));
        orderStatus.setTextColor(Color.parseColor(MainActivity.orderTextColor));
        fullNameTV.setTextColor(Color.parseColor(MainActivity.orderTextColor));
        mobileTV.setTextColor(Color.parseColor(MainActivity.orderTextColor));
        phoneTV.setTextColor(Color.parseColor(MainActivity.orderTextColor));
        deliveryModeTV.setTextColor(Color.parseColor(MainActivity.orderTextColor));
        branchTV.setTextColor(Color.parseColor(MainActivity.orderTextColor));


        // Read from the static user, so these show whoever was passed to the most recent
        // newInstance call.
        fullNameTV.setText(mUser.getFullName());
        mobileTV.setText(mUser.getMobile());
        phoneTV.setText(mUser.getPhone());
        orderNumberTV.setText(currentOrder.getOId());
        orderdateTV.setText(currentOrder.getODate());
        // Status codes map as "0" to cancelled, "1" to confirmed and "2" to pending; any other
        // code leaves the layout's default text in orderStatus.
        if (MainActivity.mylang.equals("ar")) {
            switch (currentOrder.getOStatus()) {
                case "0":
                    orderStatus.setText("ملغى");
                    break;
                case "1":
                    orderStatus.setText("مؤكد");
                    break;
                case "2":
                    orderStatus.setText("قيد الإنتظار");
                    break;
            }
        } else {
            switch (currentOrder.getOStatus()) {
                case "0":
                    orderStatus.setText("Cancelled");
                    break;
                case "1":
                    orderStatus.setText("Confirmed");
                    break;
                case "2":
                    orderStatus.setText("Pending");
                    break;
            }
        }
        // English is used only when mylang is exactly "en", so any other language code falls to
        // the Arabic branch. There, a trimmed "delivery" gets the Arabic delivery label and every
        // other method gets the other label.
        if (MainActivity.mylang.equals("en")) {
            deliveryModeTV.setText(currentOrder.getOMethod());
        } else {
            if (currentOrder.getOMethod().trim().equals("delivery"))
                deliveryModeTV.setText("توصيل");
            else
                deliveryModeTV.setText("طلب خروج");
        }
        // Delivery orders fill branchTV with the name of a saved address; all other orders fill it
        // with the pickup branch name.
        if (currentOrder.getOMethod().trim().equals("delivery")) {
            if (MainActivity.mylang.equals("ar"))
                deliveryTypeTV.setText("العنوان :");
            else
                deliveryTypeTV.setText("Address :");
            // This fetches the addresses of the signed-in app user (MainActivity.userId with
            // MainActivity.rid), not of a user stored on the order.
            service.getLocations(Integer.parseInt(MainActivity.userId.toString()), MainActivity.rid).enqueue(new Callback<Addresses>() {
                @Override
                public void onResponse(Call<Addresses> call, Response<Addresses> response) {
                    if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                    Addresses addresses = response.body();
                    ArrayList<me.evvivex.manzo.models.Address> addressList = addresses.getAddresses();
                    for (me.evvivex.manzo.models.Address address : addressList) {
                        // OAddress holds the numeric address id, so "12" selects the address whose
                        // id is 12. If no id matches, branchTV keeps its layout text, and if
                        // several match, the last one wins.
                        if (address.getId() == Integer.parseInt(currentOrder.getOAddress())) {
                            branchTV.setText(address.getName());
                        }
                    }
                }

                @Override
                public void onFailure(Call<Addresses> call, Throwable t) {

                }
            });
        } else {
            if (MainActivity.mylang.equals("ar"))
                deliveryTypeTV.setText("الفرع :");
            else
                deliveryTypeTV.setText("Branch :");

            // Branches are requested with the same userId and rid pair used for addresses.
            service.getBranches(MainActivity.userId, MainActivity.rid).enqueue(new Callback<Branches>() {
                @Override
                public void onResponse(Call<Branches> call, Response<Branches> response) {
                    if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                    Branches branches = response.body();
                    ArrayList<Branch> branchList = branches.getBranches();
                    for (Branch branch : branchList) {
                        // For non-delivery orders, OTake holds the branch id; the Arabic branch
                        // name is shown only when mylang is "ar".
                        if (branch.getId() == Integer.parseInt(currentOrder.getOTake())) {
                            if (MainActivity.mylang.equals("ar"))
                                branchTV.setText(branch.getNameAr());
                            else
                                branchTV.setText(branch.getName());
                        }
                    }
                }

                @Override
                public void onFailure(Call<Branches> call, Throwable t) {
                    Log.e("Failed", String.valueOf(t.getMessage()));
                }
            });
        }
        // OSchedule is trimmed and parsed as an int: 0 shows ASAP, any other number shows
        // Scheduled, and non-numeric text throws NumberFormatException.
        if (Integer.parseInt(currentOrder.getOSchedule().trim()) == 0) {
            if (MainActivity.mylang.equals("ar"))
                deliveryTV.setText("حالاً");
            else
                deliveryTV.setText("ASAP");
        } else {
            if (MainActivity.mylang.equals("ar"))
                deliveryTV.setText("طلب مجدول");
            else
                deliveryTV.setText("Scheduled");
        }
        Double orderTotal = 0.0;
        orderTotal = currentOrder.getOMethod().equals("deliver") ?
                Double.parseDouble(currentOrder.getOTotal()) + deliveryFees
                : Double.parseDouble(currentOrder.getOTotal());
        // Double.toString formats the total, so an order total of "25" is shown as "25.0 AED".
        subtotalTV.setText(orderTotal.toString() + " AED");
        // This comparison is not trimmed, unlike the one that picks address or branch, so only an
        // exact "delivery" shows MainActivity.deliveryCharge; every other value shows "0 AED".
        if (currentOrder.getOMethod().equals("delivery")) {
            deliveryFeesTV.setText(MainActivity.deliveryCharge + " AED");
        } else {
            deliveryFeesTV.setText("0 AED");
        }

        return view;
    }
}
