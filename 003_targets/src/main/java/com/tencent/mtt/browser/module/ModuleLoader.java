/*
 * Creates an object of the named class through its no-argument constructor, on a shared pool of
 * daemon threads. Each call ends in exactly one call of the callback, made on the pool thread. The
 * jar name appears only in the warning log.
 */
package com.tencent.mtt.browser.module;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads a module of the app, named by its jar and the class to create.
 */
public class ModuleLoader {
    /**
     * A cached pool reuses idle threads and starts new ones when all are busy.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "module_loader");
            // Daemon threads do not keep the JVM alive once other threads end.
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String jarName;
    private final String className;

    public ModuleLoader(String jarName, String className) {
        this.jarName = jarName;
        this.className = className;
    }

    /**
     * Creates the module's class off the main thread, then tells the callback on that thread.
     */
    public <T> void createInstanceAsync(final ModuleLoadCallback<T> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                T instance;
                try {
                    // The cast to T is unchecked at run time, so a class of the wrong type fails
                    // only where the caller uses the instance.
                    instance = (T) Class.forName(ModuleLoader.this.className).getDeclaredConstructor().newInstance();
                } catch (Throwable t) {
                    Log.w("ModuleLoader", "cannot load " + ModuleLoader.this.className + " of " + ModuleLoader.this.jarName, t);
                    callback.onLoadFailed();
                    return;
                }
                // Called outside the try, so an exception thrown by onLoaded is not reported as a
                // load failure.
                callback.onLoaded(instance);
            }
        });
    }
}
