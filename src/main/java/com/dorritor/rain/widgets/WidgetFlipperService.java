package com.dorritor.rain.widgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Fills the widgets' flipper, one page per place.
 */
public class WidgetFlipperService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetFlipperFactory(getApplicationContext());
    }
}
