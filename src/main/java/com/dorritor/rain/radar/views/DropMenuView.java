/*
 * Builds a vertical list with one white text row per RadarLayer value, each titled through
 * RadarUtils. Each row has its own LayerClickListener holding the layer's string form and the
 * row's title. A tap first stores the layer in preferences and then reports a RadarType to the
 * RadarTypeListener. Because of that order, code that reads the saved layer during the callback,
 * such as the radar URL builder, already sees the new layer.
 */
package com.dorritor.rain.radar.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.models.radar.RadarType;
import com.dorritor.rain.radar.RadarTypeListener;
import com.dorritor.rain.utils.radar.RadarLayer;
import com.dorritor.rain.utils.radar.RadarUtils;

/**
 * The radar layer menu: one row per layer; a tap saves the layer and tells the listener.
 */
public class DropMenuView extends LinearLayout {

    public DropMenuView(Context context, RadarTypeListener listener) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xDD202020);
        // 12 dp of padding converted to pixels; at density 2.0 this gives 24 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (RadarLayer layer : RadarLayer.values()) {
            TextView row = new TextView(context);
            row.setText(RadarUtils.getRadarTypeTitle(context, layer.toString()));
            row.setTextColor(Color.WHITE);
            row.setPadding(pad, pad, pad, pad);
            // The row's own text is passed on, so the title the listener receives matches what was
            // shown.
            row.setOnClickListener(new LayerClickListener(listener, layer.toString(), row.getText()));
            addView(row);
        }
    }

    static class LayerClickListener implements View.OnClickListener {
        final RadarTypeListener listener;
        final String type;
        final CharSequence title;

        LayerClickListener(RadarTypeListener listener, String type, CharSequence title) {
            this.listener = listener;
            this.type = type;
            this.title = title;
        }

        @Override
        public void onClick(View v) {
            PreferenceHelper.saveRadarType(type, v.getContext());
            listener.onRadarTypeChanged(new RadarType(type, title));
        }
    }
}
