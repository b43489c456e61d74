package com.dorritor.rain.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.dorritor.rain.R;
import com.dorritor.rain.activities.SettingActivity;
import com.dorritor.rain.models.Location.Address;
import com.dorritor.rain.service.WidgetService;

/**
 * Draws each widget as a flipper over the places (filled by WidgetFlipperService); a tap on a place
 * opens the app on it. Each update also asks WidgetService for every place's weather.
 */
public class WidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_weather);
            Intent adapterIntent = new Intent(context, WidgetFlipperService.class);
            adapterIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
            // A data uri per widget, so each widget gets its own factory.
            adapterIntent.setData(Uri.parse(adapterIntent.toUri(Intent.URI_INTENT_SCHEME)));
            views.setRemoteAdapter(R.id.adapter_view_flipper, adapterIntent);
            views.setEmptyView(R.id.adapter_view_flipper, R.id.tv_widget_empty);
            Intent open = new Intent(context, SettingActivity.class);
            views.setPendingIntentTemplate(R.id.adapter_view_flipper,
                    PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT));
            appWidgetManager.updateAppWidget(id, views);
        }
        for (Address place : WidgetUpdater.places(context)) {
            Intent refresh = new Intent(context, WidgetService.class);
            refresh.putExtra("WIDGET_REFRESH", true);
            refresh.putExtra("ADDRESS_ENTITY", place);
            context.startService(refresh);
        }
    }
}
