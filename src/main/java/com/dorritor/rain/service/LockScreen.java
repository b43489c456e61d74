/*
 * Draws a full-screen weather screen over other apps as two system overlay windows: a zero-sized
 * touch view and the inflated lock layout. onCreate checks overlay permission, which also attaches
 * both windows. It then binds views, shows weather kept in preferences and calls loadWeather.
 * loadWeather picks an address and uses database weather newer than 15 minutes, or requests fresh
 * data that comes back through onRequestSucceeded. showWeather builds the pager adapter once and
 * pushes later weather into it. Most adapter callbacks close the screen by calling stopSelf and
 * then onDestroy, which removes both windows and releases the adapter.
 */
package com.dorritor.rain.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorritor.rain.MainActivity;
import com.dorritor.rain.R;
import com.dorritor.rain.adapter.LockScreenActions;
import com.dorritor.rain.adapter.WeatherPagerAdapter;
import com.dorritor.rain.utils.ContextHelper;
import com.dorritor.rain.utils.IntentUtils;
import com.dorritor.rain.utils.PermissionHelper;
import com.dorritor.rain.database.ApplicationModules;
import com.dorritor.rain.database.Preference;
import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.models.Location.Address;
import com.dorritor.rain.models.weather.WeatherEntity;
import com.dorritor.rain.network.BaseApplication;
import com.dorritor.rain.network.NetworkCallback;
import com.dorritor.rain.network.RequestType;
import com.dorritor.rain.network.WeatherRequest;
import com.dorritor.rain.weather.CirclePageIndicatorLockScreen;
import com.dorritor.rain.weather.WeatherItemClickListener;
import com.dorritor.rain.weather.WeatherPageListener;
import com.dorritor.rain.weather.kenburnsview.KenBurnsView;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.lang.reflect.Type;

public class LockScreen extends Service implements Response.ErrorListener,LockScreenActions,NetworkCallback, WeatherItemClickListener, WeatherPageListener {

