/*
 * Handles a click on the settings screen, chosen by mode: 0 checks for stored servers and asks for
 * confirmation before exporting them, 1 shows the import info dialog, and any other value posts a
 * fixed string event to the default EventBus. The export confirmation is an AlertDialog built here
 * with an inflated info layout. Its OK button hands control to a DialogOkListener bound to this
 * listener.
 */
package app.explorer

import android.app.Dialog
import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import de.melrario.powerftp.R
import de.melrario.powerftp.activities.ActivitySettings
import de.melrario.powerftp.room.AppDatabase
import models.ServerModel
import app.util.StorageHelper
import androidx.appcompat.app.AlertDialog
import app.support.DialogOkListener
import app.actions.Callback
import app.tasks2.DirectoryLoadTask
import app.dialog.DismissClickListener
import app.dialog.PositiveListener
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class ExportImportClickListener(val activity: ActivitySettings, private val mode: Int) : View.OnClickListener {

	override fun onClick(view: View) {
		val activity = activity

		when (mode) {
			0 -> {
				CoroutineScope(Dispatchers.Default)
				// The query runs on the thread that calls onClick, and the result is cast without
				// a check to a list of ServerModel.
				val all = AppDatabase.getDatabase().serverDao().getAllHosts_neu() as List<ServerModel>

				// With no stored hosts there is nothing to export, so only a snackbar is shown and
				// no dialog is created.
				if (all.isEmpty()) {
					StorageHelper.showSnackbar(true, activity, activity.baseContext.resources.getString(R.string.no_export_data))
				} else {
					val setting = Callback(20)
					val infoMsg = activity.baseContext.resources.getString(R.string.export_note)
					val callback = DialogOkListener(12, this)
					var builder: AlertDialog.Builder
					// setup custom dialog
					try {
						val alertDialog = StorageHelper.getDrawableCompat(activity, R.drawable.ic_dialog_info)
						builder = AlertDialog.Builder(activity)
						builder.setIcon(alertDialog)
						builder.setTitle(" ")
						builder.setCancelable(false)
						builder.setPositiveButton(activity.resources.getString(android.R.string.ok), PositiveListener(callback, 0))
						builder.setNegativeButton(activity.resources.getString(android.R.string.cancel), DismissClickListener())
					} catch (e: Exception) {
						builder = AlertDialog.Builder(activity)
						builder.setTitle(activity.resources.getString(R.string.alert_dialog_hint_info))
						builder.setCancelable(false)
						builder.setPositiveButton(activity.resources.getString(android.R.string.ok), DismissClickListener())
					}

					// setup custom dialog
					val linearLayout = inflateInfo(activity)
					builder.setView(linearLayout)
					val tv_info = linearLayout.findViewById<View>(R.id.tv_dialog_info) as TextView
					tv_info.movementMethod = LinkMovementMethod.getInstance()
					// The text is set after LinkMovementMethod is installed, so links in the
					// export note can be tapped.
					tv_info.text = infoMsg

					val dialog: Dialog = builder.create()
					dialog.show()
					setting.target = dialog
				}
			}
			1 -> {
				val setting = Callback(20)
				// The DirectoryLoadTask receives this listener, the same Callback and code 21, and
				// is handed to the info dialog that showInfoDialog builds.
				setting.showInfoDialog(activity, false, true, activity.getString(R.string.import_dialog), DirectoryLoadTask(this, setting, 21))
			}
			else -> {
				EventBus.getDefault().post("BDAFEF2E3EFD15D")
			}
		}

	}

	/**
	 * Inflating with a null parent means the layout's root parameters are not applied until
	 * AlertDialog adopts the view through setView.
	 */
	private fun inflateInfo(activity: ActivitySettings): View {
		val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		return inflater.inflate(R.layout.dialog_info, null)
	}

}
