/*
 * Set icon, title and message, then call build. It returns a vertical layout with the title beside
 * the icon and the message below. A null context throws at build.
 */
package dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Builds the body of a simple question dialog: the title with its icon, and the message below.
 */
class HeaderBuilder(private val context: Context?) {
    var icon: Drawable? = null
    var title: String? = null
    var message: String? = null

    fun build(): View {
        // This is 20 dp in pixels. At density 2.0 it gives 40 px around the layout, and 20 px
        // between icon and title and above the message.
        val padding = (context!!.resources.displayMetrics.density * 20).toInt()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(padding, padding, padding, 0)
        val titleView = TextView(context)
        titleView.text = title
        titleView.textSize = 20f
        titleView.compoundDrawablePadding = padding / 2
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
        val messageView = TextView(context)
        messageView.text = message
        messageView.setPadding(0, padding / 2, 0, 0)
        layout.addView(titleView)
        layout.addView(messageView)
        return layout
    }
}
