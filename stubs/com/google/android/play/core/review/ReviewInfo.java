// Stand-in for Play In-App Review's ReviewInfo (com.google.android.play:review), which no registry serves.
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}
