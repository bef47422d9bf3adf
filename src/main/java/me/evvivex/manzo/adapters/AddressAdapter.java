/*
 * Lists saved addresses, one row each with the address name and an edit icon and a delete icon,
 * coloured from colour strings held in MainActivity. Edit passes the row's Address to the hosting
 * MyProfileActivity. Delete sends the address id to the server through Retrofit. On a "success"
 * reply it removes the address from the list and redraws the rows. The constructor keeps the list
 * it is given rather than a copy, so that removal also changes the caller's list.
 */
package me.evvivex.manzo.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import me.evvivex.manzo.IconTextView;
import me.evvivex.manzo.MainActivity;
import me.evvivex.manzo.MyProfileActivity;
import me.evvivex.manzo.R;
import me.evvivex.manzo.ZWZService;
import me.evvivex.manzo.models.Address;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AddressAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Replaced by the constructor's list. Items are cast to Address when read through getItem, so
     * a list holding other types fails when a row is drawn.
     */
    ArrayList<Address> myList = new ArrayList<>();

    public AddressAdapter(Context context, ArrayList myList) {
        this.myList = myList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Address getItem(int position) {
        return myList.get(position);
    }

    /**
     * Every row reports id 0, so rows are told apart only by position.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder;
        // A null convertView means a new row is inflated and its holder is kept in the tag. A
        // recycled row reuses that holder, so the view lookups run once per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.deliver_to_address_list_item, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }
        Address currentAddress = getItem(position);
        String addressString = currentAddress.getName();
        // Color.parseColor throws IllegalArgumentException on a string that is not a colour. These
        // MainActivity colour fields must hold values such as "#RRGGBB" before any row is drawn.
        mViewHolder.addressTV.setTextColor(Color.parseColor(MainActivity.addressListColor));
        mViewHolder.addressTV.setText(addressString);
        mViewHolder.deleteAddressIco.setTextColor(Color.parseColor(MainActivity.deleteAddressIcnProfile));
        mViewHolder.editAddressIco.setTextColor(Color.parseColor(MainActivity.editAddressIcnProfile));
        // Listeners are set on every bind and replace any left on a recycled row, so a tap always
        // acts on the address bound last.
        mViewHolder.editAddressIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToEdit(currentAddress);
            }
        });
        mViewHolder.deleteAddressIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Retrofit client is built on each tap, with MainActivity.serverUrl as base.
                // The reply is kept as a raw ResponseBody rather than converted by Gson.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(MainActivity.serverUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                ZWZService service = retrofit.create(ZWZService.class);
                Call<ResponseBody> call = service
                        .deleteAddress(currentAddress.getId());

                // enqueue sends the request off the main thread, and Retrofit on Android delivers
                // the callbacks on the main thread. This is why the callbacks can change the list
                // and show toasts.
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The server answers in plain text. "success" removes this row's address
                        // and shows the localised message poplang[34]. A reply containing
                        // "errortime" means the address is tied to an order in progress, shown in
                        // Arabic when mylang is "ar" and in English otherwise. Any other reply, or
                        // an error status, leaves the row and shows nothing.
                        try {
                            // A non-2xx status becomes "error", which matches neither branch.
                            // Reading the body can throw IOException, which is caught below.
                            String str = response.isSuccessful() ? response.body().string() : "error";
                            if (str.equals("success")) {
                                // Removes by object rather than by position, because rows may have
                                // shifted between the bind and the reply.
                                myList.remove(currentAddress);
                                notifyDataSetChanged();
                                Toast.makeText(context, MainActivity.poplang[34], Toast.LENGTH_LONG).show();
                            } else if (str.contains("errortime")) {
                                if (MainActivity.mylang.equals("ar"))
                                    Toast.makeText(context, "هذا العنوان مرتبط بطلب قيد التحضير. لتعديل العنوان، اتصل بنا", Toast.LENGTH_LONG).show();
                                else
                                    Toast.makeText(context, "This address is connected to an order in process; for changes, contact us.", Toast.LENGTH_LONG).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network failures are only logged; the row stays and no message is shown.
                        Log.e("FAILED", "" + t);
                    }
                });
            }
        });
        return convertView;
    }

    /**
     * Acts only when the host context is a MyProfileActivity; in any other host the edit icon does
     * nothing.
     */
    private void goToEdit(Address mAddress) {
        if (context == null) return;
        if (context instanceof MyProfileActivity) {
            ((MyProfileActivity) context).goToEditAddress(mAddress);
        }
    }

    private class MyViewHolder {
        TextView addressTV;
        IconTextView editAddressIco;
        IconTextView deleteAddressIco;

        public MyViewHolder(View item) {
            addressTV = (TextView) item.findViewById(R.id.address_tv);
            editAddressIco = (IconTextView) item.findViewById(R.id.edit_address_ico);
            deleteAddressIco = (IconTextView) item.findViewById(R.id.delete_address_ico);
        }
    }
}
