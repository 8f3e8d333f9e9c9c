// Library internals that the code shrinker merged into app.misc.DialogTextWatcher, moved here unchanged: the Play
// Core asset-pack session store and installation state, gradient colours, window insets, the RecyclerView span
// lookup, transport runtime and Firebase installation/analytics/crash logging, a to-string helper, ad link opening
// and a work state setter. No app caller creates these or calls these members, and their classes have no public API
// here, so this file is out of the build.
package app.misc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import androidx.lifecycle.e0_2;
import adsruntime.AdsRuntime;
import adsutil.AdHelper;
import adsutil.AdUtils;
import app.listeners.ReportController;
import app.receiver.ScrollController;
import app.tasks2.BackgroundTask;
import app.tasks2.DirectoryLoadTask;
import app.webview.InitialPadding;
import app.work.FileFailedEvent;
import app.work.NoOpEvent;
import app.work.WorkOperation;
import assets.AssetPackException;
import assets.BundleTask;
import assets.ChunkState;
import assets.RemoveSessionTask;
import assets.SessionState;
import assets.SessionStore;
import assets.SliceState;
import assets.SshFilesInfoWorker;
import assets.UiAction;
import assets.UiUpdate;
import builders.StateBuilder;
import com.google.android.gms.internal.ads.kr0;
import com.google.android.gms.internal.ads.x61;
import com.google.android.gms.internal.measurement.c0_2;
import com.google.android.gms.internal.measurement.n_2;
import com.google.android.gms.internal.play_billing.c2_2;
import com.google.android.gms.internal.play_billing.j2_2;
import com.google.android.gms.internal.play_billing.n2_2;
import com.google.android.gms.internal.play_billing.p_2;
import com.google.android.gms.internal.play_billing.z1_2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import destinations.Destination;
import encoding.Encoding;
import futures.SettableResult;
import graphics.EdgeInsets;
import insets.InsetsListener;
import androidx.core.view.WindowInsetsCompat;
import installation.InstallationState;
import installation.InstallationStatus;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import lazy.LazyValue;
import options.ClientOptions;
import org.json.JSONException;
import org.json.JSONObject;
import platform.InstallationContext;
import purchase.ResultCallback;
import state.OperationState;
import tasks.PendingResult;
import tasks.ResultContinuation;
import transfer.FtpTransferTask;
import transforms.PayloadTransform;
import transport.TransportRuntime;
import updates.StateListener;
import updates.StateManager;

final class DialogTextWatcherLibraryParts implements WorkOperation, c0_2, InsetsListener, BundleTask, StateListener, ResultContinuation, ResultCallback {

    /**
     * Only toString reads kind. Every other method simply casts first and second to the types it
     * needs, so calling it on an instance built for another kind fails with ClassCastException or
     * NullPointerException.
     */
    private int kind;
    /**
     * What first holds depends on the constructor: colour ints for kind 1, client info for 4, a
     * flag for 8, a name=value list for 9, text for 13, a StateManager for 16, the cached
     * installation File for 19, and an e0_2 for the generic kinds. The position methods use it as
     * an int array.
     */
    private Object first;
    /**
     * second likewise: colour positions for kind 1, the ScrollController for 4, a target for 8,
     * the described instance for 9, a main-looper Handler for 16, the InstallationContext for 19,
     * a HashMap for 6 and a SettableResult for the generic kinds. The position methods use it as a
     * pending list.
     */
    private Object second;

    /**
     * If the transport runtime cannot be set up, the error is swallowed and the ScrollController
     * is kept with flag set, so construction never fails.
     */
    public DialogTextWatcherLibraryParts(Context context, j2_2 clientInfo) {
        this.kind = 4;
        ScrollController scrollController = new ScrollController(0);
        try {
            // init runs inside the try, so if it fails the create call is skipped as well and
            // value is not assigned here.
            TransportRuntime.init(context);
            scrollController.value = TransportRuntime.get().factory(Destination.DEFAULT).create("PLAY_BILLING_LIBRARY", new Encoding("proto"), PayloadTransform.INSTANCE);
        } catch (Throwable error) {
            // Catching Throwable covers errors such as a missing class, not only exceptions.
            scrollController.flag = true;
        }
        this.second = scrollController;
        this.first = clientInfo;
    }

