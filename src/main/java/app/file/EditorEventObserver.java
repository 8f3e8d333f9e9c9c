/*
 * Observer whose mode picks what it handles. Mode 0 takes EditorLoadState events, which either
 * close the drawer or show a freshly loaded file; any other mode takes SaveResult events. A load
 * builds the paged text, shows the editor views, resets the editor's undo and edit state, sets the
 * text while the watcher is off and records the file in FileSession. Save results show a toast and
 * call back into the activity; for SuccessAndOpen the file is then reopened.
 */
package app.file;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.Observer;

import de.melrario.powerftp.R;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Objects;

import shared.turboeditor.home.Editor;
import shared.turboeditor.home.MainActivityEditor;
import app.support.SupportHelper;
import app.webview.ToolbarHelper;
import app.util.StorageHelper;
import kotlin.text.StringsKt;
import undo.UndoHistory;

public final class EditorEventObserver implements Observer {

	public final int mode;
	public final MainActivityEditor activity;
	
	public EditorEventObserver(MainActivityEditor editor, int mode) {
		this.mode = mode;
		
		this.activity = editor;
	}

	@Override
	public final void onChanged(Object event) {
		// Each branch casts the event, so the observer must be registered on a stream of the
		// matching type; any other type fails with ClassCastException.
		switch (mode) {
			case 0:
   				EditorLoadState state = (EditorLoadState)event;
   				
   				if (Objects.equals(state, DrawerState.CLOSE_DRAWER)) {
   					DrawerLayout drawer = activity.drawerLayout;
   					drawer.closeDrawer(8388611, true);
   	               } else {
   	            	   if (state instanceof FileLoadedState) {
   	            		   FileLoadedState loaded = (FileLoadedState)state;
   	            		   
   	            		   // The whole file text goes into a new ToolbarHelper in the static pages
   	            		   // field. The editor later receives only its current page.
   	            		   MainActivityEditor.pages = new ToolbarHelper(activity, activity, loaded.fileText);
   	            		   activity.fileOpened = true;
   	            		   // Shows the editor and hides the no-file message, the progress bar, the
   	            		   // button row and the cancel button. In setVisibility, 0 is View.VISIBLE
   	            		   // and 8 is View.GONE.
   	            		   View et1 = activity.findViewById(R.id.text_editor);
   	                       et1.setVisibility(0);
   	                       View noFileMessage = activity.findViewById(R.id.no_file_opened_messagge);
   	                       noFileMessage.setVisibility(8);
   	                       View progress = activity.findViewById(R.id.texteditor_loading_progressbar);
   	                       progress.setVisibility(8);
   	                       View buttons = activity.findViewById(R.id.ll_btn);
   	                       buttons.setVisibility(8);
   	                       View cancel = activity.btn_editor_cancel;
   	                       cancel.setVisibility(8);
   	            	   
   	                       // Resets the undo history and the editor bookkeeping so the new file
   	                       // starts unmodified, with nothing to undo or redo. The menu is then
   	                       // invalidated to match.
   	                       Editor earl11 = activity.textEditor;
   	                       UndoHistory undo = earl11.undoHistory;
   	                       undo.position = 0;
   	                       ((LinkedList)undo.entries).clear();
   	                       earl11.updating = false;
   	                       earl11.lineCount = 0;
   	                       earl11.firstVisibleLine = 0;
   	                       earl11.ignoreChanges = false;
   	                       earl11.lastCanUndo = false;
   	                       earl11.lastCanRedo = false;
   	                       earl11.modified = false;
   	                       earl11.savedSelectionStart = 0;
   	                       earl11.savedSelectionEnd = 0;
   	                       MainActivityEditor.pageState = null;
   	                       activity.invalidateOptionsMenu();
   	            	   
   	                       Editor earl12 = activity.textEditor;
   	                       // The current page is set between disableTextWatcher and
   	                       // enableTextWatcher, so the load itself is not handled like typing.
   	                       // Keep that order.
   	                       earl12.disableTextWatcher();
   	            	   
   	                       Editor earl13 = activity.textEditor;
   	                       ToolbarHelper toolbar0 = MainActivityEditor.pages;
   	                       earl13.updateText(toolbar0.getCurrentPage());
   	            	   
   	                       Editor earl14 = activity.textEditor;
   	                       earl14.enableTextWatcher();
   	            	   
   	                       String intentName = loaded.fileName;
   	            	   
   	                       // An empty name means an unsaved new file: it gets the generic title,
   	                       // and FileSession and the writable check are skipped.
   	                       if (intentName.length() == 0) {
   	                    	   ActionBar helper = activity.getSupportActionBar();
   	                    	   helper.setTitle(R.string.menu_new_file);
   	                       } else {
   	                    	   ActionBar helper1 = activity.getSupportActionBar();
   	                    	   helper1.setTitle(intentName);
   	                    	   Uri fileUri = loaded.fileUri;
   	                    	   // The uri and the online flag go into the shared session, where
   	                    	   // other code reads them.
   	                    	   FileSession.getInstance().fileUri = fileUri;
   	                    	   FileSession.getInstance().fromOnline = SupportHelper.getFromOnline();
   	                    	   String path = fileUri.getPath();
   	                    	   // Every "/storage_root/" occurrence is removed. For example,
   	                    	   // "/storage_root/emulated/0/a.txt" becomes "emulated/0/a.txt".
   	                    	   String filePath = path != null ? StringsKt.replace(path, "/storage_root/", "", false) : null;
   	                    	   
   	                    	   File file = new File(filePath);
   	                    	   Context base = activity.getBaseContext();
   	                    	   
   	                    	   // onFileWritable is called only when StorageHelper resolves a
   	                    	   // document file for this path.
   	                    	   if (StorageHelper.getDocumentFile(base, file, false) != null) {
   	                    		   MainActivityEditor a1 = activity;
   	                    		   a1.onFileWritable();
   	                    	   }
   	                       }
   	               }
   	               }
				break;
		default:
			// Any mode other than 0 receives save outcomes. A SaveResult that matches none of the
			// three cases does nothing.
			SaveResult result = (SaveResult)event;
			if (result instanceof SaveSuccess) {
				
				// Formatting or toast failures are swallowed so that onFileSaved below still runs.
				// A toast duration of 0 is Toast.LENGTH_SHORT.
				try {
					SaveSuccess success = (SaveSuccess)result;
					String str = activity.getString(R.string.file_saved_with_success);
					
					String msg = String.format(str, Arrays.copyOf(new Object[] { success.savedFileName }, 1));
					Toast.makeText(activity, msg, 0).show();
				} catch (Exception e) { }	
				
				MainActivityEditor a11 = activity;
				EditorViewModel vm = a11.viewModel;
				// fromOnline is held as a string. Boolean.parseBoolean gives true only for "true"
				// in any case, and gives false for null.
				a11.onFileSaved(vm != null ? vm.currentFile : null, Boolean.parseBoolean(SupportHelper.getFromOnline()));
			} else if (result instanceof SuccessAndOpen) {
				MainActivityEditor a12 = activity;
				EditorViewModel vm0 = a12.viewModel;
				// The save callback runs first, then the same file is reopened with "" as the
				// second argument. Both calls use viewModel.currentFile, or null when there is no
				// view model.
				a12.onFileSaved(vm0 != null ? vm0.currentFile : null, false);
				
				MainActivityEditor a13 = activity;
				EditorViewModel vm1 = a13.viewModel;
				a13.openFile(vm1 != null ? vm1.currentFile : null, "", SupportHelper.getFromOnline());
			} else if (Objects.equals(result, SaveError.INSTANCE)) {
				MainActivityEditor a14 = activity;
				Context ctx = a14;
				String msg1 = a14.getString(R.string.err_occured);
				Toast.makeText(ctx, msg1, 0).show();
			}
				break;
		}
	}
}
