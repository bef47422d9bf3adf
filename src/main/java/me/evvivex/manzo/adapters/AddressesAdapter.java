/*
 * Shows addresses as rows with the name, the full address and the signed-in user's phone, all in
 * MainActivity's address list colour. A check icon marks the row whose id equals
 * OrderActivity.addressId. No click handlers are attached here, and the icon only reflects the
 * selection at bind time. After OrderActivity.addressId changes, the adapter must be notified
 * before the mark moves.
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

import me.evvivex.manzo.IconTextView;
import me.evvivex.manzo.MainActivity;
import me.evvivex.manzo.MyProfileActivity;
import me.evvivex.manzo.OrderActivity;
import me.evvivex.manzo.R;
import me.evvivex.manzo.models.Address;

public class AddressesAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Replaced by the constructor's list; items are cast to Address when read through getItem.
     */
    ArrayList<Address> myList = new ArrayList<>();

    public AddressesAdapter(Context context, ArrayList myList) {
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

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder;
        // Rows are recycled through the holder kept in the view tag, so the views are looked up
        // once per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.address_item, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }
        Address currentAddress = getItem(position);
        mViewHolder.addressName.setText(currentAddress.getName());
        mViewHolder.addressFull.setText(currentAddress.getFull());
        // The phone shown is MainActivity.userPhone, the same on every row, not a value of the
        // Address.
        mViewHolder.addressPhone.setText(MainActivity.userPhone);
        mViewHolder.addressName.setTextColor(Color.parseColor(MainActivity.addressListColor));
        mViewHolder.addressFull.setTextColor(Color.parseColor(MainActivity.addressListColor));
        mViewHolder.addressPhone.setTextColor(Color.parseColor(MainActivity.addressListColor));
        mViewHolder.editAddressIco.setTextColor(Color.parseColor(MainActivity.addressSelectedCheckIconColor));
        // Both branches are needed because rows are recycled; otherwise a reused row would keep
        // the icon state of the address it showed before. INVISIBLE, unlike GONE, keeps the icon's
        // space, so the texts stay aligned across rows.
        if (OrderActivity.addressId != currentAddress.getId()) {
            mViewHolder.editAddressIco.setVisibility(View.INVISIBLE);
        } else {
            mViewHolder.editAddressIco.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Passes the address to MyProfileActivity only when that is the host; otherwise it does
     * nothing.
     */
    private void goToEdit(Address mAddress) {
        if (context == null) return;
        if (context instanceof MyProfileActivity) {
            ((MyProfileActivity) context).goToEditAddress(mAddress);
        }
    }

    private class MyViewHolder {
        TextView addressName;
        TextView addressFull;
        TextView addressPhone;
        IconTextView editAddressIco;

        public MyViewHolder(View item) {
            addressName = (TextView) item.findViewById(R.id.addressName);
            addressFull = (TextView) item.findViewById(R.id.addressFull);
            addressPhone = (TextView) item.findViewById(R.id.addressPhone);
            editAddressIco = (IconTextView) item.findViewById(R.id.edit_address_ico);
        }
    }
}