    /**
     * Kind 9 collects "name=value" entries in first for toString, which prints them under the
     * simple class name of instance.
     */
    public DialogTextWatcherLibraryParts(Object instance) {
        this.kind = 9;
        // The null check runs before anything is stored; toString later calls getClass on this
        // instance.
        UiAction.checkNotNull(instance);
        this.second = instance;
        this.first = new ArrayList<>();
    }

    public DialogTextWatcherLibraryParts(StateManager manager) {
        this.kind = 16;
        // The Handler is bound to the main looper whatever thread builds the object, so anything
        // posted to it runs on the main thread.
        this.second = new Handler(Looper.getMainLooper());
        this.first = manager;
    }

    /**
     * Throws NullPointerException on null options before any field is read; first briefly holds
     * FALSE and is then replaced by options.flag.
     */
    public DialogTextWatcherLibraryParts(ClientOptions options) {
        this.kind = 8;
        // first takes FALSE before options is checked, so a null options throws with first already
        // FALSE and second still unset.
        this.first = Boolean.FALSE;
        ClientOptions defaults = ClientOptions.DEFAULT;
        options.getClass();
        this.first = options.flag;
        this.second = options.target;
    }

    public DialogTextWatcherLibraryParts(String text) {
        this.kind = 13;
        this.first = text;
    }

    /**
     * Kind 5 and 18 leave both fields null, kind 6 only creates the map in second, kind 8 only
     * sets first to FALSE; every other kind gets a live state plus a pending result and starts
     * IN_PROGRESS.
     */
    public DialogTextWatcherLibraryParts(int kind) {
        // For example, kind 6 ends with first null and an empty HashMap in second, while kind 3
        // gets a fresh e0_2 and SettableResult and passes IN_PROGRESS through setState before
        // returning.
        this.kind = kind;
        if (kind != 5) {
            if (kind != 6) {
                if (kind != 8) {
                    if (kind != 18) {
                        this.first = new e0_2();
                        this.second = new SettableResult();
                        setState(WorkOperation.IN_PROGRESS);
                        return;
                    }
                    return;
                }
                this.first = Boolean.FALSE;
                return;
            }
            // Kind 6 stops after the map, and first stays null.
            this.second = new HashMap();
        }
    }

    public DialogTextWatcherLibraryParts(InstallationContext installationContext) {
        this.kind = 19;
        // first stays null until getInstallationFile runs for the first time.
        this.second = installationContext;
    }

