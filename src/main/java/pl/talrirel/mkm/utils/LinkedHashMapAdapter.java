/*
 * Shows the entries of a LinkedHashMap in a spinner, in the map's insertion order. getItem returns
 * the whole entry, so a selection gives both the key and the value, while getView and
 * getDropDownView both fall through showValue to display only the value.
 */
package pl.talrirel.mkm.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Spinner adapter over the entries of a LinkedHashMap, in the map's order. Items are the entries;
 * rows show the entry values.
 */
public class LinkedHashMapAdapter<K, V> extends ArrayAdapter<Map.Entry<K, V>> {

    public LinkedHashMapAdapter(Context context, int resource, LinkedHashMap<K, V> data) {
        // The entries are copied into a list once, so entries added to the map later never appear
        // in the adapter.
        super(context, resource, new ArrayList<>(data.entrySet()));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return showValue(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return showValue(position, super.getDropDownView(position, convertView, parent));
    }

    private View showValue(int position, View view) {
        ((TextView) view).setText(String.valueOf(getItem(position).getValue()));
        return view;
    }
}
