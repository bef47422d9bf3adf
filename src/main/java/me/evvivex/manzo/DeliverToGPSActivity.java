/*
 * Lets the user take the device's current position as a delivery address, along with building,
 * floor and apartment fields. onStart connects a GoogleApiClient, and onConnected asks the
 * settings API whether a high-accuracy request can run. onResult then either starts the settings
 * dialog, asks for location permissions or calls getPhoneLocation. The first fix to reach
 * onLocationChanged stops updates, stores lat and lng in static strings and moves the map once
 * onMapReady has supplied it. The tick button copies the three fields into static strings and
 * waits until a fix exists. It then marks the method "gps" on the order activities, calls
 * OrderActivity.updateAddress and closes.
 */
package me.evvivex.manzo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

public class DeliverToGPSActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks, ResultCallback<LocationSettingsResult>,LocationListener,OnMapReadyCallback {


    GoogleApiClient mGoogleApiClient;
    /**
     * Set by createLocationRequest during onConnected. getPhoneLocation reuses it, so that method
     * must not run before onConnected has.
     */
    LocationRequest mLocationRequest;
    public static final Integer MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = Integer.valueOf(555);
    private static final long MIN_TIME = 400;
    private static final float MIN_DISTANCE = 1000;

    /**
     * Static, so the fix and the address parts keep their values after finish and can be read
     * without an instance. onCreate resets only lat and lng.
     */
    public static String lat, lng,bldg,flr,apart;
    LatLng myPosition;
    GoogleMap googleMap;
    TextView building,floor,apt;

    LocationManager locationManager;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears any fix left from an earlier visit, so the tick button waits for a new one.
        lat = "";
        lng = "";


        setContentView(R.layout.activity_deliver_gps);

        IconTextView back = (IconTextView) findViewById(R.id.back);
        back.setTextColor(Color.parseColor(MainActivity.iconsColor));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (mGoogleApiClient == null) {
            // The connection is not started here; onStart, which runs after onCreate, connects it.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        } else {
            mGoogleApiClient.connect();
        }



        building = (TextView)findViewById(R.id.building_edit_text);
        floor = (TextView)findViewById(R.id.floor_edit_text);
        apt = (TextView)findViewById(R.id.apt_edit_text);

        building.setTextColor(Color.parseColor(MainActivity.blackColor));
        floor.setTextColor(Color.parseColor(MainActivity.blackColor));
        apt.setTextColor(Color.parseColor(MainActivity.blackColor));


        RelativeLayout layout = (RelativeLayout)findViewById(R.id.header);
        layout.setBackgroundColor(Color.parseColor(MainActivity.mainColor));

        TextView header_title = (TextView)findViewById(R.id.lblheadertitle);
        header_title.setTextColor(Color.parseColor(MainActivity.headerTitleColor));


        IconTextView check = (IconTextView) findViewById(R.id.header_tick);
        check.setTextColor(Color.parseColor(MainActivity.iconsColor));
        check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The trimmed texts are stored before the check, so the statics change even when
                // the check rejects. The empty check reads the untrimmed text, so a field of only
                // spaces passes it while its stored value is empty.
                bldg=building.getText().toString().trim();
                flr=floor.getText().toString().trim();
                apart=apt.getText().toString().trim();

