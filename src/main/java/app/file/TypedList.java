/*
 * ArrayList whose contains, indexOf, lastIndexOf and remove work only for EditorOption arguments.
 * Anything else, null included, is reported absent without a search.
 */
package app.file;

import java.util.ArrayList;

import settings.EditorOption;

public final class TypedList extends ArrayList {

	@Override
	public final boolean contains(Object obj) {
		if (!(obj instanceof EditorOption)) {
			return false;
		} else {
			return super.contains((EditorOption)obj);
		}
	}
	

	@Override
	public final int indexOf(Object obj) {
		// A non-EditorOption argument gives -1 here and in lastIndexOf, and gives false in
		// contains and remove.
		if (!(obj instanceof EditorOption)) {
			return -1;
		} else {
			return super.indexOf((EditorOption)obj);
		}
	}
	

	@Override
	public final int lastIndexOf(Object obj) {
		if (!(obj instanceof EditorOption)) {
			return -1;
		} else {
			return super.lastIndexOf((EditorOption)obj);
		}
	}
	

	@Override
	public final boolean remove(Object obj) {
		if (!(obj instanceof EditorOption)) {
			return false;
		} else {
			return super.remove((EditorOption)obj);
		}
	}
}
