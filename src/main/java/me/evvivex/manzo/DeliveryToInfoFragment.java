/*
 * Fetches the user's addresses with service.getLocations(MainActivity.userId, MainActivity.rid)
 * and shows them in a ListView through AddressAdapter, with a progress dialog until the call ends.
 * The add button opens AddAddressActivity for a result. When it returns, the fragment is detached
 * and attached again, which rebuilds the view and repeats the fetch. getAddresses does the same
 * fetch without a dialog, writing into the static listView with the static con; onCreateView sets
 * both and onDestroyView clears them.
 */
package me.evvivex.manzo;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import me.evvivex.manzo.adapters.AddressAdapter;
import me.evvivex.manzo.models.Address;
import me.evvivex.manzo.models.Addresses;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lists the user's saved addresses. The static fields let getAddresses refill the list from
 * outside this fragment while its view exists.
 */
public class DeliveryToInfoFragment extends Fragment {

    /**
     * Replaced by a fresh Retrofit service on each onCreateView and on each getAddresses call.
     */
    public static ZWZService service;
    public static ListView listView;
    public static Context con;
    public ProgressDialog progress;


    /**
     * No arguments are stored; onCreateView gathers all of the fragment's state.
     */
    public static DeliveryToInfoFragment newInstance(Context context) {
        DeliveryToInfoFragment f = new DeliveryToInfoFragment();

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile_deliveryto, container, false);

        con = getActivity();
        listView = (ListView) v.findViewById(R.id.addresses_lv);

        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(MainActivity.serverUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        service = restAdapter.create(ZWZService.class);

        // The call is created here but enqueued only after the dialog exists, so both callbacks
        // have a dialog to dismiss.
        Call<Addresses> addressesCall = service.getLocations(MainActivity.userId, MainActivity.rid);

        TextView add = (TextView) v.findViewById(R.id.add_location);
        add.setTextColor(Color.parseColor(MainActivity.buttonsTextColor));
        add.setBackgroundColor(Color.parseColor(MainActivity.buttonsBgColor));

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddAddressActivity.class);
                // Code 111 is the request code that onActivityResult matches to refresh the list.
                startActivityForResult(intent, 111);
            }
        });

        progress = ProgressDialog.show(this.getActivity(), MainActivity.appName, "", true);
        progress.setContentView(R.layout.progress_bar);

        addressesCall.enqueue(new Callback<Addresses>() {
            @Override
            public void onResponse(Call<Addresses> call, Response<Addresses> response) {
                // Once the user has left, the view and its dialog are gone (see onDestroyView).
                if (getActivity() == null) return;
                // A non-2xx status is passed to onFailure, so the dialog still closes and the list
                // stays as it was.
                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                ArrayList<Address> addresses = response.body().getAddresses();

                // This adapter gets the current activity rather than con.
                listView.setAdapter(new AddressAdapter(getActivity(), addresses));

                progress.dismiss();
            }

            @Override
            public void onFailure(Call<Addresses> call, Throwable t) {
                progress.dismiss();
            }
        });

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 111:
                //refresh
                getFragmentManager().beginTransaction().detach(this).attach(this).commit();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog goes with the view, and the statics let go of this view and its activity
        // unless a newer view has taken them.
        progress.dismiss();
        if (con == getActivity()) {
            con = null;
            listView = null;
        }
    }

    /**
     * Shows no dialog. Failures and non-2xx replies end in the empty onFailure, which leaves the
     * list unchanged.
     */
    public static void getAddresses(){
        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(MainActivity.serverUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        service = restAdapter.create(ZWZService.class);
        Call<Addresses> addressesCall = service.getLocations(MainActivity.userId,MainActivity.rid);
        addressesCall.enqueue(new Callback<Addresses>() {
            @Override
            public void onResponse(Call<Addresses> call, Response<Addresses> response) {
                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                ArrayList<Address> addresses = response.body().getAddresses();
                // Logs only the count; an empty list still replaces the adapter.
                Log.e("Address",""+addresses.size());
                try {
                    // Runs after the call returns, against whatever con and listView were stored
                    // last (none once the view is gone). An exception here is only logged.
                    listView.setAdapter(new AddressAdapter(con, addresses));
                } catch (Exception e){
                    Log.e("refresh_addresses",""+e);
                }

            }
            @Override
            public void onFailure(Call<Addresses> call, Throwable t) {

            }
        });
    }

}
