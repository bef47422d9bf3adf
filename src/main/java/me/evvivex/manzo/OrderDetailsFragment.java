/*
 * Lists the signed-in user's orders. Each onCreateView builds a Retrofit service and shows a modal
 * progress dialog. It then requests the orders for MainActivity.userId and fills the list with
 * them through OrdersAdapter. The dialog is dismissed on success and in onFailure, which also
 * receives non-2xx replies, so it does not stay on screen when a request fails.
 */
package me.evvivex.manzo;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;

import me.evvivex.manzo.adapters.OrdersAdapter;
import me.evvivex.manzo.models.Order;
import me.evvivex.manzo.models.Orders;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OrderDetailsFragment extends Fragment {
    ZWZService service;
    ProgressDialog progress;
    ListView listView;
    /**
     * The context argument is neither stored nor passed on; the fragment uses getActivity()
     * instead.
     */
    public static OrderDetailsFragment newInstance(Context context) {
        OrderDetailsFragment orderDetailsFragment  = new OrderDetailsFragment();
        return orderDetailsFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_orderdetails, container, false);
        listView = (ListView) view.findViewById(R.id.orders_lv);
        service = new Retrofit.Builder()
                .baseUrl(MainActivity.serverUrl)
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(ZWZService.class);
        // The dialog is shown as indeterminate with an empty message, and setContentView then
        // replaces its content with the custom progress_bar layout.
        progress = ProgressDialog.show(getActivity(), MainActivity.appName, "", true);
        progress.setContentView(R.layout.progress_bar);
        service.getUserOrders(MainActivity.userId).enqueue(new Callback<Orders>() {
            @Override
            public void onResponse(Call<Orders> call, Response<Orders> response) {
                // Routing a non-2xx reply into onFailure is what dismisses the dialog on HTTP
                // errors.
                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                Log.e("HERE",response.body().toString());
                Orders orders = response.body();
                // Unlike the detail screen, there is no empty check here; an empty order list
                // gives an adapter with no rows.
                ArrayList<Order> orderList = orders.getOrders();
                OrdersAdapter ordersAdapter = new OrdersAdapter(getActivity(), orderList);
                listView.setAdapter(ordersAdapter);
                progress.dismiss();
            }

            @Override
            public void onFailure(Call<Orders> call, Throwable t) {
                progress.dismiss();
            }
        });
        return view;
    }
}
