/*
 * Drives the path header of an explorer screen. The constructor looks up the header views once;
 * after each listing, updateInfo fills the count and size labels and animates the full-path text
 * from the path on screen to the new one. The zero-argument update and refresh forward to
 * attachTouchListeners, and the five-argument update and updateConnect forward to updateInfo.
 * Every registered header view sends its touches here, and each one goes to a single
 * GestureDetector built on BreadcrumbGestureListener. Arrow image views come from a growable pool
 * with imageIndex as its cursor.
 */
package app.explorer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.anim.PathSwapAnimatorListener;
import app.format.SizeFormatter;
import app.explorer.ViewHolderRef;
import app.util.StorageHelper;
import de.melrario.powerftp.R;

import java.util.ArrayList;
import java.util.Locale;

public final class BreadcrumbBar implements View.OnTouchListener {
    public final Activity activity;
    public final FrameLayout buttonBarFrame;
    public final Locale locale;
    public final HorizontalScrollView scrollView;
    public final LinearLayout buttonsLayout;
    public final LinearLayout pathBarLayout;
    public final HorizontalScrollView pathScrollView;
    public final TextView fullPathText;
    public final TextView fullPathAnimText;
    public final TextView infoText;
    public final TextView infoSizeText;
    public final LinearLayout.LayoutParams itemLayoutParams;
    public final Button rootButton;
    public final int separatorColor;
    /**
     * Drawable given to each ImageView that obtainImageView creates; it is loaded in the
     * constructor.
     */
    public Drawable arrowDrawable;
    public CountdownActionTimer hideTimer;
    /**
     * Pool of arrow ImageViews; imageIndex is the next one obtainImageView hands out, and entries
     * already in the pool are reused rather than created again.
     */
    public final ArrayList imageViews = new ArrayList();
    public int imageIndex = 0;
    public final ArrayList spareViews = new ArrayList();
    public int spareIndex = 0;
    /**
     * The latest non-empty path passed to updateInfo, which compares it with what fullPathText
     * currently shows to choose an animation.
     */
    public String path;
    public String lastPath = "";
    /**
     * Set by every updateInfo call, even one with an empty path that changes nothing else.
     */
    public BrowsePath listener;
    public final GestureDetector gestureDetector;

    public BreadcrumbBar(Activity activity) {
        this.activity = activity;
        this.buttonBarFrame = (FrameLayout) activity.findViewById(R.id.buttonbarframe);
        this.locale = StorageHelper.getLocale(activity.getApplicationContext());
        this.scrollView = (HorizontalScrollView) activity.findViewById(R.id.scroll);
        this.buttonsLayout = (LinearLayout) activity.findViewById(R.id.buttons);
        this.pathBarLayout = (LinearLayout) activity.findViewById(R.id.pathbar);
        this.pathScrollView = (HorizontalScrollView) activity.findViewById(R.id.scroll1);
        this.fullPathText = (TextView) activity.findViewById(R.id.fullpath);
        this.fullPathAnimText = (TextView) activity.findViewById(R.id.fullpath_anim);
        this.infoText = (TextView) activity.findViewById(com.airbnb.lottie.R.id.info);
        this.infoSizeText = (TextView) activity.findViewById(R.id.info_size);

        HorizontalScrollView scrollView = this.scrollView;

        scrollView.setSmoothScrollingEnabled(true);

        HorizontalScrollView pathScrollView = this.pathScrollView;

        pathScrollView.setSmoothScrollingEnabled(true);

        // -2 is LayoutParams.WRAP_CONTENT for both sides and gravity 16 is
        // Gravity.CENTER_VERTICAL; this one params object is shared by the root button and every
        // pooled arrow view.
        this.itemLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        this.itemLayoutParams.gravity = 16;
        this.rootButton = new Button(activity);

        Button rootButton = this.rootButton;

        rootButton.setText("/");
        rootButton.setBackgroundColor(Color.TRANSPARENT);
        rootButton.setLayoutParams(this.itemLayoutParams);
        // Opaque white, used for the root button's text.
        this.separatorColor = 0xffffffff;
        rootButton.setTextColor(this.separatorColor);

        if (this.arrowDrawable == null) {
            this.arrowDrawable = activity.getResources().getDrawable(R.drawable.ic_keyboard_arrow_right_white_24dp);
        }

        if (this.hideTimer == null) {
            this.hideTimer = new CountdownActionTimer(this, 5000L, 0);
        }

        // Built on the application context; onTouch feeds it every event from the views that
        // attachTouchListeners registers.
        this.gestureDetector = new GestureDetector(activity.getApplicationContext(), new BreadcrumbGestureListener(this));
    }

