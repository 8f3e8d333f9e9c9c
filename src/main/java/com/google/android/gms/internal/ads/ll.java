/*
 * Packs several asynchronous steps into one class. The int a picks the step, and the four Object
 * slots b to e hold its inputs, which each branch casts back to the types it expects. Callers get
 * the step's future by calling f with one argument. Modes 0 and 1 go through a, and every other
 * mode is handled directly in f. The constructor used decides the mode and so what each slot
 * holds, so a slot holding another type fails with ClassCastException when f runs.
 */
package com.google.android.gms.internal.ads;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.InputEvent;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;

import java.util.concurrent.TimeUnit;

public final class ll implements a21 {
    /**
     * Mode selector, fixed at construction and read by both a and f to pick a branch.
     */
    public final int a;
    public final Object e;
    public final Object d;
    public final Object c;
    public final Object b;

    /**
     * Mode 0: a reads only e, the bl that supplies the engine. The string and both handlers stay
     * reachable because this instance is passed into po.
     */
    public ll(bl blVar, String str, gl glVar,
              fl flVar) {
        this.a = 0;
        this.e = blVar;
        this.d = str;
        this.c = glVar;
        this.b = flVar;
    }

    /**
     * Mode 1: e holds the upstream future that a builds on, and d is fixed to a constant name
     * string. c and b are read only through the nl created in a.
     */
    public ll(
            c8.b_2 future, hl hlVar,
            hl hlVar2) {
        this.a = 1;
        this.e = future;
        this.d = "google.afma.activeView.handleUpdate";
        this.c = hlVar;
        this.b = hlVar2;
    }

    public ll(qy qyVar, Uri.Builder builder, String str,
              InputEvent inputEvent) {
        this.a = 2;
        this.b = qyVar;
        this.c = builder;
        this.d = str;
        this.e = inputEvent;
    }

    /**
     * Constructor used for modes 3 and up. The third argument lands in e and the fourth in d,
     * which is why the branches of f cast e and d that way.
     */
    public ll(Object p0, Object p1, Object p2,
              Object p3, int mode) {
        this.a = mode;
        this.b = p0;
        this.c = p1;
        this.e = p2;
        this.d = p3;
    }

    public final c8.b_2 a(Object obj) {
        switch (this.a) {
            case 0:
                {
                    // The future goes to both callbacks given to engine.m and is returned at once,
                    // so when it settles depends on those callbacks, not on this method.
                    ct future = new ct();
                    i.e0_2 engine = ((bl) this.e).a();
                    w4.f0_2.k("callJs > getEngine: Promise created");
                    engine.m(new po(this, engine, obj, future, 7, 0), new o70(future, engine, 8, 0));
                    return future;
                }
            default:
                {
                    // Any mode other than 0: obj is captured in an nl together with this instance.
                    // That function, the future from e and at.f are passed to q5.c_2.S0.
                    nl function = new nl(this, 1, obj);
                    return q5.c_2.S0((c8.b_2) this.e, function, at.f);
                }
        }
    }

