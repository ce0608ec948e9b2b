// Stand-in for the Places SDK's autocomplete screen (play-services-places, not served): a search
// box whose text is looked up with Android's Geocoder; tapping a result returns its address line
// and position to PlaceAutocomplete.getPlace. Without a Geocoder it returns RESULT_ERROR.
// Needs <activity android:name="com.google.android.gms.location.places.ui.PlaceSearchActivity" />.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each edit stores the trimmed text as the latest query. Under two characters the list empties at
 * once; otherwise a new thread asks Geocoder for up to five matches and treats a failure as none.
 * The UI thread shows the matches only if no later text has replaced that query. Addresses lacking
 * either coordinate are left out, so results and the adapter stay index-aligned for the tap
 * handler.
 */
public class PlaceSearchActivity extends Activity {

    private final List<Address> results = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private volatile String latestQuery = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Geocoder.isPresent()) {
            setResult(PlaceAutocomplete.RESULT_ERROR, new Intent().putExtra(PlaceAutocomplete.EXTRA_ERROR, "No geocoder on this device"));
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(this);
        search.setHint("Search");
        search.setSingleLine(true);
        root.addView(search);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                lookUp(s.toString().trim());
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Address address = results.get(position);
                setResult(RESULT_OK, new Intent()
                        .putExtra(PlaceAutocomplete.EXTRA_NAME, describe(address))
                        .putExtra(PlaceAutocomplete.EXTRA_LAT, address.getLatitude())
                        .putExtra(PlaceAutocomplete.EXTRA_LNG, address.getLongitude()));
                finish();
            }
        });
    }

    private static String describe(Address address) {
        return address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getFeatureName();
    }

    /** Geocoder blocks, so it runs on a worker thread; only the answer to the latest text is shown. */
    private void lookUp(final String query) {
        latestQuery = query;
        if (query.length() < 2) {
            show(new ArrayList<Address>());
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Address> found;
                try {
                    found = new Geocoder(PlaceSearchActivity.this).getFromLocationName(query, 5);
                } catch (Exception e) {
                    found = null;
                }
                final List<Address> addresses = found != null ? found : new ArrayList<Address>();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (query.equals(latestQuery)) {
                            show(addresses);
                        }
                    }
                });
            }
        }).start();
    }

    private void show(List<Address> addresses) {
        results.clear();
        adapter.clear();
        for (Address address : addresses) {
            if (address.hasLatitude() && address.hasLongitude()) {
                results.add(address);
                adapter.add(describe(address));
            }
        }
    }
}
