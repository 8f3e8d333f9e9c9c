// Stand-in for the outside editor's scroll view (shared.turboeditor.views.GoodScrollView), which no registry serves.
package shared.turboeditor.views;

import android.content.Context;
import android.widget.ScrollView;

public class GoodScrollView extends ScrollView {
    public boolean ready;

    public GoodScrollView(Context context) {
        super(context);
    }
}