	private WindowManager windowManager;
	private View lockView;
	private Context context;
	private ViewPager viewPager;
	private WeatherPagerAdapter adapter;
	private ContextHelper contextHelper;
	private WeatherEntity weatherEntity;
	private SwipeRefreshLayout refreshLayout;
	private KenBurnsView backgroundView;
	private CirclePageIndicatorLockScreen pageIndicator;
	private View touchOverlayView;
	/**
	 * Set by loadWeather and read again in onRequestSucceeded to label and store the reply, so it
	 * must still hold the coordinates that were requested.
	 */
	private Address address = new Address();

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}




	@Override
	public IBinder onBind(Intent arg0) {
		// No binding is offered; the service only runs when started.
		return null;
	}


	/**
	 * Returns true and adds both overlay windows when drawing over other apps is allowed; before
	 * Android M no check is made. On M and later without the permission, it opens this package's
	 * overlay settings page and returns false with no windows attached. FLAG_ACTIVITY_NEW_TASK is
	 * needed because the page is started from a service.
	 */
	public boolean checkOverlayPermission(){
		boolean canDrawOverlays = true;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if(!Settings.canDrawOverlays(this)){
				canDrawOverlays = false;
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"+getPackageName()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else {
				addOverlayViews();
			}
		}else {
			addOverlayViews();
		}
		return canDrawOverlays;
	}

	public void addOverlayViews(){
		// A zero-sized, non-focusable window added before the lock view; onDestroy removes it
		// together with the lock view.
		WindowManager.LayoutParams touchViewLayoutParams = new WindowManager.LayoutParams(0,0,WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,PixelFormat.TRANSLUCENT);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		wm.addView(touchOverlayView, touchViewLayoutParams);


		// Full-screen window for the lock layout. FLAG_NOT_TOUCH_MODAL lets touches outside it go
		// to windows behind, and FLAG_WATCH_OUTSIDE_TOUCH reports them to it as outside events.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT , WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);

		windowManager.addView(lockView, params);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// context and contextHelper must be set before showWeather builds the adapter, which
		// receives them.
		context = this;
		contextHelper = new ContextHelper(context);
		touchOverlayView =new View(this);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because it becomes the root of its own overlay window.
		lockView = inflater.inflate(R.layout.activity_lock_screen, null);

		// On success the windows are already attached when views are bound; without permission the
		// service stops at once and no views are bound.
		if (checkOverlayPermission()){
			bindViews();
			// Shows the weather kept in preferences first, so the pager has content while
			// loadWeather runs; a null value still creates an empty adapter.
			weatherEntity = (WeatherEntity) PreferenceHelper.getObjectSPR("KEY_ADD_DATABASE_WEATHER"
					, new LockScreenWeatherTypeToken(this).getType(), context);
			showWeather(weatherEntity);
			loadWeather();

			// API 11 to 13 only gets the low-profile flag; from 14 on the fuller set of
			// hide-navigation and fullscreen layout flags is requested.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				lockView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				lockView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}

		}else {
			stopSelf();
		}

	}

	/**
	 * Looks up the spinner, pager, background and indicator in the inflated layout; showWeather
	 * and loadWeather use them, so this must run first.
	 */
	private void bindViews() {
		refreshLayout = lockView.findViewById(R.id.swipe_refresh_lock_screen);
		viewPager = lockView.findViewById(R.id.viewpager_lock_screen);
		backgroundView = lockView.findViewById(R.id.iv_bg_lock_screen);
		pageIndicator = lockView.findViewById(R.id.indicator_lock);

		float density = getResources().getDisplayMetrics().density;
		// Indicator dot radius of 5dp in pixels; at density 2.0 that is 10px.
		pageIndicator.setRadius(5 * density);

		// Pull-to-refresh is off; the spinner only shows loadWeather progress.
		refreshLayout.setEnabled(false);
		refreshLayout.setOnRefreshListener(new LockScreenRefreshListener(this));
		pageIndicator.setOnTouchListener(new LockScreenTouchListener(this));
	}

	/**
	 * Address choice: the saved current-location address when that setting is on, else the first
	 * saved address, else a new Address. An address without geometry or location ends the call
	 * with the spinner off.
	 */
	final void loadWeather(){
		refreshLayout.setRefreshing(true);
		Type addressType = new LockScreenAddressTypeToken(this).getType();

		if (PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", context)) {
			address = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", addressType,this);
		} else if(Preference.getAddressList(context) != null && Preference.getAddressList(context).size() != 0){
			address = Preference.getAddressList(context).get(0);
		}else {
			address  = new Address();
		}

		if (address == null || address.getGeometry() == null || address.getGeometry().getLocation() == null){
			refreshLayout.setRefreshing(false);
			return;
		}
		double lat = address.getGeometry().getLocation().getLat();
		double lng = address.getGeometry().getLocation().getLng();

		if (PermissionHelper.isNetworkAvailable(this)) {
			// The cache is looked up by the same coordinates that onRequestSucceeded saves under.
			weatherEntity = ApplicationModules.getInstants().getWeatherData(this, lat, lng);

			// Cached data newer than 15 minutes is used as is
			if (weatherEntity != null && (System.currentTimeMillis() - weatherEntity.getUpdatedTime()) < DateUtils.MINUTE_IN_MILLIS * 15) {
				DebugLog.loge("\nUse data in DB - Data updated: " + UtilsLib.getDateTime(weatherEntity.getUpdatedTime(), "dd-MM-yyyy HH:mm:ss"));
				showWeather(weatherEntity);
				refreshLayout.setRefreshing(false);
			} else {
				// The result arrives in onRequestSucceeded or onRequestFailed. Both clear the
				// spinner.
				new WeatherRequest(RequestType.LOCK_WEATHER, this).requestWeatherNow(lat, lng, 0);
			}

		} else {
			// No request is made; whatever showWeather last displayed stays on screen.
			Toast.makeText(this, getString(R.string.network_not_found), Toast.LENGTH_LONG).show();
			refreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Dispatches clicks from the pager pages by view id. Closing branches call stopSelf and then
	 * onDestroy directly, so the windows go at once.
	 */
	@Override
	public void onLockViewClick(View view, boolean show) {
		switch (view.getId()) {
			case R.id.tvDoneLock:
				// Done closes the screen and broadcasts the unlock action only while the
				// lock-screen setting is off; with it on the tap does nothing.
				if (!PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", context)) {
					stopSelf();
					onDestroy();
					Intent unlockBroadcast = new Intent("com.dorritor.rain.unlock");
					sendBroadcast(unlockBroadcast);
				}
				break;
			case R.id.iv_camera_lock:
				// If the app is not in the foreground, its launcher intent is started. If it is in
				// the foreground but BaseApplication reports it not running, the current
				// MainActivity is finished and a new one started. In every case the overlay then
				// closes.
				if (!PermissionHelper.isAppInForeground(context, "com.dorritor.rain")) {
					Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.dorritor.rain");
					if(launchIntent != null){
						launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(launchIntent);
					}
				}else if (!BaseApplication.isAppRunning()) {
					MainActivity.getInstance().finish();
					Intent intentAppClosed = new Intent(this, MainActivity.class);
					intentAppClosed.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentAppClosed);
				}
				stopSelf();
				onDestroy();
				break;
			case R.id.iv_unlock:
				stopSelf();
				onDestroy();
				break;
			case R.id.iv_share_details_lock:
				// The overlay is removed first, then the share screen starts from the service
				// context.
				stopSelf();
				onDestroy();
				IntentUtils.shareApp(context);
				break;
			case R.id.iv_rate_details_lock:
				stopSelf();
				onDestroy();
				IntentUtils.rateApp(context);
				break;

			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// onDestroy can run twice, once directly from a click handler and again after stopSelf.
		// removeView throws for a view that is no longer attached, hence the catch. Both overlay
		// windows go.
		try {
			if (lockView != null && windowManager != null) {
				windowManager.removeView(lockView);
				windowManager.removeView(touchOverlayView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// adapter stays null when onCreate stopped for lack of permission; the catch covers that
		// case and a second run of onDestroy.
		try {
			adapter.release();
		}catch (Exception e){
			DebugLog.loge(e);
		}
	}

	/**
	 * Handles only LOCK_WEATHER replies. The parsed weather is stamped with the current time and
	 * shown. When an address is set, it is labelled and saved under the requested coordinates,
	 * where the 15-minute check in loadWeather will find it.
	 */
	@Override
	public void onRequestSucceeded(RequestType requestType, String responses,String key) {
		if (requestType.equals(RequestType.LOCK_WEATHER)) {
			refreshLayout.setRefreshing(false);
			weatherEntity = PermissionHelper.parseWeatherEntity(responses);
			if (weatherEntity != null) {
				weatherEntity.setUpdatedTime(System.currentTimeMillis());
				showWeather(weatherEntity);
				if (address != null) {
					weatherEntity.setAddressFormatted(address.getFormatted_address());
					ApplicationModules.getInstants().saveWeatherData
							(this, address.getGeometry().getLocation().getLat(), address.getGeometry().getLocation().getLng(), weatherEntity);
				}
			}
			refreshLayout.setRefreshing(false);
		}
	}

	/**
	 * The adapter is built only on the first call, from whatever weather is given, possibly null.
	 * Later calls set the background and hand the weather to the adapter.
	 */
	private void showWeather(WeatherEntity weather) {
		if (weather != null) {
			// Background image follows the current condition icon.
			backgroundView.setImageResource(PermissionHelper.getIconResource(weather.getCurrently().getIcon()));
			String formatted_address = weather.getAddressFormatted();
			if (adapter == null) {
				adapter = new WeatherPagerAdapter(this, weather, formatted_address,this,this,this,contextHelper,viewPager);
				viewPager.setAdapter(adapter);
				pageIndicator.setViewPager(viewPager);
			}
		}else {
			if (adapter == null) {
				adapter = new WeatherPagerAdapter(this, null, null,this,this,this,contextHelper,viewPager);
				viewPager.setAdapter(adapter);
				pageIndicator.setViewPager(viewPager);
			}
		}

		adapter.setWeather(weather);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Volley errors and request failures only end the spinner; the screen keeps what it showed.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		refreshLayout.setRefreshing(false);
	}

	@Override
	public void onRequestFailed(RequestType requestType, int error_code, String key) {
		refreshLayout.setRefreshing(false);
	}

	/**
	 * Same launch logic as the camera branch of onLockViewClick, followed by closing the overlay.
	 */
	@Override
	public void openMainApp() {
		if (!PermissionHelper.isAppInForeground(context, "com.dorritor.rain")) {
			Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.dorritor.rain");
			if(launchIntent != null){
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(launchIntent);
			}
		}else if (!BaseApplication.isAppRunning()) {
			MainActivity.getInstance().finish();
			Intent intentAppClosed = new Intent(this, MainActivity.class);
			intentAppClosed.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentAppClosed);
		}

		stopSelf();
		onDestroy();
	}

	/**
	 * Keeps the pager and its parents from intercepting the current touch gesture, so a child view
	 * inside a page keeps it.
	 */
	@Override
	public void disallowPagerIntercept() {
		viewPager.requestDisallowInterceptTouchEvent(true);
	}

	/**
	 * Closes the overlay when the adapter asks for it.
	 */
	@Override
	public void closeLockScreen() {
		stopSelf();
		onDestroy();
	}
}
