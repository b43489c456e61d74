/*
 * Screen that shows a weather radar map in a WebView and lets the user change layer, step between
 * frames, pick a location and return to the forecast. onCreate builds a RadarPresenter for the
 * address id from the intent, registers itself as its RadarCallbacks, binds the views and only
 * then calls load. Page loading is watched by RadarWebViewClient and RadarChromeClient, which
 * share the handler, timeoutTask, progress views and webView fields with this class. Back,
 * navigation and the forecast buttons all leave through finishWithResult, which hands the current
 * address back to the caller.
 */
package com.dorritor.rain.radar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorritor.rain.MainActivity;
import com.dorritor.rain.R;
import com.dorritor.rain.activities.BaseActivity;
import com.dorritor.rain.activities.MyLocationActivity;
import com.dorritor.rain.base.BaseRefreshActivity;
import com.dorritor.rain.utils.NavigationDestination;
import com.dorritor.rain.utils.PermissionHelper;
import com.dorritor.rain.utils.ScreenUtils;
import com.dorritor.rain.utils.radar.RadarConfig;
import com.dorritor.rain.utils.radar.RadarLayer;
import com.dorritor.rain.utils.radar.RadarUtils;
import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.fragments.NavigationMenuRadar;
import com.dorritor.rain.models.AppSettings;
import com.dorritor.rain.models.Location.Address;
import com.dorritor.rain.models.radar.RadarType;
import com.dorritor.rain.radar.views.DropMenuView;
import com.dorritor.rain.radar.views.TemperatureView;
import com.utility.UtilsLib;

public class RadarActivity extends BaseRefreshActivity implements View.OnClickListener, RadarCallbacks {


    /**
     * These fields are package-private so that RadarWebViewClient, RadarChromeClient and
     * RadarTimeoutTask can update the progress views and the WebView.
     */
    RelativeLayout progressLayout;
    TextView progressText;
    WebView webView;
    private Context context;
    private LinearLayout llAdsContainer;
    private RadarPresenter presenter;
    private NavigationMenuRadar navigationMenu;
    private ViewGroup menuButton, dropMenuContainer;
    private FloatingActionButton forecastFab;
    private ImageView reloadButton, closeButton, dropMenuButton, nextButton, previousButton;
    private TextView addressText, typeText;
    private ImageView switchWeatherButton;
    private FrameLayout dropMenuFrame, temperatureFrame;
    private DropMenuView dropMenuView;
    private TemperatureView temperatureView;
    private DrawerLayout drawerLayout;
    private RelativeLayout changePageLayout;

