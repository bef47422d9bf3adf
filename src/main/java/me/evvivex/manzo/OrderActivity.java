package me.evvivex.manzo;

import android.app.Activity;
import android.widget.ListView;

import java.util.ArrayList;

import me.evvivex.manzo.models.Address;

public class OrderActivity extends Activity {

    public static ArrayList<Address> addressArrayList = new ArrayList<>();
    public static int addressId = 0;
    public static String method = "";
    public static int changeval = 0;
    public static ListView listView;

    public static void updateAddress() {
    }

    public static void justifyListViewHeightBasedOnChildren(ListView listView) {
    }

    public void updateTotal() {
    }

    public void updateCart() {
    }
}