    /**
     * Returns what is left of s2 after the longest prefix it shares with s, or the other argument
     * when one is null. Example: s "/a/b" and s2 "/a/bc/d" stop at index 4 and give "c/d". The
     * result is "" when both strings are equal, and also when s2 is a prefix of s: s "/a/bc" and
     * s2 "/a/b" stop at index 4, which is s2's length, so the substring is empty.
     */
    public static String commonSuffix(String s, String s2) {
        int firstDiffIndex;

        if (s == null) {
            return s2;
        }

        if (s2 == null) {
            return s;
        }

        // Same instance: nothing differs
        if (s != s2) {
            firstDiffIndex = 0;

            // Find first mismatch
            while (firstDiffIndex < s.length() && firstDiffIndex < s2.length()
                    && s.charAt(firstDiffIndex) == s2.charAt(firstDiffIndex)) {
                firstDiffIndex++;
            }

            // Both strings were read to the end with no mismatch, so they are equal; -1 marks that
            // case.
            if (firstDiffIndex >= s2.length() && firstDiffIndex >= s.length()) {
                firstDiffIndex = -1;
            }
        } else {
            firstDiffIndex = -1;
        }

        if (firstDiffIndex == -1) {
            return "";
        }

        // Remainder of s2 after the common prefix
        return s2.substring(firstDiffIndex);
    }

    /**
     * Hands out the pooled view at imageIndex. Once the cursor reaches the end of the pool, it
     * creates a view with arrowDrawable and the shared layout params and appends it. Each call
     * advances imageIndex, so repeated calls return distinct views until the cursor is set back.
     */
    public final ImageView obtainImageView() {
        ImageView iv;

        ArrayList piv = this.imageViews;
        int ii = this.imageIndex;

        if (ii >= piv.size()) {
            ArrayList pool = this.imageViews;
            iv = new ImageView(this.activity);

            ImageView newView = iv;
            newView.setImageDrawable(this.arrowDrawable);
            newView.setLayoutParams(this.itemLayoutParams);
            pool.add(iv);
        } else {
            ArrayList pool = this.imageViews;
            int index = this.imageIndex;
            iv = (ImageView) pool.get(index);
        }

        ++this.imageIndex;
        return iv;
    }

    /**
     * Makes this object the touch listener of the button bar frame, both scroll views, both
     * layouts, the full-path text and the info text, so a gesture anywhere on them reaches
     * gestureDetector. The size text and the animated path text are not registered.
     */
    public final void attachTouchListeners() {
        this.buttonBarFrame.setOnTouchListener(this);

        HorizontalScrollView scrollView1 = this.scrollView;

        scrollView1.setOnTouchListener(this);
        this.buttonsLayout.setOnTouchListener(this);
        this.pathBarLayout.setOnTouchListener(this);

        HorizontalScrollView pathScrollView = this.pathScrollView;

        pathScrollView.setOnTouchListener(this);
        this.fullPathText.setOnTouchListener(this);
        this.infoText.setOnTouchListener(this);
        scrollView1.setOnTouchListener(this);
        pathScrollView.setOnTouchListener(this);
    }

