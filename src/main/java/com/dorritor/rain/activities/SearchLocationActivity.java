/*
 * Runs the place search screen: each text change goes into searchSubject, and after a 300 ms pause
 * SearchQueryConsumer receives the latest text on the main thread. Online searches go through
 * GeocodeRequest with the keyword as tag; onRequestSucceeded and onRequestFailed both hand a
 * possibly empty list to SearchEmptyResultListener, and either one cancels the 15-second timeout
 * runnable. names mirrors addresses row by row, and onItemClick saves the chosen Address to the
 * stored list unless an entry with the same formatted address exists, then finishes with it.
 */
package com.dorritor.rain.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dorritor.rain.R;
import com.dorritor.rain.database.ApplicationModules;
import com.dorritor.rain.database.Preference;
import com.dorritor.rain.models.Location.Address;
import com.dorritor.rain.models.Location.ResultSearch;
import com.dorritor.rain.network.ApiUrls;
import com.dorritor.rain.network.GeocodeRequest;
import com.dorritor.rain.network.RequestType;
import com.google.gson.Gson;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * Typing suggests famous cities (searchLocal, after a short pause); the search key, submit, or no
 * local match searches online. Picking a result saves it to the address list and returns it
 * (RESULT_OK with KEY_FORMATTED_ADDRESS).
 */
public class SearchLocationActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    View rootLayout;
    boolean isKeyboardShowing;
    EditText searchInput;
    View suggestionView;
    View progressView;
    /**
     * Keyword of the latest online request; searchOnline skips a request for the same text, and
     * the value is not reset when the response arrives.
     */
    String searchingKeyword = "";
    String currentKeyword = "";
    boolean isSearching;
    /**
     * Row i shows addresses.get(i) through names, so onItemClick indexes this list by the clicked
     * position; change it only together with a call to updateResults.
     */
    final List<Address> addresses = new ArrayList<>();
    final PublishSubject<String> searchSubject = PublishSubject.create();
    private final ArrayList<String> names = new ArrayList<>();
    private ArrayAdapter<String> resultAdapter;
    /**
     * Bound to the main looper, so the timeout and the debounced queries run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutRunnable = new SearchTimeoutRunnable(this);
    private Disposable subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        rootLayout = findViewById(R.id.ll_search_root);
        searchInput = findViewById(R.id.et_search);
        suggestionView = findViewById(R.id.tv_search_suggestion);
        progressView = findViewById(R.id.pb_search);
        ListView resultList = findViewById(R.id.lv_search_results);
        resultAdapter = new ArrayAdapter<>(this, R.layout.row_search_result, names);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(this);

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this));
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        findViewById(R.id.btn_search_clear).setOnClickListener(new SearchClearClickListener(this));
        findViewById(R.id.btn_search).setOnClickListener(new SearchSubmitClickListener(this));
        // The pause runs on RxJava's timer; the query is handled on the main thread.
        subscription = searchSubject.debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.from(handler::post))
                .subscribe(new SearchQueryConsumer(this));
    }

    void searchLocal(String keyword) {
        // Delivers synchronously, as ApplicationModules.searchLocal calls the listener before it
        // returns.
        ApplicationModules.getInstants().searchLocal(this, keyword, new SearchResultsListener(this, keyword));
    }

    /** One request per keyword at a time; the keyword comes back as the tag. */
    void searchOnline(String keyword) {
        if (keyword.equals(searchingKeyword))
            return;
        searchingKeyword = keyword;
        isSearching = true;
        progressView.setVisibility(View.VISIBLE);
        // Removing before reposting keeps at most one timeout pending, so each new request
        // restarts the 15-second window.
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, 15000);
        // The keyword travels as the tag so onRequestSucceeded can tell which search a response
        // belongs to.
        new GeocodeRequest().sendRequest(ApiUrls.getSearchUrl(keyword), keyword, false, this, RequestType.SEARCH_ADDRESS);
    }

    void updateResults() {
        names.clear();
        for (Address address : addresses)
            names.add(address.getFormatted_address());
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestSucceeded(RequestType requestType, String response, String tag) {
        // Responses to other request types are ignored here.
        if (requestType != RequestType.SEARCH_ADDRESS)
            return;
        isSearching = false;
        // Cancels the pending timeout so it cannot fire after a response has arrived.
        handler.removeCallbacks(timeoutRunnable);
        List<Address> results = new ArrayList<>();
        // Unparsable or null JSON, or a null results field, leaves the empty list, so the listener
        // is always called.
        try {
            ResultSearch resultSearch = new Gson().fromJson(response, new SearchResultTypeToken(this).getType());
            if (resultSearch != null && resultSearch.getResults() != null)
                results = resultSearch.getResults();
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        new SearchEmptyResultListener(this).onSuccess(tag, results);
    }

    @Override
    public void onRequestFailed(RequestType requestType, int errorCode, String errorMessage) {
        if (requestType != RequestType.SEARCH_ADDRESS)
            return;
        isSearching = false;
        handler.removeCallbacks(timeoutRunnable);
        // The failure callback carries no tag, so the keyword of the last request is used as the
        // key.
        new SearchEmptyResultListener(this).onSuccess(searchingKeyword, new ArrayList<Address>());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Address picked = addresses.get(position);
        List<Address> saved = Preference.getAddressList(this);
        boolean known = false;
        // A place whose formatted address matches a saved one ignoring case is not added again;
        // for example "Paris, FR" and "paris, fr" count as one.
        for (Address address : saved)
            known |= address.getFormatted_address().equalsIgnoreCase(picked.getFormatted_address());
        if (!known) {
            saved.add(picked);
            Preference.saveAddressList(this, saved);
        }
        // The result is returned whether or not the place was new to the list.
        setResult(RESULT_OK, new Intent().putExtra("KEY_FORMATTED_ADDRESS", picked.getFormatted_address()));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timeout and disposes the debounce subscription so neither calls into a
        // destroyed activity.
        handler.removeCallbacks(timeoutRunnable);
        subscription.dispose();
        super.onDestroy();
    }
}
