/*
 * Lets the user find a place by typing or by network-address detection, and stores the picked
 * place as the weather location. Typing goes through a text watcher that waits one second after
 * the last edit. The current system language then picks either a single search task or a language
 * search that may fall back to English. Results from any task replace the list, and a picked row
 * is handed to a save task that closes the screen when done. One task of each kind is tracked in
 * fields, and cancelTasks stops all of them plus the queued search whenever a new action starts or
 * the screen pauses.
 */
package com.brivirel.myclockfree.search.location;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.StringIds;
import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.base.CommonListActivity;
import com.brivirel.myclockfree.locale.AppLocale;
import com.brivirel.myclockfree.search.location.data.LocationData;
import com.brivirel.myclockfree.search.location.task.BaseAsyncTask;
import com.brivirel.myclockfree.search.location.task.LocationDetectCurrentTask;
import com.brivirel.myclockfree.search.location.task.LocationLatLonFetchTask;
import com.brivirel.myclockfree.search.location.task.LocationSearchACCUTask;
import com.brivirel.myclockfree.search.location.task.LocationSearchWWOTask;
import com.brivirel.myclockfree.settings.AppConfig;
import com.brivirel.myclockfree.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationsSearchActivity extends CommonListActivity {
    static final String logTag = LocationsSearchActivity.class.getSimpleName();

    private ListView listView;
    private TextView emptyView;
    /**
     * Count of searches between onSearchStarted and onSearchFinished; it drives the empty-view
     * text and is reset to zero rather than left negative.
     */
    private int pendingSearches;

    ArrayAdapter<LocationData> adapter;
    /**
     * System locale captured in onCreate and on each configuration change; it decides which search
     * startSearch runs and is passed to the detect and save tasks.
     */
    AppLocale language;

    /**
     * Created with the activity on the main thread, so delayed searches posted to it run on the UI
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * The last scheduled search, kept so that a newer edit or cancelTasks can remove it from the
     * handler before it fires.
     */
    private SearchRunnable searchRunnable;
    private LocationSearchWWOTask searchTask;
    /**
     * Current language search; its onCancelled compares itself with this field to know whether it
     * still owns the search dialog.
     */
    private BaseAsyncTask<Void, Void, List<LocationData>> flaggedSearchTask;
    /**
     * Current detection task; its onCancelled uses this field the same way for the network-address
     * dialog.
     */
    private LocationDetectCurrentTask detectLocationTask;

    private TextWatcher textWatcher = new SearchTextWatcher(this);
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
    private View.OnClickListener detectClickListener = new DetectClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_search_locations);


        // Views and listeners must exist before any search can report into emptyView or the
        // adapter.
        initViews();
        refreshLanguage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the queued search and every running task, so no result is delivered after the
        // screen leaves the foreground.
        cancelTasks();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The system locale may have changed, so the next search uses the new language.
        refreshLanguage();
    }

    private void refreshLanguage() {
        language = AppLocale.getSystemLocale();
    }

    private void initViews() {
        emptyView = (TextView) findViewById(android.R.id.empty);

        // List view
        listView = getListView();
        // The adapter starts empty; showResults fills it and clearResults empties it.
        ArrayList<LocationData> results = new ArrayList<LocationData>();
        adapter = new ArrayAdapter<LocationData>(this,
                android.R.layout.simple_list_item_1, results);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        // Input widget
        ((EditText) findViewById(ViewIds.serach_edit_text)).addTextChangedListener(textWatcher);
        // Detect location icon
        ((ImageView) findViewById(ViewIds.button_detect_location)).setOnClickListener(detectClickListener);
    }

    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id, Bundle bundle) {
        // Ids 0 and 2 both build an alert titled with the searching text, and id 1 builds the
        // network-address lookup alert. Only a title is set on each, and any other id gets the
        // default handling.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Dialog dialog;
        switch (id) {
            // search dialog
            case 0:
                builder.setTitle(StringIds.searching);
                dialog = builder.create();
                break;
            // geo IP dialog
            case 1:
                builder.setTitle(StringIds.get_geoip_msg);
                dialog = builder.create();
                break;
            // search for language dialog
            case 2:
                builder.setTitle(StringIds.searching);
                dialog = builder.create();
                break;
            default:
                dialog = super.onCreateDialog(id, bundle);
                break;
        }
        return dialog;
    }

    /**
     * Delays the search, replacing its previous schedule
     *
     * @param text
     */
    private void scheduleSearch(String text) {
        // Removing the old runnable first means that three quick letters send only one search, for
        // the full text, one second after the last key.
        cancelScheduledSearch();
        searchRunnable = new SearchRunnable(this, text);
        handler.postDelayed(searchRunnable, 1000);
    }

    private void cancelScheduledSearch() {
        // The field is null before the first schedule, and removing a runnable that has already
        // run finds nothing in the queue.
        if (searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
        }
    }

    /**
     * Called from UI thread or from SearchRunnable
     *
     * @param keyword
     */
    private void startSearch(String keyword) {
        // English runs the plain search, and any other locale runs the language search with the
        // English fallback flag, which is always true in that branch. Example: with a non-English
        // locale and the text "ab", a language search runs first; if it finds nothing, an English
        // search for "ab" follows.
        final AppLocale lang = language;
        if (lang == AppLocale.ENGLISH) {
            runSearch(lang, keyword);
        } else {
            runSearchForLanguage(lang, keyword, lang != AppLocale.ENGLISH);
        }
    }

    private void runSearch(AppLocale lang, String keyword) {
        // Cancelling first drops any earlier search or detection. The same locale and keyword fill
        // both pairs of constructor arguments, and only the last pair reaches the base task.
        cancelTasks();
        searchTask = new SearchTask(this, lang, keyword, lang, keyword);
        searchTask.executeWithDefasultTimeout();
    }

    /**
     * @param lang
     * @param keyword
     * @param searchForEn whether to search for the English name as well
     */
    final void runSearchForLanguage(AppLocale lang, String keyword,
                                    boolean searchForEn) {
        // cancelTasks runs before the field is replaced, so when the old task's onCancelled later
        // runs on the UI thread, the field already points to the new task.
        cancelTasks();

        flaggedSearchTask = new FlaggedSearchTask(this, lang, keyword,
                searchForEn, lang, keyword);
        flaggedSearchTask.executeWithDefasultTimeout();
    }

    /**
     * Detects users city using Geo IP
     */
    final void startGeoIpDetection() {
        // Detection also cancels any search, so the list is filled from one source at a time.
        cancelTasks();

        detectLocationTask = new GeoIpDetection(this, this, language);
        detectLocationTask.executeWithDefasultTimeout();
    }

    final void clearResults() {
        // Both an emptied search field and showResults come here, so both also stop queued and
        // running work.
        cancelTasks();
        adapter.clear();
    }

    /**
     *
     * @param results List of found locations
     */
    private void showResults(List<LocationData> results) {
        LogUtils.debug(logTag);
        // Each list result passes through clearResults, so new rows always replace the old ones,
        // and any queued search or running task is cancelled first.
        clearResults();
        for (LocationData item : results) {
            adapter.add(item);
        }
    }

    private void cancelTasks() {
        // Each field keeps its last task after cancel; calling cancel on a task that has already
        // finished or been cancelled has no further effect.
        cancelScheduledSearch();
        if (flaggedSearchTask != null) {
            flaggedSearchTask.cancel(true);
        }
        if (searchTask != null) {
            searchTask.cancel(true);
        }

        if (detectLocationTask != null) {
            detectLocationTask.cancel(true);
        }
    }

    final void onSearchStarted() {
        pendingSearches += 1;
        // Any running search sets the empty-view text to searching until the count drops back to
        // zero.
        emptyView.setText(StringIds.searching);
    }

    final void onSearchFinished() {
        pendingSearches -= 1;
        // With one search running, the count goes from 1 to 0 and the no-results text appears. If
        // finish calls ever outnumber starts, the count is reset to 0 instead of staying at -1.
        if (pendingSearches <= 0) {
            emptyView.setText(StringIds.no_results);
            pendingSearches = 0;
        }
    }

    final void showSearchDialog() {
        // Id 2 is the language-search dialog built in onCreateDialog.
        showDialogSafely(2);
    }

    final void dismissSearchDialog() {
        dismissDialogSafely(2);
    }

    final void showGeoIpDialog() {
        showDialogSafely(1);
    }

    final void dismissGeoIpDialog() {
        dismissDialogSafely(1);
    }

    /**
     * Safe method to open an already opened dialog
     */
    @SuppressWarnings("deprecation")
    private void showDialogSafely(int id) {
        // Any exception from showDialog is logged instead of thrown, so a task callback cannot
        // crash the screen through it.
        try {
            showDialog(id);
        } catch (Exception ex) {
            LogUtils.debug(logTag, ex);
        }
    }

    /**
     * Safe method to close a dialog
     * @see #showDialogSafely
     * @param id
     */
    @SuppressWarnings("deprecation")
    private void dismissDialogSafely(int id) {
        // dismissDialog throws IllegalArgumentException for an id that was never shown, for
        // example when a task finishes before its dialog appeared; that case is only logged.
        try {
            dismissDialog(id);
        } catch (Exception ex) {
            LogUtils.debug(logTag, ex);
        }
    }

    /** Starts the search that was delayed by scheduleSearch. */
    static final class SearchRunnable implements Runnable {
        private final LocationsSearchActivity activity;
        private final String text;

        SearchRunnable(LocationsSearchActivity activity, String text) {
            this.activity = activity;
            this.text = text;
        }

        @Override
        public void run() {
            // Runs one second after scheduling, on the handler's thread, with the text captured
            // when the search was scheduled.
            activity.startSearch(text);
        }
    }

    /** Each edit schedules a search for the typed text; an emptied field clears the list. */
    static final class SearchTextWatcher implements TextWatcher {
        private final LocationsSearchActivity activity;

        SearchTextWatcher(LocationsSearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimming makes a field holding only spaces count as empty, so it clears the list
            // instead of searching.
            String text = s.toString().trim();
            if (text.length() == 0) {
                // clearResults also cancels the queued search, so a search scheduled for earlier
                // text never fills the list after the field is emptied.
                activity.clearResults();
            } else {
                activity.scheduleSearch(text);
            }
        }
    }

    /** A picked row is stored as the weather location (with its coordinates), then the screen closes. */
    static final class ItemClickListener implements AdapterView.OnItemClickListener {
        private final LocationsSearchActivity activity;

        ItemClickListener(LocationsSearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Running searches are stopped so they cannot replace the list while the pick is being
            // saved.
            activity.cancelTasks();
            // The save task is not kept in any field, so neither cancelTasks nor onPause cancels
            // it.
            new SaveLocationTask(activity, activity.language, activity.adapter.getItem(position))
                    .executeWithDefasultTimeout();
        }
    }

    static final class SaveLocationTask extends LocationLatLonFetchTask {
        private final LocationsSearchActivity activity;

        SaveLocationTask(LocationsSearchActivity activity, AppLocale appLocale, LocationData location) {
            super(appLocale, location);
            this.activity = activity;
        }

        @Override
        protected void onPostExecute(LocationData location) {
            // Stores the location handed back by the base task, not the adapter row itself, then
            // closes the screen.
            AppConfig.single(activity).setWeatherLocation(location);
            activity.finish();
        }
    }

    static final class DetectClickListener implements View.OnClickListener {
        private final LocationsSearchActivity activity;

        DetectClickListener(LocationsSearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startGeoIpDetection();
        }
    }

    static final class SearchTask extends LocationSearchWWOTask {
        private final LocationsSearchActivity activity;

        SearchTask(LocationsSearchActivity activity, AppLocale lang, String keyword, AppLocale appLocale, String query) {
            super(appLocale, query);
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // This search counts itself in pendingSearches but shows no dialog, unlike the
            // language search.
            activity.onSearchStarted();
        }

        @Override
        protected void onPostExecute(List<LocationData> results) {
            activity.showResults(results);
            // Rows are added before the count drops, so the no-results text only matters when the
            // list stays empty.
            activity.onSearchFinished();
        }

        @Override
        protected void onCancelled() {
            // A cancelled search still lowers the count, so the searching text does not stay up.
            activity.onSearchFinished();
        }
    }

    /** The search in the user's language; when it finds nothing and searchForEn is set, the English search follows. */
    static final class FlaggedSearchTask extends LocationSearchACCUTask {
        private final LocationsSearchActivity activity;
        private final String keyword;
        private final boolean searchForEn;

        FlaggedSearchTask(LocationsSearchActivity activity, AppLocale lang, String keyword, boolean searchForEn,
                          AppLocale appLocale, String query) {
            super(appLocale, query);
            this.activity = activity;
            this.keyword = keyword;
            this.searchForEn = searchForEn;
        }

        @Override
        protected void onPreExecute() {
            activity.showSearchDialog();
            activity.onSearchStarted();
        }

        @Override
        protected void onPostExecute(List<LocationData> results) {
            activity.dismissSearchDialog();
            // The count drops before the fallback starts, and the English search's onPreExecute
            // raises it again. Example: the language search finds 0 places with searchForEn set,
            // so the count goes from 1 to 0; runSearch then starts the English search and the
            // count returns to 1.
            activity.onSearchFinished();
            if (results.isEmpty() && searchForEn) {
                activity.runSearch(AppLocale.ENGLISH, keyword);
            } else {
                activity.showResults(results);
            }
        }

        @Override
        protected void onCancelled() {
            // Only the current task closes the dialog; otherwise a replaced task would close the
            // dialog its successor had just opened.
            if (activity.flaggedSearchTask == this) {
                activity.dismissSearchDialog();
            }
            activity.onSearchFinished();
        }
    }

    static final class GeoIpDetection extends LocationDetectCurrentTask {
        private final LocationsSearchActivity activity;

        GeoIpDetection(LocationsSearchActivity activity, android.content.Context context, AppLocale appLocale) {
            super(context, appLocale);
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Detection shows its own dialog but leaves pendingSearches and the empty-view text
            // untouched.
            activity.showGeoIpDialog();
        }

        @Override
        protected void onPostExecute(List<LocationData> results) {
            activity.dismissGeoIpDialog();
            activity.showResults(results);
        }

        @Override
        protected void onCancelled() {
            if (activity.detectLocationTask == this) {
                activity.dismissGeoIpDialog();
            }
        }
    }
}