    /** The same, under the name the offline explorer's menu preparation uses. */
    public final void update() {
        attachTouchListeners();
    }

    /** The same, under the name the SFTP explorer's menu preparation uses. */
    public final void refresh() {
        attachTouchListeners();
    }

    /** updateInfo, under the name the SFTP explorer's listing uses. */
    public final void update(String newPath, int folderCount, int fileCount, long totalSize, BrowsePath listener) {
        updateInfo(newPath, folderCount, fileCount, totalSize, listener);
    }

    /** updateInfo, under the name the local explorers' listings use. */
    public final void updateConnect(String newPath, int folderCount, int fileCount, long totalSize, BrowsePath listener) {
        updateInfo(newPath, folderCount, fileCount, totalSize, listener);
    }

    /**
     * Refreshes the header for a new listing. An empty newPath stops right after the listener is
     * stored, so the labels, the path and the animation stay as they were. Otherwise the size
     * label, the count label and then the path animation are updated, in that order.
     */
    public final void updateInfo(String newPath, int folderCount, int fileCount, long totalSize, BrowsePath listener) {
        this.listener = listener;

        if (newPath.length() == 0) {
            return;
        }

        TextView sizeView = this.infoSizeText;

        // A total of zero or less blanks the size label instead of showing a formatted zero.
        if (totalSize > 0L) {
            sizeView.setText(SizeFormatter.formatSize(totalSize));
        } else {
            sizeView.setText("");
        }
        this.lastPath = newPath;
        this.path = newPath;
        Locale locale = this.locale;
        TextView infoView = this.infoText;
        Context context = this.activity;
        Object[] formatArgs;

        // Counts above one use the plural labels; a count of exactly one uses the fab_new_folder
        // or fab_new_file string. A kind with zero items drops its half of the text, and zero of
        // both, or any negative count, falls to the blank else branch. Example: 3 folders and 1
        // file take the third branch with the arguments 3, the folders label, 1 and the file
        // label.
        if (folderCount > 1 && fileCount > 1) {
            formatArgs = new Object[4];
            String foldersLabel = context.getString(R.string.folderfilecount_many_folders);
            String filesLabel = context.getString(R.string.folderfilecount_many_files);
            formatArgs[0] = folderCount;
            formatArgs[1] = foldersLabel;
            formatArgs[2] = fileCount;
            formatArgs[3] = filesLabel;
            // %1d and %1s set a minimum width of 1 and %2d and %2s a width of 2, so a file count
            // of 1 prints as " 1".
            infoView.setText(String.format(locale, "%1d %1s %2d %2s", formatArgs));
        } else if (folderCount == 1 && fileCount > 1) {
            formatArgs = new Object[4];
            String folderLabel = context.getString(R.string.fab_new_folder);
            String filesLabel = context.getString(R.string.folderfilecount_many_files);
            formatArgs[0] = folderCount;
            formatArgs[1] = folderLabel;
            formatArgs[2] = fileCount;
            formatArgs[3] = filesLabel;
            infoView.setText(String.format(locale, "%1d %1s %2d %2s", formatArgs));
        } else if (folderCount > 1 && fileCount == 1) {
            formatArgs = new Object[4];
            String foldersLabel = context.getString(R.string.folderfilecount_many_folders);
            String fileLabel = context.getString(R.string.fab_new_file);
            formatArgs[0] = folderCount;
            formatArgs[1] = foldersLabel;
            formatArgs[2] = fileCount;
            formatArgs[3] = fileLabel;
            infoView.setText(String.format(locale, "%1d %1s %2d %2s", formatArgs));
        } else if (folderCount == 1 && fileCount == 0) {
            formatArgs = new Object[2];
            String folderLabel = context.getString(R.string.fab_new_folder);
            formatArgs[0] = folderCount;
            formatArgs[1] = folderLabel;
            infoView.setText(String.format(locale, "%d %s", formatArgs));
        } else if (folderCount == 0 && fileCount == 1) {
            formatArgs = new Object[2];
            String fileLabel = context.getString(R.string.fab_new_file);
            formatArgs[0] = fileCount;
            formatArgs[1] = fileLabel;
            infoView.setText(String.format(locale, "%d %s", formatArgs));
        } else if (folderCount == 1 && fileCount == 1) {
            formatArgs = new Object[4];
            String fileLabel = context.getString(R.string.fab_new_file);
            String folderLabel = context.getString(R.string.fab_new_folder);
            formatArgs[0] = folderCount;
            formatArgs[1] = folderLabel;
            formatArgs[2] = fileCount;
            formatArgs[3] = fileLabel;
            infoView.setText(String.format(locale, "%1d %1s %2d %2s", formatArgs));
        } else if (folderCount > 1 && fileCount == 0) {
            formatArgs = new Object[2];
            String foldersLabel = context.getString(R.string.folderfilecount_many_folders);
            formatArgs[0] = folderCount;
            formatArgs[1] = foldersLabel;
            infoView.setText(String.format(locale, "%d %s", formatArgs));
        } else if (folderCount == 0 && fileCount > 1) {
            formatArgs = new Object[2];
            String filesLabel = context.getString(R.string.folderfilecount_many_files);
            formatArgs[0] = fileCount;
            formatArgs[1] = filesLabel;
            infoView.setText(String.format(locale, "%d %s", formatArgs));
        } else {
            infoView.setText("");
        }

        TextView fullPath = this.fullPathText;

        String shownPath = fullPath.getText().toString();
        // The text on screen, not lastPath, is the reference, so calling again with the path
        // already shown stops here.
        boolean unchanged = shownPath.equals(this.path);

        if (unchanged) {
            return;
        }

        Animation slideIn;
        Animation slideOut;
        int newLength;
        int oldLength;

        // If either animation resource is missing, the new path is written straight into
        // fullPathText with no animation.
        try {
            slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_in);
            slideOut = AnimationUtils.loadAnimation(context, R.anim.slide_out);
            newLength = this.path.length();
            oldLength = shownPath.length();
        } catch (Resources.NotFoundException e) {
            fullPath.setText(this.path);
            return;
        }

