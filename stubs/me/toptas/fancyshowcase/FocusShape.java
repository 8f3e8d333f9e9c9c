// Stand-in for FancyShowCaseView's FocusShape (me.toptas:fancyshowcaseview), which no registry serves.
package me.toptas.fancyshowcase;

public enum FocusShape {
    ROUNDED_RECTANGLE
}
