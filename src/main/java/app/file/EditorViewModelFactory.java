package app.file;

import androidx.lifecycle.u0_2;
import androidx.lifecycle.w0_2;

import app.loader.FileOperations;
import app.loader.FileRepository;

public final class EditorViewModelFactory implements w0_2 {

	public final FileRepository repository;
	public final FileOperations operations;
	
	public EditorViewModelFactory(FileRepository support, FileOperations operations) {
		this.repository = support;
		this.operations = operations;
	}
	
	@Override
	public final u0_2 a(Class modelClass) {
		return new EditorViewModel(this.repository, this.operations);
	}
}