    /**
     * Tracks whether the drop menu is showing. toggleDropMenu flips it, while reload and a radar
     * type change force it back to false before hiding the menu.
     */
    private boolean dropMenuOpen = false;
    private boolean reloadPending = false;
    /**
     * Set once the location picker reports a changed address list; finishWithResult then adds
     * KEY_ADDRESS_LIST_BE_CHANGED to the result.
     */
    private boolean addressChanged = false;
    /**
     * Formatted address shown in the header and returned as ADDRESS_NAME. It stays empty until
     * onAddressSelected or a HOME navigation sets it.
     */
    private String address = "";
    /**
     * Comes from the ADDRESS_ID intent extra and stays empty when that extra is absent; it is
     * passed to the presenter when the presenter is built.
     */
    private String addressId = "";
    /**
     * Never reassigned in this class, so it stays 0 and updateSizes(0) does not trigger a refresh.
     */
    private int currentIndex = 0;
    /**
     * Created lazily by scheduleTimeout or RadarWebViewClient.onPageFinished. Both post and remove
     * the same timeoutTask, so at most one timeout is pending.
     */
    Handler handler;
    Runnable timeoutTask = new RadarTimeoutTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no current BaseActivity the screen finishes without calling setContentView, so the
        // views and the presenter stay null; the null checks in onDestroy cover that path.
        if (null == BaseActivity.getCurrentActivity()) {
            this.finish();
        } else {
            setContentView(R.layout.activity_radar_map);
            context = getContext();
            // The order matters: the address id must be read before the presenter is built from
            // it, and callbacks must be set and views bound before load, so any callback the
            // presenter makes has a target and views to update.
            readIntentExtras();
            presenter = new RadarPresenter(context, addressId);
            presenter.setCallbacks(this);
            bindViews();
            presenter.load();
        }
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("ADDRESS_ID")) {
                addressId = getIntent().getStringExtra("ADDRESS_ID");
            }
        }
    }

    private void bindViews() {
        navigationMenu = (NavigationMenuRadar) getSupportFragmentManager().findFragmentById(R.id.navigation_menu_radar);
        llAdsContainer = findViewById(R.id.ll_ads_radar);
        progressLayout = findViewById(R.id.rl_progress);
        progressText = findViewById(R.id.tv_progress);
        switchWeatherButton = findViewById(R.id.iv_switch_weather);
        forecastFab = findViewById(R.id.fab_weather_forecast);
        reloadButton = findViewById(R.id.btn_radar_reload);
        closeButton = findViewById(R.id.iv_close_radar);
        dropMenuButton = findViewById(R.id.iv_drop_menu);
        nextButton = findViewById(R.id.iv_next_radar);
        previousButton = findViewById(R.id.iv_previous_radar);
        webView = findViewById(R.id.web_view_radar);
        addressText = findViewById(R.id.tv_address_radar);
        typeText = findViewById(R.id.tv_type_radar);
        dropMenuContainer = findViewById(R.id.btn_drop_menu_radar);
        menuButton = findViewById(R.id.btn_menu_radar);
        drawerLayout = findViewById(R.id.drawer_layout_radar);
        changePageLayout = findViewById(R.id.fr_change_page);

        forecastFab.setVisibility(View.GONE);
        navigationMenu.setNavigationListener(this);

        menuButton.setOnClickListener(this);
        dropMenuContainer.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        switchWeatherButton.setOnClickListener(this);
        forecastFab.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        addressText.setOnClickListener(this);

        dropMenuFrame = findViewById(R.id.fr_drop_menu_radar);
        temperatureFrame = findViewById(R.id.fr_temperature_radar);

        // Offline mode sizes the map area and switches to the temperature layout, where the
        // temperature frame and switch button are hidden and the forecast button is shown.
        if (RadarConfig.offlineMode) {
            updateSizes(0);
            showTemperatureMode();
        } else {
            temperatureFrame.setVisibility(View.VISIBLE);
        }

        typeText.setText(RadarUtils.getRadarTypeTitle(context, PreferenceHelper.getRadarType(context)));
    }

    /**
     * Computes the map area in dp for RadarUtils: the full screen width, and the screen height
     * minus (56 + progress) dp and the status bar. For example, on a 1920px screen where 56dp is
     * 168px and the status bar is 72px, the height is 1680px before it is converted to dp. A
     * refresh follows only when progress differs from currentIndex.
     */
    private void updateSizes(int progress) {
        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context) - (UtilsLib.convertDPtoPixel(context, 56 + progress) + ScreenUtils.getStatusBarHeight(context));
        RadarUtils.width = (int) UtilsLib.convertPixelsToDp(context, width);
        RadarUtils.height = (int) UtilsLib.convertPixelsToDp(context, height);
        if (currentIndex != progress)
            presenter.refresh();
    }

    private void showTemperatureMode() {
        temperatureFrame.setVisibility(View.GONE);
        switchWeatherButton.setVisibility(View.GONE);
        forecastFab.setVisibility(View.VISIBLE);
        // Adds CENTER_VERTICAL to the existing layout rules of the page-change container.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) changePageLayout.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        changePageLayout.setLayoutParams(params);
    }

    /**
     * Only the temperature layer reloads on a foreground refresh; wind, pressure, clouds and waves
     * reload from onPauseRefresh instead.
     */
    @Override
    public void onForegroundRefresh() {
        super.onForegroundRefresh();
        if (PreferenceHelper.getRadarType(context).equals(RadarLayer.TEMPERATURE.toString()))
            presenter.refresh();
    }

    @Override
    public void onPauseRefresh() {
        super.onPauseRefresh();
        // Each comparison reads the stored radar type again. Any other layer, including
        // temperature, is not refreshed here.
        if (PreferenceHelper.getRadarType(context).equals(RadarLayer.WIND.toString())
                || PreferenceHelper.getRadarType(context).equals(RadarLayer.PRESSURE.toString())
                || PreferenceHelper.getRadarType(context).equals(RadarLayer.CLOUDS.toString())
                || PreferenceHelper.getRadarType(context).equals(RadarLayer.WAVES.toString()))
            presenter.refresh();
    }

    @Override
    public void onAddressSelected(Address address) {
        // The address is stored as well as shown, because finishWithResult returns this value to
        // the caller.
        this.address = address.getFormatted_address();
        addressText.setText(this.address);
        typeText.setText(RadarUtils.getRadarTypeTitle(context, PreferenceHelper.getRadarType(context)));
    }

    @Override
    public void onUrlLoaded(String url) {
        // JavaScript and a transparent background are set before either kind of load. In offline
        // mode the argument is HTML markup, loaded directly with empty base and history URLs;
        // otherwise it is a URL, and zoom controls and content access are enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        if (RadarConfig.offlineMode) {
            webView.loadDataWithBaseURL("", url, "text/html; charset=utf-8", "UTF-8", "");
        } else {
            webView.loadUrl(url);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setAllowContentAccess(true);
        }
        // When a page starts, the WebView client shows the progress layout and starts the timeout;
        // when it finishes, the client hides the layout and cancels the timeout. The chrome client
        // shows the percentage loaded.
        webView.setWebChromeClient(new RadarChromeClient(this));
        webView.setWebViewClient(new RadarWebViewClient(this));
    }

    /**
     * Replaces any pending timeout with a new one 90,000 ms (1000 * 90) ahead. RadarTimeoutTask
     * then stops loading and hides the progress layout, unless onPageFinished removes it first.
     */
    final void scheduleTimeout() {
        if (handler == null)
            handler = new Handler();

        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, 1000 * 90);
    }

    @Override
    public void onRadarTypeChanged(RadarType radarType) {
        // The open flag is cleared before hideDropMenu so that the next tap on the menu button
        // opens the menu again.
        dropMenuOpen = false;
        typeText.setText(radarType.title);
        presenter.refresh();
        hideDropMenu();
    }

    @Override
    public void onSettingsChanged(AppSettings appSettings) {
        // The frame is null before bindViews runs. Otherwise the old content is removed, so one
        // TemperatureView built from the new settings replaces the previous one.
        if (temperatureFrame != null) {
            temperatureFrame.removeAllViews();
            temperatureView = new TemperatureView(getContext(), this, appSettings);
            temperatureFrame.addView(temperatureView);
        }
    }

    @Override
    public void setNavigationVisible(boolean isVisible) {
        if (isVisible == true) {
            nextButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.GONE);
            previousButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_menu_radar:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.tv_address_radar:
                // Request code 110 is shared with the MANAGER_LOCATION menu entry and is the only
                // code onActivityResult handles.
                startActivityForResult(new Intent(context, MyLocationActivity.class), 110);
                break;
            case R.id.btn_drop_menu_radar:
                toggleDropMenu();
                break;
            case R.id.iv_previous_radar:
                // Frame stepping and leaving for the forecast need a connection; without one only
                // a toast is shown. Reload below has no such check.
                if (UtilsLib.isNetworkConnect(context))
                    presenter.showPreviousFrame();
                else
                    UtilsLib.showToast(context, context.getString(R.string.network_not_found));
                break;
            case R.id.iv_next_radar:
                if (UtilsLib.isNetworkConnect(context))
                    presenter.showNextFrame();
                else
                    UtilsLib.showToast(context, context.getString(R.string.network_not_found));
                break;
            case R.id.iv_switch_weather:
                if (UtilsLib.isNetworkConnect(context))
                    finishWithResult();
                else
                    UtilsLib.showToast(context, context.getString(R.string.network_not_found));
                break;
            case R.id.fab_weather_forecast:
                if (UtilsLib.isNetworkConnect(context))
                    finishWithResult();
                else
                    UtilsLib.showToast(context, context.getString(R.string.network_not_found));
                break;
            case R.id.btn_radar_reload:
                // Reload also closes the drop menu.
                presenter.refresh();
                dropMenuOpen = false;
                hideDropMenu();
                break;
        }
    }

    /**
     * The result is always RESULT_OK, even from a back press. ADDRESS_NAME carries the current
     * address, which may be empty, and KEY_ADDRESS_LIST_BE_CHANGED is added only after the picker
     * has reported a changed list.
     */
    public void finishWithResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("ADDRESS_NAME", address);
        if (addressChanged)
            returnIntent.putExtra("KEY_ADDRESS_LIST_BE_CHANGED", address);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onNavigate(NavigationDestination target) {
        // The drawer is closed first for every target, including null or unhandled targets, which
        // otherwise do nothing.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);

        if (target != null) {
            if (target == NavigationDestination.HOME) {
                // HOME swaps in the presenter's home address before returning, so the caller
                // receives that address rather than the one shown.
                address = presenter.getHomeAddress();
                finishWithResult();
            } else if (target == NavigationDestination.MANAGER_LOCATION) {
                Intent intent = new Intent(context, MyLocationActivity.class);
                startActivityForResult(intent, 110);
            } else if (target == NavigationDestination.WEATHER_FORECAST) {
                finishWithResult();
            }
        }
    }

    /**
     * Opening needs a connection but closing does not: when the menu is closed and there is no
     * connection, a toast is shown and the flag stays false, while an open menu still closes
     * offline.
     */
    private void toggleDropMenu() {
        if (!dropMenuOpen && !UtilsLib.isNetworkConnect(context))
            UtilsLib.showToast(context, context.getString(R.string.network_not_found));
        else {
            dropMenuOpen = !dropMenuOpen;
            if (dropMenuOpen)
                showDropMenu();
            else
                hideDropMenu();
        }
    }

    private void showDropMenu() {
        dropMenuFrame.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        dropMenuButton.setVisibility(View.GONE);

        temperatureFrame.setVisibility(View.GONE);

        // A new DropMenuView is built each time the menu opens; hideDropMenu removes all children,
        // so views do not pile up.
        if (dropMenuFrame != null) {
            dropMenuView = new DropMenuView(getContext(), this);
            dropMenuFrame.addView(dropMenuView);
        }
    }

    private void hideDropMenu() {
        dropMenuFrame.removeAllViews();
        dropMenuFrame.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);

        // In offline mode the temperature frame stays hidden, matching showTemperatureMode.
        if (!RadarConfig.offlineMode)
            temperatureFrame.setVisibility(View.VISIBLE);

        dropMenuButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for request code 110 are read, and data is then expected to be
        // non-null.
        if (resultCode == RESULT_OK) {
            if (requestCode == 110) {
                if (data.hasExtra("KEY_ADDRESS_LIST_BE_CHANGED")) {
                    // The list-change extra is handled before the formatted address, so when both
                    // extras arrive, the picked address is the last one passed to setAddress.
                    addressChanged = true;
                    presenter.setAddress(address);
                    PermissionHelper.notifyAddressListChanged(this);
                }
                if (data.hasExtra("KEY_FORMATTED_ADDRESS")) {
                    String addr = data.getStringExtra("KEY_FORMATTED_ADDRESS");
                    presenter.setAddress(addr);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    protected void onDestroy() {
        // Loading is stopped and the presenter released before super.onDestroy; both may be null
        // when onCreate finished early.
        if (webView != null)
            webView.stopLoading();
        if (presenter != null)
            presenter.release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // If MainActivity reports itself closed, or no BaseActivity is current, the screen
        // returns its result and closes; checked before super.onResume makes this one current.
        if (MainActivity.closed || null == BaseActivity.getCurrentActivity()) {
            finishWithResult();
        }
        super.onResume();
    }
}
