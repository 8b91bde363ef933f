package services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Looks up the address for a Location and replies through a ResultReceiver with code 0 on success
 * and 1 on failure.
 */
public class FetchAddressIntentService extends IntentService {

    //This class is use to get address from latLng.
    private ResultReceiver mReceiver;
    private static final String TAG = "FetchAddressIS";

    /**
     * This constructor is required, and calls the super IntentService(String)
     * constructor with the name for a worker thread.
     */
    public FetchAddressIntentService() {
        super(TAG);
    }

    /**
     * This method is invoked on the worker thread with a request to process.
     * Only one Intent is processed at a time, but the processing happens on a
     * worker thread that runs independently from other application logic.
     * So, if this code takes a long time, it will hold up other requests to
     * the same IntentService, but it will not hold up anything else.
     * When all requests have been handled, the IntentService stops itself,
     * so you should not call {@link #stopSelf}.
     *
     * @param intent The value passed to {@link
     *               Context#startService(Intent)}.
     *               This may be null if the service is being restarted after
     *               its process has gone away; see
     *               {@link Service#onStartCommand}
     *               for details.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String errorMessage = "";

        // Callers must put the receiver and location under these exact key strings.
        mReceiver = intent.getParcelableExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER");
        // Without a receiver no result can be reported, so the request just ends.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        Location location = intent.getParcelableExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA");

        if (location == null) {
            errorMessage = ("no_location_data_provided");
            Log.wtf(TAG, errorMessage);
            deliverResultToReceiver(1, errorMessage);
            return;
        }

        // Address text comes back in the device's default locale.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        List<Address> addresses = null;

        try {
            // At most one result is asked for, and only the first entry is read below.
            addresses = geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    // In this sample, get just a single address.
                    1);
        } catch (IOException ioException) {
            // Catch network or other I/O problems.
            errorMessage = ("service_not_available");
            Log.e(TAG, errorMessage, ioException);
        } catch (IllegalArgumentException illegalArgumentException) {
            // Catch invalid latitude or longitude values.
            errorMessage = ("invalid_lat_long_used");
            Log.e(TAG, errorMessage + ". " + "Latitude = " + location.getLatitude() + ", Longitude = " +
                    location.getLongitude(), illegalArgumentException);
        }
        
        // A message set by a catch block is kept. "no_address_found" is used only when the lookup
        // returned nothing without throwing. These messages are key strings, not display text.
        if (addresses == null || addresses.size() == 0) {
            if (errorMessage.isEmpty()) {
                errorMessage = ("no_address_found");
                Log.e(TAG, errorMessage);
            }
            deliverResultToReceiver(1, errorMessage);
        } else {
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();

            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }
            deliverResultToReceiver(0,
                    TextUtils.join(System.getProperty("line.separator"), addressFragments),
                    address.getPostalCode(), address.getAdminArea(),
                    address.getLocality(), address.getSubAdminArea(), address.getCountryCode(), address);
        }
    }

    /**
     * Sends a resultCode and message to the receiver.
     */
    private void deliverResultToReceiver(int resultCode, String maxAddress, String postalCode, String
            adminArea, String cityName, String subCityName, String countryCode, Address myaddress) {

        // Any of these fields may be null when the geocoder does not know it.
        Bundle bundle = new Bundle();
        bundle.putString("com.google.android.gms.location.sample.locationaddress.RESULT_MAX_ADDRESS_KEY", maxAddress);
        bundle.putString("com.google.android.gms.location.sample.locationaddress.RESULT_PIN_KEY", postalCode);
        bundle.putString("com.google.android.gms.location.sample.locationaddress.RESULT_ADMIN_AREA_KEY", adminArea);
        bundle.putString("com.google.android.gms.location.sample.locationaddress.RESULT_CITY_KEY", cityName);
        bundle.putString("com.google.android.gms.location.sample.locationaddress.RESULT_SUB_CITY_KEY", subCityName);
        bundle.putString("com.google.android.gms.location.sample.locationaddress.RESULT_COUNTRY_CODE_KEY", countryCode);
        bundle.putParcelable("address", myaddress);
        mReceiver.send(resultCode, bundle);
    }

    private void deliverResultToReceiver(int resultCode, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("com.google.android.gms.location.sample.locationaddress.RESULT_MESSAGE_KEY", message);
        // The failure bundle holds only the message key, so receivers must branch on resultCode
        // before reading fields.
        mReceiver.send(resultCode, bundle);
    }
}
