/*
 * Lists server notifications. onCreate shows a progress dialog, builds the Retrofit service and
 * requests the notifications with the activity itself as the callback. On success the returned
 * list feeds a NotAdapter for the ListView, and any failure, a non-2xx reply included, just closes
 * the dialog. Every field is static, so each onCreate and callback overwrites values shared by all
 * instances.
 */
package me.evvivex.manzo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import me.evvivex.manzo.adapters.NotAdapter;
import me.evvivex.manzo.models.MyNotification;
import me.evvivex.manzo.models.Notifications;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NotificationsActivity extends Activity implements Callback<Notifications> {

    public static ZWZService service;
    public static Notifications notifications;
    public static Context context;
    public static ListView listView;
    public static ProgressDialog progress;
    public static ArrayList<MyNotification> notificationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        // Stores the application context, which lives as long as the app, in the static field.
        context = this.getApplicationContext();

        new ProgressDialog(context);
        progress = ProgressDialog.show(NotificationsActivity.this, MainActivity.appName, "", true);
        progress.setContentView(R.layout.progress_bar);

        IconTextView localiconback = (IconTextView) findViewById(R.id.back);
        localiconback.setTextColor(Color.parseColor(MainActivity.iconsColor));


        localiconback.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                onBackPressed();
            }
        });

        RelativeLayout headerfrag = (RelativeLayout) findViewById(R.id.header);
        // Changing header background color
        headerfrag.setBackgroundColor(Color.parseColor(MainActivity.mainColor));
        TextView lblheadertitle = (TextView) findViewById(R.id.lblheadertitle);
        // Changing header title color
        lblheadertitle.setTextColor(Color.parseColor(MainActivity.headerTitleColor));
        listView = (ListView) findViewById(R.id.notList);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MainActivity.serverUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        service = retrofit.create(ZWZService.class);
        // Passing this works because the activity implements Callback; the reply arrives on the
        // main thread in onResponse or onFailure below.
        service.getNotifications().enqueue(this);
    }

    @Override
    public void onResponse(Call<Notifications> call, Response<Notifications> response) {
        // A non-2xx status becomes an IOException naming the code and is handled by onFailure,
        // which only closes the dialog.
        if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
        progress.dismiss();
        notifications = response.body();
        // The adapter and notificationList end up sharing this one list object, so a change made
        // through either is seen by both.
        ArrayList<MyNotification> list = notifications.getNotifications();
        notificationList = new ArrayList<>();
        // notificationList ends up holding the same list that feeds the adapter.
        notificationList = notifications.getNotifications();
        Log.e("Notifications" , notificationList.size() + "");
        NotAdapter adapter = new NotAdapter(this, list);
        listView.setAdapter(adapter);

    }

    /**
     * A failure only closes the progress dialog; nothing is logged or shown.
     */
    @Override
    public void onFailure(Call<Notifications> call, Throwable t) {
        progress.dismiss();
    }

}
