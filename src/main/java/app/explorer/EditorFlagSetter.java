/*
 * Runnable that hands an editor document and its path to the activity's openFile, choosing the
 * third string argument from the flag; an exception from openFile is printed and the run ends.
 */
package app.explorer;

import de.melrario.powerftp.activities.FileEditorActivity;

import fileuri.EditorDocument;
import shared.turboeditor.home.MainActivityEditor;

/**
 * Opens the document on a background run; flag 0 passes "true" as the third argument to
 * openFile, any other flag passes "false".
 */
public final class EditorFlagSetter implements Runnable {
	/**
	 * Only 0 is singled out; every other value, negative ones included, takes the default branch.
	 */
	public final int flag;
	public final FileEditorActivity activity;
	public final EditorDocument document;
	public final String filePath;

	/**
	 * The activity, document and path are stored as given; nothing is checked until run calls
	 * openFile with them.
	 */
	public EditorFlagSetter(FileEditorActivity fileEditorActivity, EditorDocument editorDocument, String path, int flag) {
		this.flag = flag;
		this.activity = fileEditorActivity;
		this.document = editorDocument;
		this.filePath = path;
	}

	@Override
	public final void run() {
		int currentFlag = this.flag;
		String path = this.filePath;
		EditorDocument editorDocument = this.document;
		MainActivityEditor mainActivityEditor = this.activity;
		switch (currentFlag) {
			default: {
				try {
					mainActivityEditor.openFile(editorDocument, path, "false");
					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
			case 0: {
				try {
					mainActivityEditor.openFile(editorDocument, path, "true");
					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}
}
