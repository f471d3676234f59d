/*
 * Splash screen: it shows a layout, asks the GPS provider for updates, and runs a background task
 * that fetches an XML document from the app_domain string resource. The text of the document's
 * first app_domain element is stored in SkypeSearchFragment.appDomain. When the task ends, whether
 * it succeeded or failed, it writes a preference, finishes the splash and starts ItemListActivity.
 * Location fixes are reverse-geocoded into RegistrationActivity's static country and city fields.
 * Updates stop after the first fix that yields an address, or in onDestroy.
 */
package com.lannovio.IndianGirlsDating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.google.analytics.tracking.android.EasyTracker;
import com.lannovio.IndianGirlsDating.fragments.SkypeSearchFragment;

import java.io.IOException;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MyActivity extends Activity implements LocationListener{

    /**
     * Together with the distance limit below, this means an update arrives at most once per second
     * and only after a move of 10 metres.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000; // in ms
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // in meters

    private LocationManager locationManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // get location GPS
        locationManager = (LocationManager) getApplicationContext().
                                                getSystemService(Context.LOCATION_SERVICE);
        // The registered listener is the mLocationListener field, not this activity, so the
        // activity's own empty LocationListener methods are never called by this registration.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                            MIN_TIME_BW_UPDATES,
                                            MIN_DISTANCE_CHANGE_FOR_UPDATES, mLocationListener);


        // The task and the GPS listener race independently. If the task finishes first, onDestroy
        // removes the updates and the country and city may remain unset.
        new SleepFlashView().execute();
    }

    @Override
    public void onStart() {
        super.onStart();
        //register GA
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onDestroy() {
        // A fix that has not come while the splash was shown is no longer waited for.
        locationManager.removeUpdates(mLocationListener);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * getPreferences uses a file private to this activity, and commit writes synchronously before
     * startActivity runs.
     */
    private void saveUserId(){
        SharedPreferences data = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString("user","");
        editor.commit();
    }

    /**
     * The field is initialised when the object is constructed, so it already exists when onCreate
     * passes it to requestLocationUpdates.
     */
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {

            Geocoder gcd = new Geocoder(MyActivity.this);
            List<Address> addr = null;
            try {
                // At most one address is requested. An IOException, for example with no network,
                // leaves addr null, and the guard below then skips it.
                addr = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                Log.d("GPS", addr.toString());
            } catch (IOException e) {
                Log.d("GPS", "Error"+e.getMessage());
                e.printStackTrace();
            }
            if (addr != null && addr.size() > 0) {

                RegistrationActivity.my_country = addr.get(0).getCountryName();
                RegistrationActivity.my_city = addr.get(0).getLocality();

                Log.d("GPS", "country = " + addr.get(0).getCountryName()
                        + " city = " + addr.get(0).getLocality());
                // Updates are removed only after a usable address, so a failed or empty geocode
                // keeps listening for the next fix.
                locationManager.removeUpdates(mLocationListener);
            }

        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * Loads the app domain from the remote XML, then opens the item list.
     */
    class SleepFlashView extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                URL url = new URL(getString(R.string.app_domain));
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                try {
                    // DOCTYPE declarations are refused when the parser supports this feature; if
                    // it does not, the exception is swallowed and parsing continues without the
                    // restriction.
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    // parser does not support this feature
                }
                DocumentBuilder db = dbf.newDocumentBuilder();
                // This blocking network read runs on the task's background thread.
                Document document = db.parse(new InputSource(url.openStream()));
                NodeList nodeList = document.getDocumentElement()
                                        .getElementsByTagName("app_domain");

                // Only the first app_domain element is used; if none exists, appDomain keeps its
                // previous value.
                if (nodeList.getLength() > 0) {
                    SkypeSearchFragment.appDomain = nodeList.item(0).getTextContent();
                    Log.d("API", "MyActivity"+SkypeSearchFragment.appDomain);
                }
                Thread.sleep(1);
            } catch (Exception e) {

            } catch (Throwable t) {

            }
            // Every exception and throwable is swallowed above, so onPostExecute always runs and
            // the splash always advances.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // finish only schedules the activity's removal, so the startActivity call after it
            // still runs. Finishing first keeps the splash out of the back stack.
            saveUserId();
                MyActivity.this.finish();
                startActivity(new Intent(MyActivity.this, ItemListActivity.class));
        }
    }
}
