/*
 * ViewModel factory that builds EditorViewModel from one file repository and one set of file
 * operations.
 */
package app.file;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.loader.FileOperations;
import app.loader.FileRepository;

public final class EditorViewModelFactory implements ViewModelProvider.Factory {

	public final FileRepository repository;
	public final FileOperations operations;
	
	public EditorViewModelFactory(FileRepository support, FileOperations operations) {
		this.repository = support;
		this.operations = operations;
	}
	
	@Override
	public final <T extends ViewModel> T create(Class<T> modelClass) {
		// modelClass is never consulted. Every call returns a new EditorViewModel, so this factory
		// fits only requests for that class.
		return (T) new EditorViewModel(this.repository, this.operations);
	}
}
