/*
 * Does nothing: a ClickListener whose constructor and onResult ignore their arguments.
 */
package app.cardview;





import listeners.ClickListener;



public final class CardViewPaddingHelper implements ClickListener {

    public CardViewPaddingHelper(int id) {
    }

    @Override
    public void onResult(String message) {
    }
}
