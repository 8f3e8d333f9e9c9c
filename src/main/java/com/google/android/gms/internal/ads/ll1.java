/*
 * Collects player callbacks and forwards each one to registered listeners as a numbered event,
 * stamped with a snapshot of the playback state. Each callback first builds an xk1 through k, F, D
 * or z, all of which end in l, and then hands it to w. w records the snapshot in C under the event
 * id and dispatches through the listener set in D. The kl1 in B tracks period ids in its list b
 * and fields d, e and f, plus a map c from id to timeline, and o, E and x update it before
 * snapshots are read. f must attach a player first, since every snapshot path dereferences E.
 */
package com.google.android.gms.internal.ads;

import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

import java.io.IOException;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ll1 implements wk1 {

    /**
     * The attached player is null until f runs. Every snapshot path calls getClass on it, so a
     * callback arriving before f throws NullPointerException.
     */
    public iz E;
    public final sh0 s;
    public final kl1 B;
    public final z20 A;
    /**
     * Holds the latest xk1 for each event id, overwritten by w on every dispatch.
     */
    public final SparseArray C;
    /**
     * In the code here it is only written by x, which clears it when reason is 1.
     */
    public boolean G;
    public a0.e_2 D;
    public final t10 z;
    public zu0 F;

    /**
     * getClass on clock throws NullPointerException at once if null is passed.
     */
    public ll1(sh0 clock) {
        clock.getClass();
        this.s = clock;

        // Use the current thread's looper, or the main looper if there is none
        int value = uw0.a;
        Looper current = Looper.myLooper();
        Looper looper = current != null ? current : Looper.getMainLooper();

        // Provisional listener set on this looper. f replaces it with one on the player's looper
        // that keeps the same listener collection.
        this.D = new a0.e_2(looper, clock, z_2.U);

        this.z = new t10();
        this.A = new z20();
        this.B = new kl1(this.z);
        this.C = new SparseArray<>();
    }

    @Override
    public final void A(int windowIndex, boolean flag) {
        xk1 eventInfo = k();
        // Uses event id -1 with the current-period snapshot from k.
        w(eventInfo, -1, new al1());
    }

    @Override
    public final void B(uq value) {
        xk1 eventInfo = k();
        w(eventInfo, 14, new lf0(eventInfo, 21, value));
    }

    @Override
    public final void C(int windowIndex, zo1 periodId, so1 loadInfo, el1 loadData) {
        w(D(windowIndex, periodId), 1000, new pb0(0));
    }

    /**
     * A period id found in B.c defers to z. An unknown id keeps the id but uses t30.a as the
     * timeline. Without an id, windowIndex is checked against timeline.c(): index 3 with c() of 3
     * falls back to t30.a, while index 2 keeps the player's timeline.
     */
    public final xk1 D(int windowIndex, zo1 periodId) {
        iz player = this.E;
        player.getClass();

        if (periodId != null) {
            t30 periodTimeline = (t30) this.B.c.get(periodId);
            if (periodTimeline != null) {
                return z(periodId);
            } else {
                return l(t30.a, windowIndex, periodId);
            }
        }

        t30 timeline = player.l();
        boolean inRange = false;

        // Fall back to t30.a when the window index is out of range
        if (windowIndex < timeline.c()) {
            inRange = true;
        }

        return l(inRange ? timeline : t30.a, windowIndex, null);
    }

    @Override
    public final void E(int windowIndex) {
        iz player = this.E;
        player.getClass();

        kl1 queue = this.B;
        // The current id is recomputed from the list and fields e and a before c refreshes the map
        // from the new timeline, so the k snapshot for event 0 reflects both.
        queue.d = kl1.a(player, queue.b, queue.e, queue.a);
        queue.c(player.l());

        xk1 eventInfo = k();
        w(eventInfo, 0, new cl1());
    }

    public final xk1 F() {
        return z(this.B.f);
    }

    @Override
    public final void G(yi1 event) {
        zo1 periodId = null;
        // A null event fails instanceof and takes the k path, so F is never read from it.
        if (event instanceof yi1) {
            periodId = event.F;
        }

        boolean hasPeriodId = periodId != null;

        xk1 info = hasPeriodId ? z(periodId) : k();

        w(info, 10, new il1(info, event, 0));
    }

    @Override
    public final void I(int i) {
        xk1 eventInfo = k();
        w(eventInfo, 6, new fl1(0));
    }

    @Override
    public final void R(int windowIndex) {
        xk1 eventInfo = k();
        w(eventInfo, 4, new bo0(eventInfo, windowIndex, 12));
    }

    public final void a() {
        // F is assigned in f. Its value goes to q5.c_2.V before it is used.
        zu0 handler = this.F;
        q5.c_2.V(handler);
        handler.b(new nf0(15, this));
    }

    @Override
    public final void b(rw value) {
        xk1 eventInfo = k();
        w(eventInfo, 12, new lf0(eventInfo, 14, value));
    }

    @Override
    public final void c(boolean flag) {
        xk1 eventInfo = k();
        w(eventInfo, 7, new dl1(1));
    }

    @Override
    public final void d(int windowIndex, zo1 periodId, so1 loadInfo, el1 loadData) {
        xk1 eventInfo = D(windowIndex, periodId);
        w(eventInfo, 1002, new er0(eventInfo, loadInfo, loadData, 26, null));
    }

    /**
     * Removes a listener from the set of listeners.
     */
    public final void e(yk1 listener) {
        // listeners.l() runs first. The set is a CopyOnWriteArraySet, so removing inside the loop
        // is allowed and the loop walks the snapshot taken when it started.
        a0.e_2 listeners = this.D;
        listeners.l();

        CopyOnWriteArraySet set = (CopyOnWriteArraySet) listeners.f;
        for (rn0 holder : (CopyOnWriteArraySet<rn0>) set) {
            // Every holder equal to the listener is handled, not just the first. d marks it as
            // removed, and if c was set the callback gets its flags once before removal.
            if (holder.a.equals(listener)) {
                hn0 callback = (hn0) listeners.e;
                holder.d = true;
                if (holder.c) {
                    holder.c = false;
                    v2_2 flags = holder.b.d();
                    callback.l(holder.a, flags);
                }
                set.remove(holder);
            }
        }

    }

    /**
     * Sets the player for which data will be collected.
     *
     * @param player   The {@link iz} for which data will be collected.
     * @param looper   The {@link Looper} used for the listeners and the handler.
     */
    public final void f(iz player, Looper looper) {
        // The condition passed to q5.c_2.D0 allows attaching when no player is set yet or when B's
        // period list is empty.
        q5.c_2.D0(this.E == null || this.B.b.isEmpty());

        player.getClass();

        this.E = player;

        // The handler used by a is created from the clock on the given looper.
        this.F = ((z_2) this.s).o(looper, null);

        // Rebuild the listener set on the given looper
        a0.e_2 listeners = this.D;
        lf0 lf = new lf0(this, 16, player);
        boolean flag = listeners.b;
        // The existing listener collection, clock and flag b are reused, so listeners added before
        // f stay registered. The new lf0 captures this instance and the player.
        this.D = new a0.e_2((CopyOnWriteArraySet) listeners.f, looper, (sh0) listeners.c, lf, flag);
    }

    @Override
    public final void g(t90 value) {
        xk1 eventInfo = k();
        w(eventInfo, 2, new bk0(eventInfo, 10, value));
    }

    @Override
    public final void h(sx value) {
        xk1 eventInfo = k();
        w(eventInfo, 13, new bk0(eventInfo, 9, value));
    }

    @Override
    public final void i(yi1 event) {
        zo1 periodId = null;
        if (event instanceof yi1) {
            periodId = event.F;
        }

        boolean hasPeriodId = periodId != null;

        xk1 info;
        if (hasPeriodId) {
            info = z(periodId);
        } else {
            info = k();
        }

        w(info, 10, new il1(info, event, 1));
    }

    @Override
    public final void j(boolean flag) {
        xk1 eventInfo = F();
        w(eventInfo, 23, new dl1(0));
    }

    public final xk1 k() {
        // Snapshot for the current period id B.d. F uses B.f instead.
        return z(this.B.d);
    }

    /**
     * Builds the snapshot. A timeline for which o() holds drops periodId. If periodId has b()
     * true, position is E.j() only when the window matches and E.d() and E.c() equal the id's b
     * and c, and 0 otherwise. Without such an id, a matching window uses E.h(). Otherwise a
     * timeline where o() is false yields uw0.x(0L) after e fills A. All remaining cases give 0.
     */
    public final xk1 l(t30 timeline, int windowIndex, zo1 periodId) {
        long position;
        boolean sameWindow = true;
        if (timeline.o()) {
            periodId = null;
        }
        ((z_2) this.s).getClass();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // sameWindow needs both an equal timeline and a matching i(). For example, the same
        // timeline with index 1 against player index 0 does not count.
        if (!timeline.equals(this.E.l()) || windowIndex != this.E.i()) {
            sameWindow = false;
        }
        position = 0L;

        if (periodId != null && periodId.b()) {
            if (sameWindow && this.E.d() == periodId.b && this.E.c() == periodId.c) {
                position = this.E.j();
            }
        } else if (sameWindow) {
            position = this.E.h();
        } else if (!timeline.o()) {
            timeline.e(windowIndex, this.A, 0L).getClass();
            position = uw0.x(0L);
        }

        // The player's own timeline, index, current period and positions are stored next to the
        // requested ones, so each snapshot carries both.
        zo1 current = this.B.d;
        return new xk1(
                elapsedRealtime, timeline, windowIndex, periodId, position, this.E.l(), this.E.i(), current, this.E.j(),
                this.E.p());
    }

    @Override
    public final void m(gn value, int windowIndex) {
        xk1 eventInfo = k();
        w(eventInfo, 1, new lf0(eventInfo, value));
    }

    @Override
    public final void n(int windowIndex, long j, long j2) {
        kl1 queue = this.B;
        zo1 periodId;
        // Uses the last id in B.b, or null when the list is empty. A List is read with
        // get(size-1), anything else is iterated to its final element. A null id makes z fall back
        // to the player's current window.
        if (!queue.b.isEmpty()) {
            // Take the last entry of the list
            iz0 ids = queue.b;
            if (ids instanceof List) {
                if (ids.isEmpty()) {
                    throw new NoSuchElementException();
                }
                periodId = (zo1) ids.get(ids.size() - 1);
            } else {
                ay0 iterator = ids.listIterator(0);
                while (true) {
                    periodId = (zo1) iterator.next();
                    if (!iterator.hasNext()) {
                        break;
                    }
                }
            }
        } else {
            periodId = null;
        }
        xk1 eventInfo = z(periodId);

        w(eventInfo, 1006, new el1(eventInfo, windowIndex, j, j2));
    }

    @Override
    public final void o(b01 mediaPeriodIds, zo1 mediaPeriodId) {
        iz player = this.E;
        player.getClass();

        kl1 queue = this.B;
        queue.getClass();

        // Replaces the id list. e and f change only when the new list is non-empty, and then
        // mediaPeriodId must be non-null because getClass throws on null.
        queue.b = iz0.A(mediaPeriodIds);

        if (!mediaPeriodIds.isEmpty()) {
            queue.e = (zo1) mediaPeriodIds.get(0);
            mediaPeriodId.getClass();
            queue.f = mediaPeriodId;
        }

        // Here d is computed only while it is still null, whereas E and x recompute it every time.
        if (queue.d == null) {
            queue.d = kl1.a(player, queue.b, queue.e, queue.a);
        }

        // o sends no event. It only updates B for later snapshots.
        queue.c(player.l());
    }

    @Override
    public final void p(int i, boolean flag) {
        xk1 eventInfo = k();
        w(eventInfo, 5, new zk1(0));
    }

    @Override
    public final void q(int windowIndex, int i2) {
        xk1 eventInfo = F();
        w(eventInfo, 24, new dl1());
    }

    @Override
    public final void r(int windowIndex, zo1 periodId, el1 loadData) {
        xk1 eventInfo = D(windowIndex, periodId);

        w(eventInfo, 1004, new bk0(eventInfo, 11, loadData));
    }

    @Override
    public final void s(int windowIndex, zo1 periodId, so1 loadInfo, el1 loadData) {
        xk1 eventInfo = D(windowIndex, periodId);

        w(eventInfo, 1001, new pb0(1));
    }

    @Override
    public final void t(int windowIndex, zo1 periodId, so1 loadInfo, el1 loadData, IOException iOException, boolean flag) {
        xk1 eventInfo = D(windowIndex, periodId);

        w(eventInfo, 1003, new j1.v_2(eventInfo, loadInfo, loadData, iOException, flag));
    }

    @Override
    public final void u(jc0 value) {
        xk1 eventInfo = F();

        w(eventInfo, 25, new lf0(eventInfo, 18, value));
    }

    @Override
    public final void v(float volume) {
        xk1 eventInfo = F();

        w(eventInfo, 22, new fl1());
    }

    /**
     * Records the event info for the event id and sends the event to the listeners.
     *
     * @param eventInfo The event information.
     * @param eventId   The ID of the event to send.
     * @param listener  The listener to be called.
     */
    public final void w(xk1 eventInfo, int eventId, ym0 listener) {
        // The info is stored before dispatch, so C already holds it for this id when j and then i
        // run.
        this.C.put(eventId, eventInfo);

        a0.e_2 listeners = this.D;
        listeners.j(eventId, listener);
        listeners.i();
    }

    @Override
    public final void x(int reason, xy previous, xy current) {
        // Only reason 1 clears G. Any other reason leaves it as it is.
        if (reason == 1) {
            // Clear the pending flag
            this.G = false;
            reason = 1;
        }

        iz player = this.E;
        player.getClass();
        kl1 queue = this.B;
        // The current id is recomputed before k, so the snapshot for event 11 reflects the new
        // position.
        queue.d = kl1.a(player, queue.b, queue.e, queue.a);

        xk1 eventInfo = k();
        w(
                eventInfo,
                11,
                new xr0(reason, previous, current, eventInfo));
    }

    @Override
    public final void y(boolean flag) {
        xk1 eventInfo = k();
        w(eventInfo, 3, new al1(null));
    }

    /**
     * Returns the {@link xk1} for the specified id.
     *
     * @param id The id to query. If null or unknown, the player's current window is used.
     * @return The corresponding {@link xk1}.
     */
    public final xk1 z(zo1 id) {
        iz player = this.E;
        player.getClass();

        t30 periodTimeline;
        // A null id, or one missing from B.c, falls back to the player's index and timeline. For
        // example, index 5 with c() of 5 uses t30.a. A known id uses its stored timeline and the
        // window index from n on id.a, which fills z.
        if (id == null) {
            periodTimeline = null;
        } else {
            periodTimeline = (t30) this.B.c.get(id);
        }

        if (id != null && periodTimeline != null) {
            return l(periodTimeline, periodTimeline.n(id.a, this.z).c, id);
        }

        int index = player.i();
        t30 timeline = player.l();
        boolean isIndexGreaterOrEqual = index >= timeline.c();
        return l(isIndexGreaterOrEqual ? t30.a : timeline, index, null);
    }

}
