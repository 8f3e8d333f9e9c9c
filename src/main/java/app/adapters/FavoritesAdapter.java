/*
 * Feeds bookmark rows to a ListView. Each FavoriteEntity in items becomes a row with its name, its
 * path and a third line that reads "Local bookmark", the host, or a server label taken from the
 * map passed in. Positions in selectedItems get the selected background and all others a
 * transparent one, so a caller changes the highlight by editing that list and refreshing.
 */
package app.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.melrario.powerftp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import models.FavoriteEntity;

public final class FavoritesAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    /**
     * Holds the caller's list itself, not a copy; every read casts its elements to FavoriteEntity.
     */
    public ArrayList items;
    /**
     * Boxed Integer positions; getView tests membership with Integer.valueOf, so entries of any
     * other type never match.
     */
    public final ArrayList selectedItems = new ArrayList();
    public final int selectedColor;
    public final int transparentColor;
    public final Map<Integer, String> labels;

    public FavoritesAdapter(Context context, ArrayList<FavoriteEntity> items, HashMap<Integer, String> hashMap) {
        new ArrayList();
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources resources = context.getResources();
        this.selectedColor = resources.getColor(R.color.list_item_selected);
        this.transparentColor = resources.getColor(17170445);
        this.labels = hashMap;
    }

    public final FavoriteEntity getFavorite(int i) {
        return (FavoriteEntity) this.items.get(i);
    }

    public final int getCount() {
        return this.items.size();
    }

    /**
     * Returns the boxed position, not the entity; getFavorite gives the bookmark itself.
     */
    public final Object getItem(int i) {
        return Integer.valueOf(i);
    }

    public final long getItemId(int i) {
        return (long) i;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        RowTextHolder holder;
        View view;
        // A new row is inflated once and its three text views are cached in the tag, which
        // recycled rows reuse; holder.size shows the path and holder.time the host or label.
        if (convertView == null) {
            holder = new RowTextHolder();
            view = this.inflater.inflate(R.layout.listview_item_favorites, null);
            holder.size = (TextView) view.findViewById(R.id.textview_item_path);
            holder.name = (TextView) view.findViewById(R.id.textview_item_name);
            holder.time = (TextView) view.findViewById(R.id.favorites_host);
            view.setTag(holder);
        } else {
            holder = (RowTextHolder) convertView.getTag();
            view = convertView;
        }
        // Both branches set every background, so a recycled row never keeps the highlight of the
        // position it showed before.
        if (this.selectedItems.contains(Integer.valueOf(position))) {
            holder.name.setBackgroundColor(this.selectedColor);
            holder.size.setBackgroundColor(this.selectedColor);
            holder.time.setBackgroundColor(this.selectedColor);
        } else {
            holder.name.setBackgroundColor(this.transparentColor);
            holder.size.setBackgroundColor(this.transparentColor);
            holder.time.setBackgroundColor(this.transparentColor);
        }
        try {
            // A null or empty name hides the name view, and a present one makes it visible again,
            // which a recycled row needs.
            if (((FavoriteEntity) this.items.get(position)).name == null) {
                holder.name.setVisibility(8);
            } else if (((FavoriteEntity) this.items.get(position)).name.isEmpty()) {
                holder.name.setVisibility(8);
            } else {
                holder.name.setVisibility(0);
                holder.name.setText(((FavoriteEntity) this.items.get(position)).name);
            }
            holder.size.setText(((FavoriteEntity) this.items.get(position)).path);
            // Type 0 returns here, so local bookmarks never reach the label lookup below.
            if (((FavoriteEntity) this.items.get(position)).type == 0) {
                holder.time.setText("Local bookmark");
                return view;
            }
            holder.time.setText(((FavoriteEntity) this.items.get(position)).host);
        } catch (Exception e) {
            return view;
        }
        try {
            // A label whose key equals the bookmark's serverId replaces the host text: with
            // serverId 3 and labels {3: "Office"}, the row reads Office. Map keys are unique, so
            // at most one entry matches.
            for (Map.Entry<Integer, String> next : this.labels.entrySet()) {
                next.getKey();
                String label = (String) next.getValue();
                if (((FavoriteEntity) this.items.get(position)).serverId == ((Integer) next.getKey()).intValue()) {
                    holder.time.setText(label);
                }
            }
            return view;
        } catch (Exception e) {
            return view;
        }
    }
}
