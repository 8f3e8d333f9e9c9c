/*
 * Immutable holder for one ViewState reference fixed at construction.
 */
package app.actions;

public final class Holder {
   public final ViewState viewState;

   public Holder(ViewState viewState) {
      this.viewState = viewState;
   }
}
