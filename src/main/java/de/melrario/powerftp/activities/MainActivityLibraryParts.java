// Library internals moved out of MainActivity: class-init reads and calls of obfuscated library code (a static field read left by an inlined AndroidX call, ProcessLifecycleOwner's registry as l0_2.G.D, which MainActivity calls through ProcessLifecycleOwner.get(), the ads SDK's config slots qs/AdDefaults, a LinearLayoutManager call as M0); none has a public API here that the app needs, so they stay out of the build.
package de.melrario.powerftp.activities;

import widget.WidgetState;

final class MainActivityLibraryParts {
    static {
        // Runs once at class initialization and only reads WidgetState.value into a local.
        int widgetValue = WidgetState.value;
    }

    /**
     * finalCtx and configId feed the first qs.f call; the second and third recompute the screen's
     * long side through StorageHelper and pass 1 and 2; each returned object gets d set to true.
     */
    void onCreate(Context finalCtx, int configId, AppState adManager) {
                l0_2.G.D.a(adManager);
        AdDefaults adDefaults = AdDefaults.instance;
        qs.f(finalCtx, configId, 0).d = true;
        qs.f(finalCtx, StorageHelper.getScreenLongSide(finalCtx), 1).d = true;
        qs.f(finalCtx, StorageHelper.getScreenLongSide(finalCtx), 2).d = true;
    }

    /**
     * Casts the list's layout manager, so it throws ClassCastException if the RecyclerView uses
     * another kind.
     */
    void loadHostList(RecyclerView recyclerView) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).M0();
    }
}
