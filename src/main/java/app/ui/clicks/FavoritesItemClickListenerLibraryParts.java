// Library internals merged into app.ui.clicks.FavoritesItemClickListener, moved here unchanged: kinds 0 and 1 are the
// item-click handlers of AppCompat's SearchView suggestions (p) and of Material's exposed dropdown (SpinnerDropdown,
// SpinnerPopup). No app code creates those kinds and their classes have no public API here, so this file is out of the build.
package app.ui.clicks;

import app.widget.SpinnerDropdown;

final class FavoritesItemClickListenerLibraryParts {
    /**
     * Holds the SearchView in case 0 and the SpinnerDropdown in case 1. Each case casts it to its
     * own type.
     */
    public Object target;

    public final void onItemClick(android.widget.AdapterView adapterView, android.view.View view, int position, long id) {
        switch (this.kind) {
            case 0: {
                ((androidx.appcompat.widget.SearchView) this.target).p(position);
                break;
            }
            case 1: {
                // The clicked view, position and id go on unchanged. performItemClick falls back
                // to the popup's own selection when they are unusable.
                performItemClick(view, position, id);
                break;
            }
        }
    }

    /**
     * Called for kind 1: updates the spinner's selection, forwards the click to its own listener,
     * then closes the popup.
     */
    private void performItemClick(android.view.View view, int position, long id) {
        // Resolve the clicked item; a negative position falls back to the popup's current selection
        Object newSelectedObject;
        // Case 1 requires target to be a SpinnerDropdown, otherwise this cast throws.
        SpinnerDropdown dialog = ((SpinnerDropdown) target);
        if (position >= 0) {
            newSelectedObject = dialog.getAdapter().getItem(position);
        } else {
            SpinnerPopup popup = dialog.popup;
            // With the popup hidden there is no current item, so null is passed to setSelection.
            newSelectedObject = popup.popupWindow.isShowing() ? popup.listView.getSelectedItem() : null;
        }
        // The selection is set before the listener runs, so the listener sees the new value.
        SpinnerDropdown.setSelection(dialog, newSelectedObject);

        // Call the onItemClickListener previously set
        AdapterView.OnItemClickListener listener = dialog.getOnItemClickListener();
        if (listener != null) {
            // Example: a tap on row 3 reports its view, 3 and its id as they are. A selection with
            // position -1 while the popup is showing reports the list view's selected view,
            // position and id instead.
            android.view.View selectionView = view;
            int selectionPosition = position;
            long selectionId = id;

            // Without a view or a valid position, the popup's current selection is reported. If
            // the popup is hidden, that is no view, position -1 and id Long.MIN_VALUE, the same
            // values as AdapterView.INVALID_POSITION and INVALID_ROW_ID.
            if (view == null || position < 0) {
                SpinnerPopup popup = dialog.popup;
                selectionView = popup.popupWindow.isShowing() ? popup.listView.getSelectedView() : null;

                popup = dialog.popup;
                selectionPosition = popup.popupWindow.isShowing() ? popup.listView.getSelectedItemPosition() : -1;

                popup = dialog.popup;
                selectionId = popup.popupWindow.isShowing() ? popup.listView.getSelectedItemId() : Long.MIN_VALUE;
            }

            // The source reported is the popup's list view, not the spinner.
            listener.onItemClick(dialog.popup.listView, selectionView, selectionPosition, selectionId);
        }

        // The popup is dismissed even when no listener is set.
        dialog.popup.dismiss();
    }
}