                if(building.getText().toString().isEmpty() || floor.getText().toString().isEmpty() || apt.getText().toString().isEmpty()){
                    Toast.makeText(DeliverToGPSActivity.this, MainActivity.poplang[20], Toast.LENGTH_LONG).show();
                    return;
                }
                // Both coordinates need at least four characters, and both stay "" until
                // onLocationChanged runs. For example, a fix of 25.2048 gives "25.2048" (7 chars)
                // and passes, while "0.0" (3 chars) gets the wait toast.
                if(lat.length()<4||lng.length()<4||lat.equals("")||lng.equals("")) {
                    Toast.makeText(DeliverToGPSActivity.this, "Please wait for location", Toast.LENGTH_LONG).show();
                    return;
                }
                OrderAddressActivity.method = "gps";
                OrderActivity.method = "gps";
                OrderActivity.updateAddress();
                finish();

            }
        });



        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The map is delivered asynchronously and may not be ready yet
        if (googleMap != null) {
            googleMap.setMyLocationEnabled(true);
        }

    }

    @Override
    public void onMapReady(GoogleMap map) {
        // googleMap stays null until this callback runs; onLocationChanged animates its camera
        // only once it is set.
        googleMap = map;
        // Either permission alone is enough to turn on the my-location layer.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Connection failures are ignored: no fix arrives, lat stays empty and the tick button keeps
     * showing the wait toast.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult){
    }

    @SuppressLint("RestrictedApi")
    protected LocationRequest createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.e("Connection","GOOGLE API Connected");

        // The settings check runs against the same request that is later passed to
        // requestLocationUpdates, and its answer arrives in onResult.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(createLocationRequest());
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(this);



    }
    protected void getPhoneLocation()
    {
        // Returns with only a log when neither permission is held; either one is enough to
        // continue.
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))
        {
            Log.e("getPhoneLocation","Needs Permission");
            return;
        }
        Log.e("getPhoneLocation", "LocationServices.FusedLocationApi.requestLocationUpdates");
        // Fixes arrive in onLocationChanged, which removes this listener after the first one.
        LocationServices.FusedLocationApi.requestLocationUpdates(this.mGoogleApiClient, this.mLocationRequest, this);
    }


    @Override
    public void onConnectionSuspended(int i) {
        Log.e("Connection","GOOGLE API Suspended");
    }

    @Override
    protected void onStart() {
        // Connects on every start and disconnects on every stop, so each return to the foreground
        // runs onConnected and the settings check again.
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        Status status = locationSettingsResult.getStatus();
        Log.e("onResult", "Result: " + status.getStatusCode());

        // Any other status code is only logged.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.e("Means", "SETTINGS_CHANGE_UNAVAILABLE");
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Log.e("Means", "RESOLUTION_REQUIRED");
                try {
                    // Shows the system dialog for changing location settings, and its result comes
                    // back to onActivityResult with code 111, where the default branch handles it.
                    // A failed send is ignored.
                    status.startResolutionForResult(DeliverToGPSActivity.this, 111);
                } catch (IntentSender.SendIntentException e) {
                }
                break;
            case LocationSettingsStatusCodes.SUCCESS:
                Log.e("Means", "SUCCESS");
                // Unlike getPhoneLocation, this branch needs both permissions. If either is
                // missing, it asks for both with code 222 and onRequestPermissionsResult carries
                // on from there.
                if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    Log.e("Means", "Get Location");
                    getPhoneLocation();
                } else {
                    Log.e("Means", "Needs Permission");
                    ActivityCompat.requestPermissions(DeliverToGPSActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 222);
                    return;
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        Log.e("Activity","Result");
        // Code 333 closes this screen on RESULT_OK. Every other code, including the 111 settings
        // result whatever its resultCode, retries the fix or asks for permissions.
        switch(requestCode){
            case 333:
                if(resultCode==RESULT_OK){
                    finish();
                }
            break;
            default:
                if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
                {
                    getPhoneLocation();
                }
                else
                {
                    ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 222);
                }

            break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 222:
                // Any non-empty answer calls getPhoneLocation, which checks permissions again and
                // stops if none was granted. An empty answer, as when the request is interrupted,
                // does nothing.
                if (grantResults.length != 0) {
                    this.getPhoneLocation();
                    break;
                }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Removing the listener first keeps only the first fix, so later movement does not change
        // lat or lng.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        // Double.toString gives strings such as "25.2048", which the tick button's length check
        // accepts.
        lat=Double.toString(location.getLatitude());
        lng=Double.toString(location.getLongitude());
        Log.e("Location",lat+" "+lng);


        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Centres the map on the fix at zoom level 10, once the map has arrived.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 10);
        if (googleMap != null) googleMap.animateCamera(update);

    }

}
