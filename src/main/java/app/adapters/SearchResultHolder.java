/*
 * Holds the views of one search-result row and turns a tap on the row into a callback to the
 * adapter's listener with the item name and a path. The child views are looked up once in the
 * constructor. On click, the holder reads the adapter's results and paths at its current position,
 * so those lists must still match what was bound.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.melrario.powerftp.R;

public final class SearchResultHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final ImageView iconView;
    /**
     * The inflated row itself, which is also the click target.
     */
    public final View root;
    public final TextView nameView;
    public final TextView pathView;
    public final TextView sizeView;
    public final TextView timeView;
    public final SearchResultAdapter adapter;

    public SearchResultHolder(SearchResultAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.root = itemView;
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        pathView = (TextView) itemView.findViewById(R.id.tv_path);
        sizeView = (TextView) itemView.findViewById(R.id.tv_item_filesize);
        timeView = (TextView) itemView.findViewById(R.id.tv_item_fileTime);
        iconView = (ImageView) itemView.findViewById(R.id.iv_result_icon);
        // The whole row routes taps to onClick, not just one child view.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // This can be NO_POSITION (-1) during a pending layout change, and the tap is then
        // ignored.
        int position = this.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Each listener call is guarded because the adapter's listener field may be null.
        if (adapter.listener != null) {
            adapter.listener.returnSearchResult(adapter.results.get(position).getName(), adapter.paths.get(position));
        }
        if (adapter.listener != null) {
            adapter.listener.returnSearchResult(adapter.results.get(position).getName(), adapter.paths.get(position));
        }

        // A directory reports its own full path unchanged.
        if (adapter.results.get(position).isDirectory()) {
            if (adapter.listener != null) {
                adapter.listener.returnSearchResult(adapter.results.get(position).getName(), adapter.paths.get(position));
            }
        } else {
            // files report their parent directory
            int chars = adapter.paths.get(position).lastIndexOf("/") + 1;
            // For "/pub/docs/a.txt" the last slash is at index 9, so chars is 10 and "/pub/docs/"
            // is passed with its trailing slash. A path with no slash gives chars 0 and an empty
            // string.
            String sub = adapter.paths.get(position).substring(0, chars);
            if (adapter.listener != null) {
                adapter.listener.returnSearchResult(adapter.results.get(position).getName(), sub);
            }
        }
    }
}
