/*
 * Lists the user's past transactions fetched from the server, each with a currency symbol taken
 * from a bundled currency table. onCreate loads the table first, then issues a GET. For each
 * returned transaction it looks up the upper-cased country, copies the entry's symbol into a
 * "currencysymbol" field when the entry's id matches, and hands the resulting array to
 * TransactionAdapter. An empty list shows a no-transactions message instead.
 */
package com.braveza.Activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braveza.Adapter.TransactionAdapter;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.Buddy.ReadFiles;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the user's transaction history, each row tagged with a currency symbol from the bundled
 * table.
 */
public class TransactionHistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_history);

        TextView title = (TextView) findViewById(R.id.title_label);
        title.setTypeface(BuddyUtils.Avenir_Medium(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Letter spacing exists only from API 21, so older devices keep the default spacing.
            title.setLetterSpacing(.2f);
        }

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.history_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(TransactionHistoryActivity.this));
        final RelativeLayout errorLayout = (RelativeLayout) findViewById(R.id.error_layout);
        // The error layout stays hidden until a response proves there are no transactions.
        errorLayout.setVisibility(View.INVISIBLE);
        // Loaded before the request so the callback can read it.
        final JSONObject currencyResultsObj = getCurrencyFromCountry();
        PostHelper.getMethodWithHeader(TransactionHistoryActivity.this, URLUtils.GET_ALL_TRANSACTION, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    JSONArray allTransactions = response.optJSONArray("all_transactions");
                    if (allTransactions != null) {
                        try {
                            JSONArray transactions = new JSONArray();
                            for (int i = 0; i < allTransactions.length(); i++) {
                                JSONObject transaction = allTransactions.optJSONObject(i);
                                String country = transaction.optString("country");
                                // The lookup key is the upper-cased country, so "us" finds
                                // results["US"]. When its id equals "US", that entry's
                                // currencySymbol is stored on the transaction. When no entry
                                // exists, the break leaves the transaction without a symbol.
                                for (int j = 0; j < currencyResultsObj.length(); j++) {
                                    JSONObject countryDetails = currencyResultsObj.optJSONObject(transaction.optString("country").toUpperCase());
                                    if (countryDetails == null) {
                                        break;
                                    }
                                    String countryCode = countryDetails.optString("id").toUpperCase();
                                    if (country.toUpperCase().equalsIgnoreCase(countryCode)) {
                                        transaction.put("currencysymbol", countryDetails.optString("currencySymbol"));
                                        break;
                                    }
                                }
                                // Every transaction is kept, with or without a symbol, so the list
                                // length matches the server array.
                                transactions.put(transaction);
                            }
                            // An empty server array shows the error image and the no-transactions
                            // text.
                            if (transactions.length() > 0) {
                                errorLayout.setVisibility(View.INVISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);
                                TransactionAdapter adp = new TransactionAdapter(TransactionHistoryActivity.this, transactions);
                                recyclerView.setAdapter(adp);
                            } else {
                                errorLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.INVISIBLE);
                                ImageView errorImage = (ImageView) errorLayout.findViewById(R.id.error_image);
                                TextView errorText = (TextView) errorLayout.findViewById(R.id.error_text);
                                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_error_outline));
                                errorText.setText(getResources().getString(R.string.no_transactions));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the raw currency file and returns its "results" object, or null if reading or parsing
     * fails or "results" isn't an object.
     */
    public JSONObject getCurrencyFromCountry() {
        JSONObject resultsObj = null;
        try {
            String currencyByCode = ReadFiles.readRawFileAsString(TransactionHistoryActivity.this, R.raw.currencysymbol);
            JSONObject currencyObj = new JSONObject(currencyByCode);
            resultsObj = currencyObj.optJSONObject("results");
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return resultsObj;
    }
}
