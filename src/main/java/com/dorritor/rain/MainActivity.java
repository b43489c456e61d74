/*
 * Drives the main weather screen: on creation it registers broadcast receivers, seeds famous-city
 * data, checks network and location permission, starts the location service and builds the views
 * and drawer. Addresses are read from preferences into the shared `addresses` list, which always
 * gets an ad entry at its end from ensureAdItem before setupPager hands it to a new
 * AddressPagerAdapter. When current location is on, CurrentLocationFetcher makes an IP lookup
 * whose onRequestSucceeded or onRequestFailed callback rebuilds that list and the pager. Other
 * screens report back through onActivityResult, keyed by request code. Back presses pop the
 * fragment back stack, close the drawer, or lead to an exit dialog.
 */
package com.dorritor.rain;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorritor.rain.activities.BaseActivity;
import com.dorritor.rain.activities.MyLocationActivity;
import com.dorritor.rain.adapters.AddressPagerAdapter;
import com.dorritor.rain.custom.CustomViewPager;
import com.dorritor.rain.database.ApplicationModules;
import com.dorritor.rain.database.Preference;
import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.fragments.DayListFragment;
import com.dorritor.rain.fragments.HourlyFragment;
import com.dorritor.rain.fragments.IndexCallback;
import com.dorritor.rain.fragments.NavigationDrawerFragment;
import com.dorritor.rain.fragments.WeatherDetailFragment;
import com.dorritor.rain.models.FamousCity;
import com.dorritor.rain.models.Location.Address;
import com.dorritor.rain.models.Location.Geometry;
import com.dorritor.rain.models.Location.Location;
import com.dorritor.rain.models.LocationNetwork;
import com.dorritor.rain.network.BaseApplication;
import com.dorritor.rain.network.CurrentLocationFetcher;
import com.dorritor.rain.network.RequestType;
import com.dorritor.rain.radar.RadarActivity;
import com.dorritor.rain.service.LocationService;
import com.dorritor.rain.service.NotificationService;
import com.dorritor.rain.service.ServiceLockScreen;
import com.dorritor.rain.utils.DeviceStateHelper;
import com.dorritor.rain.utils.PermissionHelper;
import com.dorritor.rain.utils.PlaceStore;
import com.dorritor.rain.utils.ThemeUtils;
import com.dorritor.rain.weather.CirclePageIndicator;
import com.dorritor.rain.weather.LockStateListener;
import com.dorritor.rain.weather.WeatherSettings;
import com.dorritor.rain.weather.pager.AddressPageChangeListener;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, IndexCallback,
        LockStateListener {

    /**
     * Set to the running activity in onCreate, so other classes can reach the live screen through
     * getInstance.
     */
    public static MainActivity instance;
    public HourlyFragment hourlyFragment;
    public DayListFragment dayListFragment;
    public WeatherDetailFragment weatherDetailFragment;
    public static NavigationDrawerFragment navigationDrawer;
    /**
     * Starts true and is set to false once onCreate runs.
     */
    public static boolean closed = true;
    /**
     * Both widget fields come from the launching intent in initViews; after each pager rebuild,
     * the page whose formatted address matches widgetLocation is selected when hasWidget is true.
     */
    String widgetLocation;
    boolean hasWidget;
    TextView titleView;
    ImageView giftImage, lockImage;
    CustomViewPager viewPager;
    AlertDialog networkDialog, exitDialog;
    private CurrentLocationFetcher currentLocationFetcher;
    private boolean currentLocationEnabled;
    private ConnectivityManager connectivityManager;
    private RelativeLayout optionLayout;
    private LinearLayout locationLayout, titleLayout, lockLayout;
    private InterstitialAd interstitialAd;
    private ImageView locationImage, homeImage;
    private AddressPagerAdapter pagerAdapter;
    private CirclePageIndicator pageIndicator;
    private String titleText;
    /**
     * Stays 0 until setHomeImage runs; setHomeBackground(false) uses bg_1 while it is 0.
     */
    private int homeBackgroundRes;
    private AddressPageChangeListener pageChangeListener;
    private ProgressDialog progressDialog;
    private Toolbar toolbar;
    LockStateListener homeListener;
    /**
     * Feeds the pager in the order current location, saved addresses, ad entry. Most rebuilds
     * clear and refill this list in place, but reloadAddresses swaps in a new list; each path then
     * calls setupPager, which builds a fresh adapter over whatever list the field holds.
     */
    ArrayList<Address> addresses = new ArrayList<>();
    boolean lockScreenEnabled = false;
    /**
     * Mirrors the KEY_FIRT_SETTINGS preference. Every path that shows the GPS dialog first writes
     * false to both this field and the preference, so the dialog appears at most once while the
     * stored value stays false.
     */
    private boolean firstSettings = false;
    /**
     * Refreshed from the cached KEY_OBJECT_ADDRESS when the user returns from Wi-Fi settings
     * (request 115).
     */
    private Address currentAddress = new Address();
    private TextView lockTextView;

    int counter = 0;

    /**
     * Created lazily by setupTitleMarquee and reused so that its pending marquee task can be
     * cancelled.
     */
    Handler titleHandler;

    public void setHomeListener(LockStateListener listener) {
        homeListener = listener;
    }

    public static MainActivity getInstance() {
        if (instance == null) {
            instance = new MainActivity();
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null keeps the superclass from restoring fragments saved by an earlier instance,
        // so pages are always rebuilt by setupPager rather than brought back from saved state.
        super.onCreate(null);

        setContentView(R.layout.activity_home);

        DebugLog.loge("onCreate - Time: " + UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm:ss"));

        closed = false;

        //Prevent crash error
        UtilsLib.preventCrashError(this);

        currentLocationFetcher = new CurrentLocationFetcher(this);

        firstSettings = PreferenceHelper.getBooleanSPR("KEY_FIRT_SETTINGS", this);



        // Each receiver registered here is unregistered in onDestroy, and the two lists must stay
        // matched; adding one here without removing it there leaves it registered after the
        // activity is gone.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(localeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        registerReceiver(locationReceiver, new IntentFilter("com.exampledev.weather.location.service"));
        registerReceiver(unlockReceiver, new IntentFilter("com.dorritor.rain.unlock"));
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        // Runs before any address work, so that city data is in storage by the time other screens
        // read it.
        loadFamousCities();

        // Location startup is attempted only while online. With permission granted,
        // LocationService starts and the one-time GPS dialog may appear; without it, a request is
        // made, and the answer comes back to onRequestPermissionsResult with code 117. Offline,
        // loadAddresses in initViews shows the network dialog instead.
        if (PermissionHelper.isNetworkConnected(this)) {
            if (hasLocationPermission()) {
                startService(new Intent(this, LocationService.class));
                if(!isGpsEnabled()){
                    if(firstSettings){
                        PreferenceHelper.saveBooleanSPR("KEY_FIRT_SETTINGS", false, getContext());
                        firstSettings = false;
                        showGpsDialog();
                    }
                }
            } else {
                requestLocationPermission();
            }
        }

        // Brings the lock-screen service in line with the stored KEY_LOCK_SCREEN setting on every
        // launch.
        updateLockScreen();

        // Get an instance of MainActivity
        instance = this;

        // Connectivity manager
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // Must come after connectivityManager is assigned, because loadAddresses inside initViews
        // can start network work and dialogs at once.
        initViews();

        // PermissionCheckRunnable runs 1.5 s later, after the views built by initViews exist.
        new Handler().postDelayed(new PermissionCheckRunnable(this), 1500);

        //Set background for activity
        PermissionHelper.loadBackground(this, R.drawable.bg_1, homeImage);
    }


    @Override
    protected void onResume() {
        super.onResume();
        BaseApplication.activityResumed();
        updateLockIcon();
        if (pagerAdapter != null)
            pagerAdapter.refreshPage(viewPager.getCurrentItem());
        DebugLog.loge("onResume - Time: " + UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm:ss"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseApplication.activityPaused();
    }


    @Override
    protected void onStop() {
        // Tells PermissionHelper the screen is no longer shown before the superclass stops.
        PermissionHelper.updateScreenState(this, false);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clearing active makes any late IP-lookup callback skip its UI work, since
        // onRequestSucceeded and onRequestFailed act only while it is true.
        active = false;
        unregisterReceiver(locationReceiver);
        unregisterReceiver(localeReceiver);
        unregisterReceiver(connectivityReceiver);
        unregisterReceiver(unlockReceiver);
        unregisterReceiver(timeTickReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the notification alarm is re-armed whenever the screen comes
        // back to the foreground.
        scheduleNotificationAlarm();
    }

    /**
     * Does nothing unless KEY_NOTIFICATION_ONGOING is true. FLAG_CANCEL_CURRENT with request code
     * 0 replaces the pending intent from any earlier call, so repeated calls leave one half-hourly
     * alarm whose first run is now, and the service is also started at once.
     */
    public void scheduleNotificationAlarm() {
        if (PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_ONGOING", this)) {
            Intent notificationIntent = new Intent(this, NotificationService.class);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getService(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
            startService(new Intent(this, NotificationService.class));
        }
    }

    /**
     * Each receiver is built with this activity so it can call back into it; registration and
     * removal happen in onCreate and onDestroy.
     */
    private BroadcastReceiver locationReceiver = new PageSwitchReceiver(this);

    private BroadcastReceiver localeReceiver = new ForegroundFlagReceiver(this);

    private BroadcastReceiver connectivityReceiver = new AddressLoadReceiver(this);

    private BroadcastReceiver unlockReceiver = new LockScreenReceiver(this);

    public BroadcastReceiver timeTickReceiver = new WeatherRefreshReceiver(this);

    /**
     * Read in onRestoreInstanceState: when true, the activity relaunches itself in a cleared task
     * instead of restoring state.
     */
    public volatile boolean restartRequired = false;
    /**
     * Set to false in onDestroy; request callbacks check it before touching views.
     */
    public volatile boolean active = true;

    /**
     * Posted by setupTitleMarquee 3 s after each title change.
     */
    Runnable marqueeTask = new MarqueeRunnable(this);

    Handler handler = new Handler();

    /**
     * Posted 100 ms later by scheduleBackTask when the exit promotion is shown instead of the exit
     * dialog.
     */
    Runnable backTask = new ExitWaitRunnable(this);

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // When restartRequired is true, a fresh instance starts with NEW_TASK, CLEAR_TOP and
        // CLEAR_TASK, so it replaces the whole task, and this one finishes.
        if (restartRequired) {
            Intent startingIntent = new Intent(this, MainActivity.class);
            startingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(startingIntent);
            finish();
        }
    }

    /**
     * Builds the banner and exit-dialog ad views in WeatherSettings, then loads the interstitial;
     * this must run before showInterstitialAd, which needs the object loadAd creates.
     */
    final void initLocationFlow() {
        initBannerAdView();
        WeatherSettings.exitDialogAdView = ThemeUtils.createExitDialogAdView(this);
        loadAd();
    }

    private void initBannerAdView() {
        WeatherSettings.bannerAdView = ThemeUtils.createAdView(getContext(), new BannerAdListener(this));
    }

    final void initInterstitialAdView() {
        WeatherSettings.interstitialAdView = ThemeUtils.createAdView(getContext(), new InterstitialAdListener(this));
    }

    /**
     * Each call replaces the previous InterstitialAd object, and the gift image stays hidden while
     * the new one loads.
     */
    final void loadAd() {
        giftImage.setVisibility(View.GONE);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.setAdListener(new AdVisibilityListener(this));
        interstitialAd.loadAd(WeatherSettings.AD_REQUEST);
    }

    /**
     * Safe to call before setupPager, because it returns while either the adapter or the pager is
     * missing.
     */
    public final void refreshPager() {
        if (pagerAdapter == null || viewPager == null)
            return;
        pagerAdapter.refreshPage(viewPager.getCurrentItem());
    }

    /**
     * Only the GPS provider is checked, so location from the network provider alone counts as
     * disabled here.
     */
    public boolean isGpsEnabled() {
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        DebugLog.loge("Location enable:  " + enabled);
        return enabled;
    }

    /**
     * Not cancelable, so the dialog closes only through one of its two buttons.
     */
    final void showGpsDialog() {
        //Gps settings
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(R.string.title_gps_settings);
        builder.setMessage(R.string.msg_gps_settings);
        builder.setPositiveButton(R.string.button_settings, new LocationSettingsDialogListener(this));
        builder.setNegativeButton(R.string.button_cancel, new DismissDialogListener(this));
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * True only when both fine and coarse location are granted; either one missing leads to a new
     * request.
     */
    final boolean hasLocationPermission() {
        int fine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        return fine == PackageManager.PERMISSION_GRANTED && coarse == PackageManager.PERMISSION_GRANTED;
    }

    final void requestLocationPermission() {
        // The request code 117 is the one handled in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 117);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            //Location permission
            case 117:
                // Only the first result, fine location, is checked because it comes first in the
                // request array. An empty result array, which is returned when the request is
                // interrupted, counts as a denial.
                boolean accessAllowed = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                if (accessAllowed) {
                    // The progress dialog is shown only when the GPS dialog is not, so the two
                    // never stack; LocationService is started either way.
                    if(!isGpsEnabled() && firstSettings){
                        PreferenceHelper.saveBooleanSPR("KEY_FIRT_SETTINGS", false, getContext());
                        firstSettings = false;
                        showGpsDialog();
                    }
                    else
                        showProgressDialog(getString(R.string.alert_detecting_data));
                    startService(new Intent(this, LocationService.class));
                } else
                    requestLocationIp(true);

                DebugLog.loge("LOCATION PERMISSION GRANTED: " + accessAllowed);
                break;
            // Request 1010 is the phone-state permission; a grant needs no further action here,
            // and a denial only shows a toast.
            case 1010:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    break;
                }
                UtilsLib.showToast(this, getString(R.string.lbl_alert_phone_state_permission_denied));
                break;
            default:
                break;
        }
    }

    /**
     * Returns false when a connected network exists. Otherwise it opens Wi-Fi settings under
     * request 115, whose return is handled in onActivityResult, and returns true.
     */
    public boolean checkInternetConnection() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return false;
        } else {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivityForResult(intent, 115);
            return true;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Starts or stops ServiceLockScreen so that it matches the KEY_LOCK_SCREEN preference.
     */
    private void updateLockScreen() {
        if (PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", this))
            startLockScreen();
        else
            stopLockScreen();
    }

    /**
     * Besides starting the service, it activates DeviceStateHelper when that is not already
     * active, so repeated calls do not activate it twice.
     */
    final void startLockScreen() {
        startService(new Intent(this, ServiceLockScreen.class));
        if (!DeviceStateHelper.getInstance().isActive(getContext()))
            DeviceStateHelper.getInstance().activate(getContext());
    }

    final void stopLockScreen() {
        stopService(new Intent(this, ServiceLockScreen.class));
    }

    /**
     * A failure of the promotion library's init is only printed, so the screen goes on without it.
     */
    final void initLibrary(){
        try {
            com.tohsoft.lib.PromotionLibrary.init(this);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }
    /**
     * Any earlier dialog is dismissed first, so progressDialog refers to at most one dialog. It
     * cannot be cancelled by the user and closes only through dismissProgress; exceptions while
     * showing are printed and ignored.
     */
    void showProgressDialog(String message) {
        try {
            dismissProgress();
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the list with saved addresses plus the ad entry but does not build the pager. With
     * network and current location on, it starts an IP lookup, showing progress only when no
     * cached address with coordinates exists; without network it shows the network dialog.
     */
    private void loadAddresses() {
        addresses.clear();
        currentLocationEnabled = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", this);
        addresses.addAll(Preference.getAddressList(this));
        ensureAdItem(addresses);

        if (PermissionHelper.isNetworkConnected(this)) {
            if (currentLocationEnabled) {
                Type type = new AddressTypeToken(this).getType();
                Address address = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", type, getContext());
                if(address == null || address.getGeometry() == null)
                    requestLocationIp(true);
                else
                    requestLocationIp(false);
            }
        } else {
            showNetworkDialog();
        }

    }

    /**
     * Returns early while a lookup is already in flight, so repeated calls never stack requests or
     * dialogs, and it does nothing offline. isProcessing only decides whether a progress dialog
     * covers the wait.
     */
    void requestLocationIp(boolean isProcessing) {
        if (currentLocationFetcher.isRequesting()) {
            return;
        }
        if(PermissionHelper.isNetworkConnected(this)){
            DebugLog.loge("requestLocationIP");
            if(isProcessing)
                showProgressDialog(getString(R.string.alert_detecting_data));
            currentLocationFetcher.requestLocation(getContext());
        }
    }

    /**
     * Kept in networkDialog so that the Wi-Fi settings return (request 115) can dismiss it once a
     * connection exists. The settings button goes to RetryDialogListener and cancel to
     * CloseDialogListener.
     */
    final void showNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.network_not_found);
        builder.setMessage(R.string.msg_network_setttings);
        builder.setPositiveButton(R.string.button_settings, new RetryDialogListener(this));
        builder.setNegativeButton(R.string.button_cancel, new CloseDialogListener(this));
        builder.setCancelable(false);
        networkDialog = builder.create();
        networkDialog.show();
    }

    /**
     * Builds a new adapter over the current list on each call and rewires the indicator and page
     * listener to it. Any exception is swallowed, which leaves the old pager in place.
     */
    final void setupPager() {
        try {
            pagerAdapter = new AddressPagerAdapter(getSupportFragmentManager(), addresses);
            viewPager.setAdapter(pagerAdapter);
            pageIndicator.setViewPager(viewPager);

            final float density = getResources().getDisplayMetrics().density;
            // Indicator dots get a 5 dp radius; on a density of 3.0 that is 15 px.
            pageIndicator.setRadius(5 * density);
            pageChangeListener = new AddressPageChangeListener(viewPager, pagerAdapter, addresses);
            pageIndicator.setOnPageChangeListener(pageChangeListener);

            // With one entry, such as only the ad entry, the pager stays on page 0; with two or
            // more it opens on page 1, matching the i + 1 offset selectAddress uses between list
            // index and page.
            if (addresses.size() < 2)
                return;

            viewPager.setCurrentItem(1);
        } catch (Exception e) {
        }
    }

    /**
     * The first case-insensitive match on formatted address wins, and list index i maps to page i
     * + 1. For [Oslo, Paris, ad], the name "paris" matches i = 1 and selects page 2. A name with
     * no match leaves the page unchanged.
     */
    void selectAddress(String name) {
        if (viewPager == null) return;
        for (int i = 0; i < addresses.size(); i++) {
            Address address = addresses.get(i);
            if (address.getFormatted_address().equalsIgnoreCase(name)) {
                viewPager.setCurrentItem(i + 1);
                return;
            }
        }
    }

    public void reloadAddresses() {
        // The current location, when enabled and saved, goes first, then the saved addresses,
        // then the ad entry.
        ArrayList<Address> tmp = new ArrayList<>();
        // The type token gives the generic type used to turn the stored KEY_OBJECT_ADDRESS back
        // into an Address.
        Address current = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", new CachedAddressTypeToken(this).getType(), getContext());
        currentLocationEnabled = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", this);

        if (currentLocationEnabled && current != null) {
            tmp.add(current);
        }

        if (Preference.getAddressList(this) == null || Preference.getAddressList(this).size() == 0) {
            if (tmp == null) {
                tmp = new ArrayList<>();
            }
            ensureAdItem(tmp);
        } else {
            tmp.addAll(Preference.getAddressList(this));
            if (tmp == null) {
                tmp = new ArrayList<>();
            }
            ensureAdItem(tmp);
        }

        if (tmp != null) {
            // Swaps in the new list rather than refilling the old one, then rebuilds the pager
            // over it and reapplies the widget selection.
            addresses = tmp;
            setupPager();
            if (hasWidget)
                selectAddress(widgetLocation);
            return;
        }
    }

    private void initViews() {

        // Read before loadAddresses so the selection requested by the widget is known when the
        // first pager is built.
        widgetLocation = getIntent().getStringExtra("KEY_LOCATION_WIDGET");
        hasWidget = getIntent().getBooleanExtra("KEY_HAS_WIDGET", false);

        //Load default addresses
        loadAddresses();
        boolean locationEnabled = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", this);

        viewPager = findViewById(R.id.pager);
        pageIndicator = findViewById(R.id.indicatorHome);
        // ResumeLocationRunnable runs 1 s later, once the pager and indicator found just above are
        // set.
        new Handler().postDelayed(new ResumeLocationRunnable(this), 1000);

        locationLayout = findViewById(R.id.llLocation);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        View drawerId = findViewById(R.id.navigation_drawer);
        optionLayout = findViewById(R.id.rl_option_home);
        titleLayout = findViewById(R.id.llTitleToolbar);
        homeImage = findViewById(R.id.ivHome);
        locationImage = findViewById(R.id.ivLocation);
        giftImage = findViewById(R.id.iv_gift_home);
        lockImage = findViewById(R.id.iv_lock_home);
        lockLayout = findViewById(R.id.ll_lock_home);
        lockTextView = findViewById(R.id.tv_lock_home);

        toolbar = findViewById(R.id.toolbar);
        assert toolbar != null;
        toolbar.setNavigationIcon(R.drawable.ic_menu);

        titleView = toolbar.findViewById(R.id.tvTitle);
        // A placeholder title until setTitleText supplies the address name.
        titleView.setText(getString(R.string.txt_advertisement));
        titleView.setSelected(true);

        giftImage.setVisibility(View.GONE);

        // Stored statically and given this activity as IndexCallback, so drawer picks arrive in
        // onIndexSelected.
        navigationDrawer = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        navigationDrawer.setIndexCallback(this);

        //Resize drawer view
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        assert drawerId != null;
        // The drawer takes 80% of the screen width; multiplying before dividing keeps integer
        // precision, e.g. 1080 px × 8 / 10 = 864 px.
        drawerId.getLayoutParams().width = width * 8 / 10;

        // The location icon is shown only while current location is enabled;
        // enableTitleAndLocation applies the same rule after back navigation.
        if (locationEnabled) {
            locationImage.setVisibility(View.VISIBLE);
        } else {
            locationImage.setVisibility(View.GONE);
        }

        // Initialize drawer
        navigationDrawer.setUp(R.id.navigation_drawer, drawerLayout, toolbar);

        // Set as the action bar only after the drawer is set up with this toolbar; the default
        // title is hidden because titleView shows the address name.
        setSupportActionBar(toolbar);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        drawerLayout.addDrawerListener(new DrawerStateListener(this));
        toolbar.setNavigationOnClickListener(new LocationButtonListener(this));

        titleLayout.setOnClickListener(new MyLocationClickListener(this));

        assert locationLayout != null;
        locationImage.setOnClickListener(new ServiceStartClickListener(this));

        giftImage.setOnClickListener(new OpenLocationClickListener(this));

        lockLayout.setOnClickListener(new LockScreenClickListener(this));


        // Sets the lock icon from the stored preference before the first frame.
        updateLockIcon();
    }

    public TextView getLockTextView() {
        return lockTextView;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through the same back handling as the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * The turn-off button goes to LockScreenDisableListener and keep to NoopDialogListener; not
     * cancelable, so one of them must be chosen.
     */
    final void showLockOffDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.txt_off_lock_screen);
        builder.setPositiveButton(getString(R.string.txt_turn_off), new LockScreenDisableListener(this));
        builder.setNegativeButton(getString(R.string.txt_keep), new NoopDialogListener(this));

        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Reads KEY_LOCK_SCREEN on each call, so the icon follows changes made on other screens when
     * onResume calls it.
     */
    private void updateLockIcon() {
        lockScreenEnabled = PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", getContext());
        if (lockScreenEnabled) {
            lockImage.setImageResource(R.drawable.ic_lock_home);
        } else {
            lockImage.setImageResource(R.drawable.ic_unlock_home);
        }
    }

    public void setLocationClickable(boolean clickable) {
        locationLayout.setClickable(clickable);
        titleLayout.setClickable(clickable);
    }

    public void setNavigationIconDrawable(Drawable drawable) {
        toolbar.setNavigationIcon(drawable);
    }

    /**
     * titleText caches the title so back navigation can put it back after a pushed fragment
     * changed the header.
     */
    public void setTitleText(String title) {
        titleView.setText(title);
        setupTitleMarquee();

        titleText = title;
    }

    /**
     * Starts with an end ellipsis; removing marqueeTask before posting keeps a single pending
     * task, fired 3 s after the latest call.
     */
    public void setupTitleMarquee() {
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine(true);
        titleView.setFocusable(true);
        if (titleHandler == null)
            titleHandler = new Handler();
        titleHandler.removeCallbacks(marqueeTask);
        titleHandler.postDelayed(marqueeTask, 3000);
    }

    /**
     * Hides the pager, option bar and location icon so only the background shows; back navigation
     * makes the pager and option bar visible again.
     */
    @TargetApi(16)
    public void showHomeBackgroundOnly(int backgroundRes) {
        homeImage.setBackgroundResource(backgroundRes);
        locationImage.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        optionLayout.setVisibility(View.GONE);
    }

    /**
     * With useDefault true, or with no saved resource (0), the background is bg_1; otherwise it is
     * the resource last passed to setHomeImage.
     */
    public void setHomeBackground(boolean useDefault) {
        if (!useDefault) {
            if (homeBackgroundRes != 0)
                homeImage.setBackgroundResource(homeBackgroundRes);
            else
                homeImage.setBackgroundResource(R.drawable.bg_1);
            return;
        }
        homeImage.setBackgroundResource(R.drawable.bg_1);
    }

    /**
     * Remembers the resource for setHomeBackground and handleDrawerBack, and shows it as the image
     * in the same view.
     */
    public void setHomeImage(int imageRes) {
        homeBackgroundRes = imageRes;
        homeImage.setImageResource(imageRes);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to every non-null fragment first, because fragments may have started the
        // activities, then to the superclass and to the request codes below.
        Fragment[] fragments = getSupportFragmentManager().getFragments().toArray(new Fragment[]{});
        for (Fragment fragment : fragments) {
            if (fragment != null)
                fragment.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);

        // Reads the current setting fresh, since the closed screen may have changed it.
        boolean currentLocationEnabled = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", this);

        // Request 115, back from Wi-Fi settings: once online, the network dialog closes and the
        // same permission and GPS checks as onCreate run. Then an IP lookup runs when no cached
        // address exists and current location is on, else the list is rebuilt; still offline, the
        // network dialog returns.
        if (requestCode == 115) {
            currentAddress = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", new SearchAddressTypeToken(this).getType(), this);
            if (PermissionHelper.isNetworkConnected(this)) {
                if (networkDialog != null && networkDialog.isShowing())
                    networkDialog.dismiss();
                if (hasLocationPermission()) {
                    if(!isGpsEnabled()){
                        if(firstSettings){
                            PreferenceHelper.saveBooleanSPR("KEY_FIRT_SETTINGS", false, getContext());
                            firstSettings = false;
                            showGpsDialog();
                        }
                    }
                } else {
                    requestLocationPermission();
                }
                if (currentAddress == null && currentLocationEnabled) {
                    requestLocationIp(true);
                } else reloadAddresses();
            } else showNetworkDialog();
        }

        // Request 110 is the location picker; RESULT_OK is assumed to come with non-null data. A
        // changed list is reloaded and rebuilt, and other parts are notified; a returned formatted
        // address is then selected.
        if (resultCode == RESULT_OK && requestCode == 110) {

            if (data.hasExtra("KEY_ADDRESS_LIST_BE_CHANGED")) {
                reloadAddressList();
                setupPager();
                PermissionHelper.notifyAddressListChanged(this);
            }
            if (data.hasExtra("KEY_FORMATTED_ADDRESS")) {
                String formattedAddress = data.getStringExtra("KEY_FORMATTED_ADDRESS");
                selectAddress(formattedAddress);
            }
        }

        //Load current location task
        if (requestCode == 116) {
            // Request 116 starts the location service with a progress dialog, but only if GPS is
            // now enabled.
            if (isGpsEnabled()) {
                showProgressDialog(getString(R.string.alert_detecting_data));
                startService(new Intent(this, LocationService.class));
            }
        }
        // Request 1102 returns from the overlay-permission screen and requires homeListener to
        // have been set through setHomeListener. With the permission granted, the lock screen is
        // turned on and started; either way the listener hears the outcome.
        if (requestCode == 1102) {
            if (PermissionHelper.canDrawOverlays(this)) {
                PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, getContext());
                lockImage.setImageResource(R.drawable.ic_lock_home);
                homeListener.onLockStateChanged(true, "LOCK_HOME");
                Toast.makeText(getContext(), R.string.msg_lock_screen_on, Toast.LENGTH_LONG).show();
                startLockScreen();
            } else {
                homeListener.onLockStateChanged(false, "LOCK_HOME");
            }
            updateLockIcon();
        }
        // Request 888 returns from RadarActivity: only when ADDRESS_NAME is present is the list
        // reloaded when flagged, and that address then selected.
        if (resultCode == RESULT_OK && requestCode == 888) {
            if (data.getExtras() != null && data.getExtras().containsKey("ADDRESS_NAME")) {
                if (data.getExtras().containsKey("KEY_ADDRESS_LIST_BE_CHANGED")) {
                    reloadAddressList();
                    setupPager();
                    PermissionHelper.notifyAddressListChanged(this);
                }
                String formattedAddress = data.getExtras().getString("ADDRESS_NAME");
                selectAddress(formattedAddress);
            }
        }
    }

    /**
     * Reads from ApplicationModules and not from Preference, then moves or adds the ad entry. A
     * first entry marked as the current address but without coordinates starts an IP lookup;
     * callers run setupPager afterwards.
     */
    private void reloadAddressList() {
        addresses.clear();
        addresses.addAll(ApplicationModules.getAddressList(getContext()));
        ensureAdItem(addresses);
        if (!addresses.isEmpty() && addresses.get(0).isCurrentAddress && addresses.get(0).getGeometry() == null) {
            requestLocationIp(true);
        }

    }

    /**
     * Nulling the field after dismissing makes a second call a no-op, and showProgressDialog
     * relies on that before creating a new dialog.
     */
    final void dismissProgress() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when the IP lookup fails and no cached address with coordinates exists: the pager shows
     * only saved addresses plus the ad entry.
     */
    private void fallbackAddresses() {
        try {
            dismissProgress();
            addresses.clear();
            if (Preference.getAddressList(this) != null) {
                addresses.addAll(Preference.getAddressList(this));
            }
            ensureAdItem(addresses);

            setupPager();
        } catch (Exception ignored) {
        }
    }

    /**
     * Any network error closes the progress dialog so the screen does not stay blocked.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        dismissProgress();
    }

    /**
     * Acts only on IP-location failures while active. If a cached address with coordinates exists,
     * just the progress dialog closes and the list is left as is; otherwise the list falls back to
     * saved addresses and the message is shown.
     */
    @Override
    public void onRequestFailed(RequestType type, int code, String message) {
        super.onRequestFailed(type, code, message);
        if (type.equals(RequestType.CURRENT_LOCATION_IP)) {
            if (active) {
                dismissProgress();

                Address address = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", new LocationAddressTypeToken(this).getType(), getContext());
                if (address == null || address.getGeometry() == null) {
                    fallbackAddresses();
                    UtilsLib.showToast(this, message);
                    return;
                }
            }
        }
    }

    @Override
    public void onRequestSucceeded(RequestType type, String response, String tag) {
        super.onRequestSucceeded(type, response, tag);
        try {
            if (type.equals(RequestType.CURRENT_LOCATION_IP)) {
                if (this.active) {
                    // A response without "country_code" is handled as a failed lookup.
                    if (response.contains("country_code")) {
                        locationImage.setVisibility(View.VISIBLE);
                        LocationNetwork locationNetwork = parseLocation(response);
                        Address address = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", new AddressListTypeToken(this).getType(), getContext());
                        // For example: no cached address gives true; a cached one with current
                        // location off gives false; a cached one with current location on gives
                        // true.
                        boolean shown = address == null || PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", this);
                        // A cached address with coordinates is reused as it is; otherwise one is
                        // built from city and country and saved, which also turns the
                        // current-location setting on.
                        if (address == null || address.getGeometry() == null) {
                            address = new Address();
                            try {
                                address.setFormatted_address(locationNetwork.getCity() + "," + locationNetwork.getCountry());
                                address.setGeometry(new Geometry(new Location(locationNetwork.getLatitude(), locationNetwork.getLongitude())));
                                PreferenceHelper.saveObjectSPR(address, "KEY_OBJECT_ADDRESS", getContext());
                                PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", true, this);
                            } catch (Exception ignored) {
                                address.setFormatted_address(getString(R.string.txt_advertisement));
                            }
                        }
                        // Rebuilt in place, so setupPager below gets the same list object in the
                        // new order.
                        addresses.clear();
                        // The detected address goes at index 0, ahead of the saved list, unless a
                        // saved one is there with current location off.
                        if (shown) addresses.add(0, address);
                        if (Preference.getAddressList(this) != null) {
                            addresses.addAll(Preference.getAddressList(this));
                        }
                        ensureAdItem(addresses);

                        dismissProgress();

                        setupPager();
                        if (hasWidget) {
                            selectAddress(widgetLocation);
                        }
                        // Stores the detected country for later use by other screens.
                        PlaceStore.saveCountry(this, locationNetwork.getCountry());
                    } else onRequestFailed(type, 0, getString(R.string.lbl_no_result_found));
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Parses in two steps, string to JsonObject and then to LocationNetwork through the type
     * token; malformed JSON is printed and gives null.
     */
    private LocationNetwork parseLocation(String json) {
        LocationNetwork locationNetwork;
        try {
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(json, JsonObject.class);
            locationNetwork = gson.fromJson(jsonObject, new LocationNetworkTypeToken(this).getType());
        } catch (Exception e) {
            e.printStackTrace();
            locationNetwork = null;
        }
        return locationNetwork;
    }

    /**
     * Replaces the contents of fragment_container. With secondFragment true the change is added to
     * the back stack, so the back handlers can pop it and restore the home views; any exception
     * during commit is swallowed.
     */
    public void showFragment(Fragment fragment, boolean secondFragment) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            if (secondFragment) {
                transaction.addToBackStack(null);
            }
            transaction.commit();
        } catch (Exception ignored) {
        }
    }

    @Override
    public synchronized void finishSafely() {
        handleBackNavigation();
    }

    /**
     * Checks run in order: offline with an empty saved list shows a toast and stays; a non-empty
     * back stack is popped and the home views restored; an open drawer is closed; otherwise the
     * exit promotion, exit dialog or finish follows.
     */
    public void handleBackNavigation() {
        try {
            if (!PermissionHelper.isNetworkConnected(this) && Preference.getAddressList(getContext()) != null && Preference.getAddressList(getContext()).size() == 0) {
                Toast.makeText(getContext(), R.string.txt_detele_back, Toast.LENGTH_LONG).show();
            } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // Matches screenCounter values 1, 5, 9, 13 and so on. For 9, 9 > 4 and 9 % 4 == 1
                // hold, so the flag is cleared; for 7 it stays.
                if (WeatherSettings.primaryAdEnabled && (WeatherSettings.screenCounter > 4 && WeatherSettings.screenCounter % 4 == 1 || WeatherSettings.screenCounter == 1 || WeatherSettings.screenCounter == 5)) {
                    WeatherSettings.primaryAdEnabled = false;
                }
                if (WeatherSettings.secondaryAdEnabled && (WeatherSettings.screenCounter > 4 && WeatherSettings.screenCounter % 4 == 1 || WeatherSettings.screenCounter == 1 || WeatherSettings.screenCounter == 5)) {
                    WeatherSettings.secondaryAdEnabled = false;
                }
                getSupportFragmentManager().popBackStack();
                viewPager.setVisibility(View.VISIBLE);
                optionLayout.setVisibility(View.VISIBLE);
                PermissionHelper.updateScreenState(MainActivity.this, false);
                // popBackStack is asynchronous, so the count still includes the entry being
                // popped; a count of 1 means the stack is about to be empty and the home header is
                // restored.
                if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                    NavigationDrawerFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    setHomeBackground(false);
                    setTitleText(titleText);
                    setNavigationIconDrawable(getResources().getDrawable(R.drawable.ic_menu));
                    enableTitleAndLocation();
                    optionLayout.setVisibility(View.VISIBLE);
                    setLocationEnabled(false);
                }
            } else if (NavigationDrawerFragment.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                NavigationDrawerFragment.drawerLayout.closeDrawer(NavigationDrawerFragment.drawerView);
            } else {
                // When the promotion library shows nothing, the exit dialog appears unless
                // EXIT_APP_SEL is stored, in which case the activity just finishes. When it does
                // show, backTask is posted.
                if (!com.tohsoft.lib.ExitPromotion.show(this, 1, WeatherSettings.promotionConfig, getString(R.string.app_name))) {
                    SharedPreferences sharedPref = getSharedPreferences("com.dorritor.rainforecast.EXIT_APP_PREF", MODE_PRIVATE);
                    boolean skipExitDialog = sharedPref.getBoolean("EXIT_APP_SEL", false);
                    if (!skipExitDialog) {
                        showExitDialog();
                    } else {
                        finish();
                    }
                } else
                    scheduleBackTask();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * backTask runs 100 ms later on the activity's handler.
     */
    private void scheduleBackTask() {
        handler.postDelayed(backTask, 100);
    }

    /**
     * Re-enables the title and shows the location icon only while current location is enabled.
     */
    private void enableTitleAndLocation() {
        titleLayout.setEnabled(true);
        if (PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", this)) {
            locationImage.setEnabled(true);
            locationImage.setVisibility(View.VISIBLE);
        } else locationImage.setVisibility(View.GONE);
    }

    /**
     * Shows the shared exit ad view inside the dialog. Checkbox changes go to
     * ExitAppCheckListener; the EXIT_APP_SEL value in EXIT_APP_PREF is what handleBackNavigation
     * reads to skip this dialog. The yes button goes to ConfirmDismissListener and no to
     * CancelDialogListener.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(R.string.msg_exit_app);
        final View myView = getLayoutInflater().inflate(R.layout.dialog_exit_app_2, null);
        LinearLayout layout = myView.findViewById(R.id.ll_ads_container_exit);
        PermissionHelper.addAdView(layout, WeatherSettings.exitDialogAdView);
        ((CheckBox) myView.findViewById(R.id.cb_never_show_again)).setOnCheckedChangeListener(new ExitAppCheckListener(this));

        builder.setView(myView);
        builder.setPositiveButton(R.string.btn_yes, new ConfirmDismissListener(this));
        builder.setNegativeButton(R.string.btn_no, new CancelDialogListener(this));
        exitDialog = builder.create();
        exitDialog.show();
    }

    /**
     * Needs loadAd to have created the ad first. An ad that is not yet loaded is only requested,
     * so that call shows nothing.
     */
    public void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            interstitialAd.loadAd(WeatherSettings.AD_REQUEST);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * FinishActivityRunnable runs 150 ms later on a new main-thread handler.
     */
    final void postDelayedReset() {
        new Handler().postDelayed(new FinishActivityRunnable(this), 150);
    }

    /**
     * Same order as handleBackNavigation, but it also restores homeBackgroundRes and switches the
     * navigation icon. With nothing to pop and the drawer closed, it opens the drawer instead of
     * exiting.
     */
    public void handleDrawerBack() {
        try {
            if (!PermissionHelper.isNetworkConnected(this) && Preference.getAddressList(getContext()) != null && Preference.getAddressList(getContext()).size() == 0) {
                Toast.makeText(getContext(), R.string.txt_detele_back, Toast.LENGTH_LONG).show();
            } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                if (WeatherSettings.primaryAdEnabled && (WeatherSettings.screenCounter > 4 && WeatherSettings.screenCounter % 4 == 1 || WeatherSettings.screenCounter == 1 || WeatherSettings.screenCounter == 5)) {
                    WeatherSettings.primaryAdEnabled = false;
                }
                if (WeatherSettings.secondaryAdEnabled && (WeatherSettings.screenCounter > 4 && WeatherSettings.screenCounter % 4 == 1 || WeatherSettings.screenCounter == 1 || WeatherSettings.screenCounter == 5)) {
                    WeatherSettings.secondaryAdEnabled = false;
                }
                getSupportFragmentManager().popBackStack();
                viewPager.setVisibility(View.VISIBLE);
                optionLayout.setVisibility(View.VISIBLE);
                // If homeBackgroundRes is still 0 this removes the background; the single-entry
                // branch below then applies bg_1.
                homeImage.setBackgroundResource(homeBackgroundRes);
                PermissionHelper.updateScreenState(MainActivity.this, false);
                // Counted before the asynchronous pop ends: for example 3 entries leaves 2 after
                // the pop, so the back icon stays; 1 means home is reached.
                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    setNavigationIconDrawable(getResources().getDrawable(R.drawable.ic_back));
                } else {
                    NavigationDrawerFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    setHomeBackground(false);
                    setNavigationIconDrawable(getResources().getDrawable(R.drawable.ic_menu));
                    enableTitleAndLocation();
                    setTitleText(titleText);
                    setLocationEnabled(false);
                    optionLayout.setVisibility(View.VISIBLE);
                }
            } else if (NavigationDrawerFragment.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                NavigationDrawerFragment.drawerLayout.closeDrawer(NavigationDrawerFragment.drawerView);
            } else NavigationDrawerFragment.drawerLayout.openDrawer(NavigationDrawerFragment.drawerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 0 opens the picker under request 110 and locks the drawer closed until back navigation
     * unlocks it, or shows the network dialog when offline. Index 1 jumps to page 1.
     */
    @Override
    public void onIndexSelected(int index) {
        switch (index) {
            //Add location
            case 0:
                if (PermissionHelper.isNetworkConnected(this)) {
                    startActivityForResult(new Intent(this, MyLocationActivity.class), 110);
                    NavigationDrawerFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                } else
                    showNetworkDialog();
                break;
            case 1:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    /**
     * Same as drawer index 0 but without the network check.
     */
    public void openLocationPicker() {
        startActivityForResult(new Intent(this, MyLocationActivity.class), 110);
        NavigationDrawerFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * True makes the location and title areas unclickable; false makes them clickable again.
     */
    public void setLocationEnabled(boolean locked) {
        if (locked) {
            locationLayout.setClickable(false);
            titleLayout.setClickable(false);
            return;
        }
        locationLayout.setClickable(true);
        titleLayout.setClickable(true);
    }

    /**
     * Moves the first ad entry found to the end, or appends a new one. For example [ad, A, B]
     * becomes [A, B, ad] and [A] becomes [A, new ad]. A null argument gets only a local list, so
     * nothing reaches the caller; exceptions are logged.
     */
    private void ensureAdItem(ArrayList<Address> addresses) {
        try {
            if (addresses == null) {
                addresses = new ArrayList<>();
            }
            Address ad = null;
            for (int i = 0; i < addresses.size(); ++i) {
                Address item = addresses.get(i);
                if (item.isAdView()) {
                    ad = item;
                    addresses.remove(i);
                    break;
                }
            }

            if (ad != null)
                addresses.add(ad);
            else
                addresses.add(new Address(getString(R.string.txt_advertisement), true));
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Swaps the lock icon to match the reported state; the type argument is not used here.
     */
    @Override
    public void onLockStateChanged(boolean locked, String type) {
        if (locked)
            lockImage.setImageResource(R.drawable.ic_lock_home);
        else
            lockImage.setImageResource(R.drawable.ic_unlock_home);
    }

    /**
     * Seeds stored cities from the Famous_Cities asset only when none are stored yet, so later
     * launches skip the read.
     */
    public void loadFamousCities() {
        List<FamousCity> famousCities = ApplicationModules.getInstants().getFamousCities(this);
        if (famousCities == null || famousCities.isEmpty()) {
            PlaceStore.saveFamousCities(this, PermissionHelper.readAssetText(this, "Famous_Cities"));
        }
    }

    /**
     * The adapter maps the current page to a list index, and the id is built from that address's
     * latitude and longitude. The result arrives under request 888, which selects by ADDRESS_NAME.
     * An entry without coordinates throws and is only logged.
     */
    public void openRadar() {
        if (pagerAdapter == null) return;
        try {
            int addressIndex = pagerAdapter.getAddressIndex(viewPager.getCurrentItem());
            Address address = addresses.get(addressIndex);

            String id = PermissionHelper.buildAddressId(address.getGeometry().getLocation().getLat(), address.getGeometry().getLocation().getLng());
            Intent radarIntent = new Intent(getContext(), RadarActivity.class);
            radarIntent.putExtra("ADDRESS_ID", id);
            startActivityForResult(radarIntent, 888);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }
}