    @Override
    public final c8.b_2 f(Object obj) throws qv {
        // obj's expected type depends on the branch: Integer in mode 2, ye0 in mode 3, Throwable
        // in mode 7 and pr0 in the default branch.
        switch (this.a) {
            case 0:
                return a(obj);
            case 1:
                return a(obj);
            case 2:
                {
                    qy qyVar = (qy) this.b;
                    final Uri.Builder builder = (Uri.Builder) this.c;
                    final String str = (String) this.d;
                    final InputEvent inputEvent = (InputEvent) this.e;
                    final Integer num = (Integer) obj;
                    // Only the value 1 takes the rewriting path. Any other value, for example 0,
                    // appends J8 with "10" to the caller's builder.
                    if (num.intValue() == 1) {
                        // build followed by buildUpon yields a separate Uri.Builder, so the
                        // parameters added below leave the caller's builder untouched, and it is
                        // passed on to je0 as it was.
                        final Uri build = builder.build();
                        Uri.Builder buildUpon = build.buildUpon();
                        ye_2 flag = cf_2.K8;
                        u4.q_2 settings = u4.q_2.d;
                        // Parameter names come from the flags K8 and J8. If J8 resolves to a name
                        // n, the URI gains n=12 on this path and n=10 on the other one.
                        buildUpon.appendQueryParameter((String) settings.c.a(flag), "1");
                        ye_2 secondFlag = cf_2.J8;
                        bf_2 flags = settings.c;
                        buildUpon.appendQueryParameter((String) flags.a(secondFlag), "12");
                        // The authority is replaced with the M8 value only when str contains the
                        // L8 value.
                        if (str.contains((CharSequence) flags.a(cf_2.L8))) {
                            buildUpon.authority((String) flags.a(cf_2.M8));
                        }
                        return q5.c_2.S0(i21.r(qyVar.c.a
                                        .d(buildUpon.build(), inputEvent)),
                                new je0(5, builder), qyVar.f);
                    }
                    ye_2 flag = cf_2.J8;
                    u4.q_2 settings = u4.q_2.d;
                    // On this path the caller's builder itself is changed before its string is
                    // wrapped by q5.c_2.I0.
                    builder.appendQueryParameter((String) settings.c.a(flag), "10");
                    return q5.c_2.I0(builder.toString());
                }
            case 3:
                {
                    fl0 fl0Var = (fl0) this.b;
                    bf0 bf0Var = (bf0) this.c;
                    mp mpVar = (mp) this.e;
                    a21 function = (a21) this.d;
                    ye0 result = (ye0) obj;
                    // The function from d is chained onto bf0Var.x(mpVar), with the q21 in
                    // fl0Var.z as the third argument.
                    return q5.c_2.S0(bf0Var.x(mpVar), function, (q21) fl0Var.z);
                }
            case 4:
                // Modes 4, 6 and 8 share this call, each passing pq0 from c, vq0 from e and n00
                // from d.
                return ((yh0) this.b).c((pq0) this.c, (vq0) this.e, (n00) this.d);
            case 5:
                {
                    ji0 renderer = (ji0) this.b;
                    Uri uri = (Uri) this.c;
                    vq0 vq0Var = (vq0) this.e;
                    pq0 pq0Var = (pq0) this.d;
                    // Any Throwable raised while building the intent or the component is logged
                    // through ts.e and rethrown unchanged, so the caller still sees it.
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
                            Bundle bundle = new Bundle();
                            o0.c_2.b(bundle, "android.support.customtabs.extra.SESSION", null);
                            intent.putExtras(bundle);
                        }
                        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                        intent.putExtras(new Bundle());
                        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
                        c3.l_2 intentHolder = new c3.l_2(intent, 1, null);
                        ((Intent) intentHolder.z).setData(uri);
                        v4.c_2 customTabsIntent = new v4.c_2((Intent) intentHolder.z, null);
                        // This future is wrapped in xj and handed to mx, then given an
                        // AdOverlayInfoParcel through b. The method itself returns a value built
                        // from component.h() instead.
                        ct future = new ct();
                        lx component = ((mx) renderer.c).a(new lw(vq0Var, pq0Var, null), new o70(new xj(future), 17, null));
                        future.b(new AdOverlayInfoParcel(customTabsIntent, null, (e40) component.g0.d(), null,
                                new ws(0, 0, false, false), null, null));
                        ((oq0) renderer.e).b(2, 3);
                        return q5.c_2.I0(component.h());
                    } catch (Throwable t) {
                        ts.e("Error in CustomTabsAdRenderer", t);
                        throw t;
                    }
                }
            case 6:
                return ((yh0) this.b).c((pq0) this.c, (vq0) this.e, (n00) this.d);
            case 7:
                {
                    kj0 kj0Var = (kj0) this.b;
                    pq0 pq0Var = (pq0) this.c;
                    vq0 vq0Var = (vq0) this.e;
                    nh0 nh0Var = (nh0) this.d;
                    Throwable error = (Throwable) obj;
                    // On this path obj is the failure. The tracker is created from kj0Var.j with
                    // 12, then given pq0Var.E and f() before the new future is built.
                    at0 tracker = u7.b_2.r(kj0Var.j, 12);
                    tracker.P(pq0Var.E);
                    tracker.f();
                    // T0 receives pq0Var.R with TimeUnit.MILLISECONDS, together with the kj0Var.f
                    // argument.
                    c8.b_2 future = q5.c_2.T0(nh0Var.a(vq0Var, pq0Var), pq0Var.R, TimeUnit.MILLISECONDS, kj0Var.f);
                    pt0 pt0Var = kj0Var.c;
                    // The same future is registered with kj0Var.h, then with the tracker through
                    // F0, and is returned as is.
                    kj0Var.h.a(vq0Var, pq0Var, future, pt0Var);
                    q5.c_2.F0(future, kj0Var.k, tracker, false);
                    return future;
                }
            case 8:
                return ((yh0) this.b).c((pq0) this.c, (vq0) this.e, (n00) this.d);
            default:
                {
                    bs0 bs0Var = (bs0) this.b;
                    mz mzVar = (mz) this.c;
                    er0 er0Var = (er0) this.e;
                    kp0 kp0Var = (kp0) this.d;
                    pr0 pr0Var = (pr0) obj;
                    n21 result;
                    // Holding bs0Var's lock makes setting d, reading c and choosing the result one
                    // step with respect to other code that synchronizes on bs0Var.
                    synchronized (bs0Var) {
                        bs0Var.d = true;
                        pr0Var.a = ((ip0) (yp0) mzVar.z).s;
                        // When c is false, er0Var.B gets kp0Var.g and the updated pr0Var, and the
                        // caller gets a null-valued result. When c is true, nothing goes to er0Var
                        // and vr0 wraps pr0Var and kp0Var.
                        if (!bs0Var.c) {
                            er0Var.B(kp0Var.g, pr0Var);
                            result = q5.c_2.I0(null);
                        } else {
                            result = q5.c_2.I0(new vr0(pr0Var, kp0Var));
                        }
                    }
                    return result;
                }
        }
    }
}
