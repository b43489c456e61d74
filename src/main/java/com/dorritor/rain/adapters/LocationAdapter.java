/*
 * Renders the saved places for MyLocationActivity and edits the same list object the activity
 * holds. startEditMode sets the activity's isEditing and swaps its done and edit buttons before
 * switching rows into edit mode; each delete tap removes one entry, saves the list through
 * Preference and sets isLocationChanged for the activity's result.
 */
package com.dorritor.rain.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorritor.rain.R;
import com.dorritor.rain.activities.MyLocationActivity;
import com.dorritor.rain.database.Preference;
import com.dorritor.rain.models.Location.Address;

import java.util.List;

/**
 * Saved places of MyLocationActivity. In edit mode every row shows a delete control; a delete
 * saves the list at once and marks it changed.
 */
public class LocationAdapter extends BaseAdapter implements View.OnClickListener {
    private final MyLocationActivity activity;
    private final List<Address> addresses;
    private boolean editMode;

    public LocationAdapter(MyLocationActivity activity, List<Address> addresses) {
        this.activity = activity;
        this.addresses = addresses;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Redraws every row so the delete controls appear or hide at once.
        notifyDataSetChanged();
    }

    public void startEditMode(int position) {
        activity.isEditing = true;
        activity.doneView.setVisibility(View.VISIBLE);
        activity.editView.setVisibility(View.GONE);
        setEditMode(true);
        // Scrolls the list to the row that started editing.
        activity.locationList.setSelection(position);
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(activity).inflate(R.layout.row_location, parent, false);
        ((TextView) convertView.findViewById(R.id.tv_location_name)).setText(addresses.get(position).getFormatted_address());
        View deleteView = convertView.findViewById(R.id.btn_location_delete);
        deleteView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The position is rewritten on every bind because recycled rows move; onClick reads it
        // back.
        deleteView.setTag(position);
        deleteView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // The cast to int selects List.remove(int index) rather than remove(Object); the shortened
        // list is saved straight after.
        addresses.remove((int) (Integer) view.getTag());
        Preference.saveAddressList(activity, addresses);
        activity.isLocationChanged = true;
        notifyDataSetChanged();
    }
}
