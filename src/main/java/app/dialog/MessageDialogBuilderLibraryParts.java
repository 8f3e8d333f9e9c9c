// Library internals moved out of MessageDialogBuilder: EmojiCompat's background metadata loader (MessageDialogBuilder was written as its j1.k_2 MetadataRepoLoader, with the obfuscated j1/te classes); the app uses no EmojiCompat, so this stays out of the build.
package app.dialog;

/**
 * Starts the metadata loading task on a single background thread that it creates for each call to
 * a.
 */
final class MessageDialogBuilderLibraryParts implements j1.k_2 {
    /**
     * At most one worker thread runs. Extra tasks wait in the unbounded deque, and the idle thread
     * ends after 15 seconds.
     */
    @Override
    public void a(te.d_2 fileHelper) {
        j1.a_2 factory = new j1.a_2("EmojiCompatInitializer");
        ThreadPoolExecutor mThreadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), factory);
        mThreadPoolExecutor.allowCoreThreadTimeOut(true);
        // The runnable receives this loader, fileHelper and the executor it runs on; the trailing
        // 0 is passed on as-is.
        j1.n_2 runnable = new j1.n_2(this, fileHelper, mThreadPoolExecutor, 0);
        mThreadPoolExecutor.execute(runnable);
    }
}
