// Library internals moved out of HostAdapter: the class-init read of ResourcesCompat's private TypedValue cache (obfuscated as drawables.TypedValueCache), left behind when its getDrawable was inlined; no public API maps to it, so it stays out of the build.
package app.adapters;

import drawables.TypedValueCache;

final class HostAdapterLibraryParts {
    /**
     * Only reads the shared ThreadLocal cache into a local variable; nothing is stored, returned
     * or called on it.
     */
    void onBindViewHolder() {
            ThreadLocal threadLocal = TypedValueCache.cache;
    }
}