        TextView animText = this.fullPathAnimText;

        try {
            // Path got longer: slide the new part in
            if (newLength > oldLength && this.path.contains(shownPath) && shownPath.length() != 0) {
                animText.setAnimation(slideIn);
                animText.animate().setListener(new AnimationStateListener(this, shownPath, 0)).setStartDelay(0L).start();
                return;
            }

            // Path got shorter: slide the removed part out
            if (this.path.length() < shownPath.length() && shownPath.contains(this.path)) {
                animText.setAnimation(slideOut);
                animText.animate().setListener(new AnimationStateListener(this, shownPath, 1)).setStartDelay(0L).start();
                return;
            }

            // Nothing was shown yet, so the animated text view receives the new path before it
            // slides in.
            if (shownPath.isEmpty()) {
                animText.setAnimation(slideIn);
                animText.setText(this.path);
                animText.animate().setListener(new ViewHolderRef(14, this)).setStartDelay(0L).start();
                return;
            }

            // Paths not contained in one another, such as "/x" to "/y", slide the old text out and
            // hand slideIn to PathSwapAnimatorListener. Each animated branch returns without
            // writing fullPathText itself.
            animText.setAnimation(slideOut);
            animText.animate().setListener(new PathSwapAnimatorListener(this, shownPath, slideIn, 3)).setStartDelay(0L).start();
            return;
        } catch (Resources.NotFoundException e) {
        }

        // Reached only when starting an animation throws Resources.NotFoundException.
        fullPath.setText(this.path);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Returns the detector's result, so an event counts as consumed only when the detector
        // reports that it handled it.
        return this.gestureDetector.onTouchEvent(event);
    }
}
