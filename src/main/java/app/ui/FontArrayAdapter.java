/*
 * ArrayAdapter that applies the default typeface from FontCache to each row and dropdown view,
 * after the base class has inflated it and set its text. The static factory reads a text array
 * resource and builds an adapter over those strings with the given layout.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.prefs.FontCache;

public class FontArrayAdapter<T> extends ArrayAdapter<T> {
    public FontArrayAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }

    /**
     * The result is a raw type whose elements are the CharSequence values from getTextArray.
     */
    public static FontArrayAdapter createFromResource(Context context, int textArrayResId, int layoutResId) {
        CharSequence[] strings = context.getResources().getTextArray(textArrayResId);
        FontArrayAdapter adapter = new FontArrayAdapter<>(context, layoutResId, strings);
        return adapter;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v = super.getDropDownView(position, convertView, parent);
        // The typeface is set on every call, recycled views included, so a reused row never keeps
        // another font.
        if(v instanceof TextView) {
            ((TextView)v).setTypeface(FontCache.getDefaultTypeface(this.getContext()));
        }
        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        if(v instanceof TextView) {
            ((TextView)v).setTypeface(FontCache.getDefaultTypeface(this.getContext()));
        }
        return v;
    }
}
