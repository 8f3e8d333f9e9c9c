/*
 * Adapts the ScrollHolder interface onto one f1_2 delegate. Setters and logging wrap their
 * arguments, together with the delegate itself, into a new h1_2, j1_2, m1_2 or s1_2 object and
 * hand it to delegate.f. List, map, int and long getters return the delegate's own d, e, a and b
 * results unchanged. The four string getters each build a fresh r0_2 and pass it, with the
 * delegate, an int code and a long, to MenuUtils.callWithTimeout. r0_2.b0 then turns that result
 * into a String.
 */
package analytics;

import menus.MenuUtils;

import android.os.Bundle;

import common.ScrollHolder;

import com.google.android.gms.internal.measurement.f1_2;
import com.google.android.gms.internal.measurement.h1_2;
import com.google.android.gms.internal.measurement.j1_2;
import com.google.android.gms.internal.measurement.m1_2;
import com.google.android.gms.internal.measurement.r0_2;
import com.google.android.gms.internal.measurement.s1_2;

import java.util.List;
import java.util.Map;

public final class MeasurementBridge implements ScrollHolder {
    /**
     * Every method reads this one reference, and the constructor is its only assignment, so all
     * calls reach the same service.
     */
    public final f1_2 delegate;

    public MeasurementBridge(f1_2 service) {
        this.delegate = service;
    }

    @Override // common.ScrollHolder
    public final void setDefaultEventParameters(Bundle defaultParams) {
        f1_2 service = this.delegate;
        // The trailing int selects among the h1_2 variants; setUserId and
        // setMinimumSessionDuration use the same scheme with m1_2 and the codes 1 and 0.
        service.f(new h1_2(service, defaultParams, 0));
    }

    @Override // common.ScrollHolder
    public final void setConditionalUserProperty(String name, String origin, Bundle params) {
        f1_2 service = this.delegate;
        // The name, origin and params go through unchanged; this method does no checking of its
        // own.
        service.f(new j1_2(service, name, origin, params, 1));
    }

    @Override // common.ScrollHolder
    public final List getConditionalUserProperties(String origin, String propertyName) {
        return this.delegate.d(origin, propertyName);
    }

    @Override // common.ScrollHolder
    public final Map getUserProperties(String name, String id, boolean forDatabase) {
        return this.delegate.e(name, id, forDatabase);
    }

    @Override // common.ScrollHolder
    public final int getMaxUserProperties(String id) {
        return this.delegate.a(id);
    }

    @Override // common.ScrollHolder
    public final long getCurrentTime() {
        return this.delegate.b();
    }

    @Override // common.ScrollHolder
    public final String getCurrentScreenId() {
        f1_2 service = this.delegate;
        // The string getters differ only in the int code (1, 2, 4, 0) and the long, so a new
        // getter must use its own unused code.
        return (String) r0_2.b0(MenuUtils.callWithTimeout(service, new r0_2(), 1, 500L), String.class);
    }

    @Override // common.ScrollHolder
    public final String getCurrentScreenName() {
        f1_2 service = this.delegate;
        return (String) r0_2.b0(MenuUtils.callWithTimeout(service, new r0_2(), 2, 500L), String.class);
    }

    @Override // common.ScrollHolder
    public final String getAppId() {
        f1_2 service = this.delegate;
        return (String) r0_2.b0(MenuUtils.callWithTimeout(service, new r0_2(), 4, 500L), String.class);
    }

    @Override // common.ScrollHolder
    public final String getAppInstanceId() {
        f1_2 service = this.delegate;
        // Unlike the other three string getters, which pass 500L, this one passes 50L to
        // callWithTimeout.
        return (String) r0_2.b0(MenuUtils.callWithTimeout(service, new r0_2(), 0, 50L), String.class);
    }

    @Override // common.ScrollHolder
    public final void setUserId(String id) {
        f1_2 service = this.delegate;
        service.f(new m1_2(service, id, 1));
    }

    @Override // common.ScrollHolder
    public final void logEvent(String name, String origin, Bundle params) {
        f1_2 service = this.delegate;
        // The final true is fixed here, so every event logged through this bridge carries it.
        service.f(new s1_2(service, name, origin, params, true));
    }

    @Override // common.ScrollHolder
    public final void setMinimumSessionDuration(String duration) {
        f1_2 service = this.delegate;
        service.f(new m1_2(service, duration, 0));
    }
}