    /**
     * colors and positions are parallel lists; positions must hold at least as many entries as
     * colors, and a null element fails on unboxing.
     */
    public DialogTextWatcherLibraryParts(ArrayList colors, ArrayList positions) {
        this.kind = 1;
        // The array sizes follow colors alone. With three colours and four positions the fourth
        // position is ignored; with two positions the third colour throws
        // IndexOutOfBoundsException.
        int size = colors.size();
        this.first = new int[size];
        this.second = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) this.first)[i] = ((Integer) colors.get(i)).intValue();
            ((float[]) this.second)[i] = ((Float) positions.get(i)).floatValue();
        }
    }

    /**
     * Two stops at 0 and 1, so the colour blends evenly from start to end.
     */
    public DialogTextWatcherLibraryParts(int startColor, int endColor) {
        this.kind = 1;
        this.first = new int[]{startColor, endColor};
        this.second = new float[]{0.0f, 1.0f};
    }

    /**
     * The centre colour sits exactly halfway, at 0.5.
     */
    public DialogTextWatcherLibraryParts(int startColor, int centerColor, int endColor) {
        this.kind = 1;
        this.first = new int[]{startColor, centerColor, endColor};
        this.second = new float[]{0.0f, 0.5f, 1.0f};
    }

    /**
     * Applies one session bundle to the store; returns FALSE only for session id 0, which changes
     * nothing, and TRUE after any handled update.
     */
    @Override
    public final Object execute() {
        SessionStore store = (SessionStore) this.first;
        Bundle bundle = (Bundle) this.second;
        // store.getClass() fails with NullPointerException on a null store before the bundle is
        // read.
        store.getClass();
        // Bundle.getInt returns 0 for a missing key, so a bundle without session_id also takes the
        // FALSE path.
        int sessionId = bundle.getInt("session_id");
        Boolean result = Boolean.FALSE;
        if (sessionId == 0) {
            return result;
        }
        HashMap sessions = store.sessions;
        Integer sessionKey = Integer.valueOf(sessionId);
        // A known session id takes the update path; an unknown one is read as a new session and
        // added.
        if (sessions.containsKey(sessionKey)) {
            UiUpdate pack = store.getSession(sessionId).pack;
            // As with session_id, a missing status key reads as 0.
            int status = bundle.getInt(kr0.J("status", pack.name));
            // When x61.O reports the incoming status as stale, the stored status is kept and its
            // current end state (4, 5 or 6) is reported again instead.
            if (x61.O(pack.status, status)) {
                Object[] args = {sessionKey, Integer.valueOf(pack.status)};
                SessionStore.LOG.info("Found stale update for session %s with status %d.", args);
                int currentStatus = pack.status;
                String packName = pack.name;
                if (currentStatus == 4) {
                    ((SshFilesInfoWorker) ((LazyValue) store.serviceProvider).get()).notifyCompleted(sessionId, packName);
                } else if (currentStatus == 5) {
                    ((SshFilesInfoWorker) ((LazyValue) store.serviceProvider).get()).notifyFailed(sessionId);
                } else if (currentStatus == 6) {
                    ((SshFilesInfoWorker) ((LazyValue) store.serviceProvider).get()).notifyRemoved(Arrays.asList(packName));
                }
            } else {
                // The new status is stored before it is tested, so a session that ends keeps its
                // final status in the pack.
                pack.status = status;
                // Statuses 4, 5 and 6 end the session: it is removed and the stored pack deleted,
                // so no chunk bookkeeping follows.
                if (status == 5 || status == 6 || status == 4) {
                    // deletePack is called directly in this call, while the session's removal goes
                    // through store.post.
                    store.post(new RemoveSessionTask(store, sessionId));
                    store.storage.deletePack(pack.name);
                } else {
                    for (SliceState slice : (List<SliceState>) pack.slices) {
                        String intentsKey = kr0.B0("chunk_intents", pack.name, slice.id);
                        // A slice with no intents in this bundle keeps its chunk flags. Flags are
                        // only ever set to true here, so a chunk that is available stays
                        // available. With intents [one with data, null, one without data], only
                        // chunk 0 is marked.
                        ArrayList chunkIntents = bundle.getParcelableArrayList(intentsKey);
                        if (chunkIntents != null) {
                            // Intent index i is used as the chunk index, so each slice needs at
                            // least as many chunks as the bundle sends intents.
                            for (int i = 0; i < chunkIntents.size(); i++) {
                                if (chunkIntents.get(i) != null && ((Intent) chunkIntents.get(i)).getData() != null) {
                                    ((ChunkState) slice.chunks.get(i)).available = true;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            List<String> packNames = bundle.getStringArrayList("pack_names");
            // Only the first pack name is used; a missing or empty list is rejected.
            if (packNames == null || packNames.isEmpty()) {
                // The exception leaves execute before the sessions map is touched.
                throw new AssetPackException("Session without pack received.");
            }
            String packName = packNames.get(0);
            // Missing numeric keys read as 0, so a pack without a version or a byte total is
            // stored with 0 for each.
            long packVersion = bundle.getLong(kr0.J("pack_version", packName));
            String versionTag = bundle.getString(kr0.J("pack_version_tag", packName), "");
            int status = bundle.getInt(kr0.J("status", packName));
            long totalBytes = bundle.getLong(kr0.J("total_bytes_to_download", packName));
            List<String> sliceIds = bundle.getStringArrayList(kr0.J("slice_ids", packName));
            if (sliceIds == null) {
                // A missing slice list becomes an empty one, which gives a pack with no slices
                // rather than a failure.
                sliceIds = Collections.emptyList();
            }
            ArrayList slices = new ArrayList();
            for (String sliceId : sliceIds) {
                List<Intent> chunkIntents = bundle.getParcelableArrayList(kr0.B0("chunk_intents", packName, sliceId));
                ArrayList chunks = new ArrayList();
                if (chunkIntents == null) {
                    // In the same way, a slice without intents gets no chunks.
                    chunkIntents = Collections.emptyList();
                }
                for (Intent intent : chunkIntents) {
                    ChunkState chunk = new ChunkState();
                    // On creation a non-null intent alone marks the chunk available, while later
                    // updates also require the intent to carry data.
                    chunk.available = intent != null;
                    chunks.add(chunk);
                }
                // A missing hash is stored as null and a missing size as 0.
                String hash = bundle.getString(kr0.B0("uncompressed_hash_sha256", packName, sliceId));
                long size = bundle.getLong(kr0.B0("uncompressed_size", packName, sliceId));
                int patchFormat = bundle.getInt(kr0.B0("patch_format", packName, sliceId), 0);
                // A non-zero patch format forces compression format 0; the compression key is only
                // read for unpatched slices.
                slices.add(patchFormat != 0 ? new SliceState(sliceId, hash, size, chunks, 0, patchFormat) : new SliceState(sliceId, hash, size, chunks, bundle.getInt(kr0.B0("compression_format", packName, sliceId), 0), 0));
            }
            UiUpdate newPack = new UiUpdate(packName, packVersion, status, totalBytes, slices, versionTag);
            // app_version_code also reads as 0 when absent.
            SessionState sessionState = new SessionState(sessionId, bundle.getInt("app_version_code"), newPack);
            // The session is stored under the boxed id, which is the key the containsKey check
            // above looks up for the next bundle of the same session.
            sessions.put(sessionKey, sessionState);
        }
        // TRUE is returned for new sessions, applied updates and stale updates alike.
        return Boolean.TRUE;
    }

    /**
     * The value goes through string concatenation, so add(3, "size") stores "size=3" and a null
     * value stores "size=null". Only kind 9 has a list in first.
     */
    public final void add(Object value, String name) {
        ((List) this.first).add(name + "=" + value);
    }

    /**
     * -1 marks a position as unknown; the pending list in second is dropped as well.
     */
    public final void clear() {
        // The array keeps its length, so later lookups can still index it; only the values are
        // reset.
        int[] positions = (int[]) this.first;
        if (positions != null) {
            Arrays.fill(positions, -1);
        }
        // The other position methods skip their list work when second is null, so nothing else
        // needs resetting.
        this.second = null;
    }

    /**
     * Padding is the padding recorded at setup plus the current insets, not the view's present
     * padding, so repeated inset passes do not add up. With start 16 and a left system inset of 24
     * in left-to-right layout, the left padding becomes 40.
     */
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        ScrollController scrollController = (ScrollController) this.first;
        InitialPadding initialPadding = (InitialPadding) this.second;
        int start = initialPadding.start;
        int end = initialPadding.end;
        int bottom = initialPadding.bottom;
        // A null first fails here with NullPointerException before any inset is read.
        scrollController.getClass();
        WindowInsetsCompat insetsImpl = windowInsets;
        EdgeInsets systemInsets = insetsImpl.getInsets(7);
        EdgeInsets gestureInsets = insetsImpl.getInsets(32);
        BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) scrollController.value;
        // U is refreshed from the top system inset on every pass, whichever of the other flags are
        // set.
        bottomSheetBehavior.U = systemInsets.top;
        boolean rtl = x61.o(view);
        // Starting from the current padding means a side whose flag is off keeps the padding it
        // already has.
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        if (bottomSheetBehavior.M) {
            // With a recorded bottom of 8 and a system bottom inset of 48, T becomes 48 and the
            // bottom padding 56.
            bottomSheetBehavior.T = windowInsets.getSystemWindowInsetBottom();
            paddingBottom = bottom + bottomSheetBehavior.T;
        }
        if (bottomSheetBehavior.N) {
            // In right-to-left layout start and end swap sides.
            paddingLeft = (rtl ? end : start) + systemInsets.left;
        }
        if (bottomSheetBehavior.O) {
            // This mirrors the left case. The right side takes end in left-to-right layout and
            // start in right-to-left, so start 16, end 4 and a right inset of 10 give 14 in
            // left-to-right.
            paddingRight = (!rtl ? end : start) + systemInsets.right;
        }
        // The cast throws ClassCastException if the view's layout params are not
        // MarginLayoutParams.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        boolean applyLeftMargin = bottomSheetBehavior.Q;
        int leftInset = systemInsets.left;
        // changed works as a flag and becomes 1 once either side margin is rewritten.
        int changed = 0;
        if (applyLeftMargin && marginLayoutParams.leftMargin != leftInset) {
            // Margins are only rewritten when they differ. A pass with unchanged insets therefore
            // leaves changed at 0 and skips setLayoutParams.
            marginLayoutParams.leftMargin = leftInset;
            changed = 1;
        }
        int rightInset = systemInsets.right;
        if (bottomSheetBehavior.R && marginLayoutParams.rightMargin != rightInset) {
            marginLayoutParams.rightMargin = rightInset;
            changed = 1;
        }
        if (bottomSheetBehavior.S) {
            int topMargin = marginLayoutParams.topMargin;
            int topInset = systemInsets.top;
            // A top margin change applies the params and padding here and returns early; left and
            // right margin changes made above land in the same params object, so they are applied
            // too.
            if (topMargin != topInset) {
                marginLayoutParams.topMargin = topInset;
                view.setLayoutParams(marginLayoutParams);
                view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
                if (scrollController.flag) {
                    // K follows the bottom gesture inset only while the controller's flag is set;
                    // otherwise it keeps its previous value.
                    bottomSheetBehavior.K = gestureInsets.bottom;
                }
                if (bottomSheetBehavior.M || scrollController.flag) {
                    bottomSheetBehavior.P();
                }
                return windowInsets;
            }
        }
        // setLayoutParams requests a layout, so it is only called when a margin actually moved.
        if (changed != 0) {
            view.setLayoutParams(marginLayoutParams);
        }
        // Top padding stays as the view has it; only left, right and bottom are recomputed.
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
        if (scrollController.flag) {
            bottomSheetBehavior.K = gestureInsets.bottom;
        }
        if (bottomSheetBehavior.M || scrollController.flag) {
            bottomSheetBehavior.P();
        }
        // The insets are returned exactly as received.
        return windowInsets;
    }

    @Override
    public final FtpTransferTask i(n_2 value) {
        // The returned task is the one registered under name, with that name's flag set TRUE.
        FtpTransferTask task = ((FtpTransferTask) this.first).copy();
        String name = (String) this.second;
        task.register(name, value);
        ((Map) task.flags).put(name, Boolean.TRUE);
        return task;
    }

    /**
     * Guarantees index position exists; new slots hold -1. From null with position 3 the array
     * gets 11 slots; an 11-slot array asked for position 30 doubles to 22, then 44.
     */
    public final void ensureCapacity(int position) {
        int[] positions = (int[]) this.first;
        if (positions == null) {
            // The first call sizes the array to at least 11 slots; position 15 gives 16.
            this.first = new int[Math.max(position, 10) + 1];
            Arrays.fill((int[]) this.first, -1);
            return;
        }
        if (position >= positions.length) {
            int[] oldPositions = (int[]) this.first;
            int oldLength = oldPositions.length;
            int newLength = oldLength;
            // Doubling goes on until the length passes position, so one call may double several
            // times.
            while (newLength <= position) {
                newLength *= 2;
            }
            this.first = new int[newLength];
            // Old entries keep their indexes; only the slots from the old length onward are filled
            // with -1.
            System.arraycopy(oldPositions, 0, (int[]) this.first, 0, oldLength);
            Arrays.fill((int[]) this.first, oldLength, ((int[]) this.first).length, -1);
        }
    }

    public final File getInstallationFile() {
        if (((File) this.first) == null) {
            // Checked again under the lock so only one thread builds the file.
            synchronized (this) {
                if (((File) this.first) == null) {
                    InstallationContext installationContext = (InstallationContext) this.second;
                    installationContext.checkNotDeleted();
                    // The file name contains the persistence key, so each key gets its own file in
                    // the app's files directory. readState and writeState both use this path.
                    this.first = new File(installationContext.context.getFilesDir(), "PersistedInstallation." + ((InstallationContext) this.second).getPersistenceKey() + ".json");
                }
            }
        }
        // Once built, the File is returned on every later call without taking the lock.
        return (File) this.first;
    }

    /**
     * The JSON is written to a temp file and renamed over the target, so a reader sees either the
     * old file or the whole new one; write or rename errors are swallowed and leave the previous
     * file in place.
     */
    public final void writeState(InstallationState installationState) {
        try {
            JSONObject jsonObject = new JSONObject();
            // A put with a null value removes the key in org.json. A null fid or token is
            // therefore left out of the file, and readState reads it back as null.
            jsonObject.put("Fid", installationState.fid);
            // Status is stored as an enum ordinal, and readState indexes values() with it, so the
            // enum order must stay stable.
            jsonObject.put("Status", installationState.status.ordinal());
            jsonObject.put("AuthToken", installationState.authToken);
            jsonObject.put("RefreshToken", installationState.refreshToken);
            jsonObject.put("TokenCreationEpochInSecs", installationState.tokenCreationEpochInSecs);
            jsonObject.put("ExpiresInSecs", installationState.expiresInSecs);
            jsonObject.put("FisError", installationState.fisError);
            InstallationContext installationContext = (InstallationContext) this.second;
            installationContext.checkNotDeleted();
            // The temp file is created in the target's own directory, so the rename stays on one
            // file system, where renameTo can succeed.
            File tempFile = File.createTempFile("PersistedInstallation", "tmp", installationContext.context.getFilesDir());
            FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
            fileOutputStream.write(jsonObject.toString().getBytes("UTF-8"));
            // The stream is closed before the rename, so the whole content has been written out
            // when the file takes the target's name.
            fileOutputStream.close();
            // renameTo reports failure by returning false rather than throwing, so the IOException
            // is raised here.
            if (!tempFile.renameTo(getInstallationFile())) {
                throw new IOException("unable to rename the tmpfile to PersistedInstallation");
            }
        } catch (JSONException | IOException ignored) {
        }
    }

    @Override
    public final boolean m(String url) {
        AdHelper helper = AdUtils.HELPER;
        AdUtils utils = AdsRuntime.INSTANCE.utils;
        // The link opens with the context in first and the string in second. The method returns
        // true whatever openLink does, unless it throws.
        AdUtils.openLink((Context) this.first, (String) this.second, url);
        return true;
    }

    // Clears cached positions from the given one up to the next pending entry.
    public final int invalidateAfter(int position) {
        // Returns -1 when nothing is cached or position lies past the array.
        int[] positions = (int[]) this.first;
        if (positions == null) {
            return -1;
        }
        if (position >= positions.length) {
            return -1;
        }
        List list = (List) this.second;
        int nextPosition = -1;
        if (list != null) {
            // The search runs from the end of the list and stops at the first entry whose s equals
            // position; that entry is then removed.
            int index = list.size() - 1;
            androidx.recyclerview.widget.t1_2 match = null;
            while (true) {
                if (index < 0) {
                    break;
                }
                androidx.recyclerview.widget.t1_2 candidate = (androidx.recyclerview.widget.t1_2) ((List) this.second).get(index);
                if (candidate.s == position) {
                    match = candidate;
                    break;
                }
                index--;
            }
            if (match != null) {
                ((List) this.second).remove(match);
            }
            int size = ((List) this.second).size();
            // Next, the first remaining entry, in the list's stored order, whose s is at or after
            // position is found.
            int nextIndex = 0;
            while (true) {
                if (nextIndex >= size) {
                    nextIndex = -1;
                    break;
                } else if (((androidx.recyclerview.widget.t1_2) ((List) this.second).get(nextIndex)).s >= position) {
                    break;
                } else {
                    nextIndex++;
                }
            }
            // The next pending entry at or after position bounds the clear. With 20 slots,
            // position 5 and the next entry at 8, slots 5 to 8 become -1 and 9 is returned; with
            // no such entry the rest of the array is cleared and its length returned.
            if (nextIndex != -1) {
                // This entry bounds the clear and is also removed from the list.
                androidx.recyclerview.widget.t1_2 next = (androidx.recyclerview.widget.t1_2) ((List) this.second).get(nextIndex);
                ((List) this.second).remove(nextIndex);
                nextPosition = next.s;
            }
        }
        if (nextPosition == -1) {
            int[] current = (int[]) this.first;
            Arrays.fill(current, position, current.length, -1);
            // The array length is returned as the exclusive end of what was cleared.
            return ((int[]) this.first).length;
        }
        int[] current = (int[]) this.first;
        // The end is capped at the array length, so an entry past the end clears to the end and
        // returns the length.
        int end = Math.min(nextPosition + 1, current.length);
        Arrays.fill(current, position, end, -1);
        // end is exclusive, one past the last cleared slot.
        return end;
    }

    /**
     * Every state reaches the observable state first; only FileFailedEvent or NoOpEvent settle the
     * result, as a value or as its error, and other states leave it pending.
     */
    public final void setState(OperationState state) {
        ((e0_2) this.first).h(state);
        if (state instanceof FileFailedEvent) {
            ((SettableResult) this.second).set((FileFailedEvent) state);
            return;
        }
        if (state instanceof NoOpEvent) {
            NoOpEvent noOpEvent = (NoOpEvent) state;
            ((SettableResult) this.second).setException(noOpEvent.error);
        }
    }

    /**
     * Shifts cached entries right by count and marks the gap -1; entries pushed past the end are
     * dropped. With 11 slots, position 2 and count 3, six entries move from 2 to 5 and slots 2 to
     * 4 become -1.
     */
    public final void offsetForInsert(int position, int count) {
        int[] positions = (int[]) this.first;
        // With no array, or an insert past its end, no slot in the affected range holds a cached
        // value, so nothing is shifted.
        if (positions == null || position >= positions.length) {
            return;
        }
        int end = position + count;
        // ensureCapacity grows the array only when position plus count reaches its length.
        // Otherwise the shift drops the last count entries instead of growing.
        ensureCapacity(end);
        int[] grown = (int[]) this.first;
        // With 11 slots, position 9 and count 3, end 12 grows the array to 22, and 10 entries move
        // from 9 to 12.
        System.arraycopy(grown, position, grown, end, (grown.length - position) - count);
        Arrays.fill((int[]) this.first, position, end, -1);
        List list = (List) this.second;
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                androidx.recyclerview.widget.t1_2 item = (androidx.recyclerview.widget.t1_2) ((List) this.second).get(i);
                int itemPosition = item.s;
                // Pending items at or after the insert point move up by count.
                if (itemPosition >= position) {
                    item.s = itemPosition + count;
                }
            }
        }
    }

    /**
     * Shifts entries left by count and marks the freed tail -1. With 11 slots, position 2 and
     * count 3, six entries move from 5 to 2 and slots 8 to 10 become -1.
     */
    public final void offsetForRemove(int position, int count) {
        int[] positions = (int[]) this.first;
        if (positions == null || position >= positions.length) {
            return;
        }
        int end = position + count;
        // Growing first keeps the copy in range. With 11 slots, position 9 and count 5, the array
        // doubles to 22 and eight entries move from 14 to 9.
        ensureCapacity(end);
        int[] grown = (int[]) this.first;
        System.arraycopy(grown, end, grown, position, (grown.length - position) - count);
        int[] current = (int[]) this.first;
        // The freed tail is the last count slots of the array, which may have grown.
        Arrays.fill(current, current.length - count, current.length, -1);
        List list = (List) this.second;
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                androidx.recyclerview.widget.t1_2 item = (androidx.recyclerview.widget.t1_2) ((List) this.second).get(i);
                int itemPosition = item.s;
                if (itemPosition >= position) {
                    // Pending items inside the removed range are dropped, later ones move down by
                    // count.
                    if (itemPosition < end) {
                        ((List) this.second).remove(i);
                    } else {
                        item.s = itemPosition - count;
                    }
                }
            }
        }
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 9:
                // Entries are joined with ", " inside braces, e.g. Foo{a=1, b=2}.
                StringBuilder builder = new StringBuilder(100);
                // The text starts with the simple class name of the object given to the
                // constructor; an empty list gives Foo{}.
                builder.append(this.second.getClass().getSimpleName());
                builder.append('{');
                int size = ((List) this.first).size();
                int i = 0;
                while (i < size) {
                    builder.append((String) ((List) this.first).get(i));
                    if (i < size - 1) {
                        builder.append(", ");
                    }
                    i++;
                }
                return builder.append('}').toString();
            default:
                return super.toString();
        }
    }

    /**
     * A missing, unreadable or malformed file yields an empty object, so every field takes its
     * default: status 0, tokens and error null, times 0.
     */
    public final InstallationState readState() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The file is read in 16384-byte chunks until read returns -1, then parsed as one string.
        byte[] buffer = new byte[16384];
        JSONObject jsonObject;
        try {
            try (FileInputStream inputStream = new FileInputStream(getInstallationFile())) {
                while (true) {
                    int read = inputStream.read(buffer, 0, 16384);
                    if (read < 0) {
                        // ByteArrayOutputStream.toString decodes with the platform charset, which
                        // on Android is UTF-8, the encoding writeState uses.
                        jsonObject = new JSONObject(outputStream.toString());
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
            }
        } catch (IOException | JSONException ignored) {
            jsonObject = new JSONObject();
        }
        // Each opt call falls back to its default when the key is absent, which is how a null
        // field left out by writeState comes back as null.
        String fid = jsonObject.optString("Fid", null);
        int status = jsonObject.optInt("Status", 0);
        String authToken = jsonObject.optString("AuthToken", null);
        String refreshToken = jsonObject.optString("RefreshToken", null);
        long tokenCreationEpochInSecs = jsonObject.optLong("TokenCreationEpochInSecs", 0L);
        long expiresInSecs = jsonObject.optLong("ExpiresInSecs", 0L);
        String fisError = jsonObject.optString("FisError", null);
        int defaultValue = InstallationState.DEFAULT_VALUE;
        StateBuilder stateBuilder = new StateBuilder(13);
        stateBuilder.tokenCreationEpochInSecs = 0L;
        // The status and times set here are overwritten below, so the file's values, or their
        // defaults, decide the result.
        stateBuilder.setStatus(InstallationStatus.ATTEMPT_MIGRATION);
        stateBuilder.expiresInSecs = 0L;
        stateBuilder.fid = fid;
        // A stored status outside the enum range throws ArrayIndexOutOfBoundsException.
        stateBuilder.setStatus(InstallationStatus.values()[status]);
        stateBuilder.authToken = authToken;
        stateBuilder.refreshToken = refreshToken;
        stateBuilder.tokenCreationEpochInSecs = tokenCreationEpochInSecs;
        stateBuilder.expiresInSecs = expiresInSecs;
        stateBuilder.fisError = fisError;
        return stateBuilder.build();
    }

    @Override
    public final PendingResult then(Object settings) {
        // Without settings cached reports are not sent, but a completed result is still returned.
        if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null);
            return x61.k(null);
        }
        // second must hold a BackgroundTask whose delegate is a DirectoryLoadTask wrapping the
        // ReportController; otherwise these casts fail.
        DirectoryLoadTask directoryLoadTask = (DirectoryLoadTask) ((BackgroundTask) this.second).delegate;
        // Reports are prepared, then handed to the executor in first, and only then is the
        // completion result set.
        ReportController.prepare((ReportController) directoryLoadTask.target);
        ((ReportController) directoryLoadTask.target).sender.submit(null, (Executor) this.first);
        ((ReportController) ((DirectoryLoadTask) ((BackgroundTask) this.second).delegate).target).completion.setResult(null);
        return x61.k(null);
    }

    public final void logEvent(z1_2 event) {
        // A null event is ignored; any failure while building or sending is caught and logged so
        // logging never throws to the caller.
        if (event == null) {
            return;
        }
        try {
            com.google.android.gms.internal.play_billing.g0_2 builder = n2_2.m();
            j2_2 clientInfo = (j2_2) this.first;
            // Client info is attached only when one was given at construction.
            if (clientInfo != null) {
                builder.c();
                n2_2.o((n2_2) builder.z, clientInfo);
            }
            builder.c();
            n2_2.p((n2_2) builder.z, event);
            ((ScrollController) this.second).send((n2_2) builder.a());
        } catch (Throwable ignored) {
            // Catching Throwable also swallows errors such as OutOfMemoryError, so nothing raised
            // while building or sending reaches the caller.
            p_2.e("BillingLogger", "Unable to log.");
        }
    }

    public final void logReport(c2_2 report) {
        // Same rules as logEvent: null is ignored and every failure is caught.
        if (report == null) {
            return;
        }
        try {
            com.google.android.gms.internal.play_billing.g0_2 builder = n2_2.m();
            j2_2 clientInfo = (j2_2) this.first;
            if (clientInfo != null) {
                builder.c();
                n2_2.o((n2_2) builder.z, clientInfo);
            }
            builder.c();
            // Only this payload call differs from logEvent: n2_2.l here, n2_2.p there.
            n2_2.l((n2_2) builder.z, report);
            ((ScrollController) this.second).send((n2_2) builder.a());
        } catch (Throwable ignored) {
            p_2.e("BillingLogger", "Unable to log.");
        }
    }
}
