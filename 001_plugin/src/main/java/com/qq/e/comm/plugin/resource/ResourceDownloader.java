/*
 * Queues resource fetches on one shared daemon thread, so downloads run off the caller's thread,
 * one after another, in the order they were submitted. download() resolves the target file at once
 * through FileNameResolver. The worker then streams the URL into a sibling .part file and renames
 * it into place, so readers see either no file or a whole one.
 */
package com.qq.e.comm.plugin.resource;

import android.text.TextUtils;

import com.qq.e.comm.plugin.log.GdtLog;
import com.qq.e.comm.plugin.media.MediaType;
import com.qq.e.comm.plugin.resource.cache.FileNameResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Fetches resources one at a time on a background thread.
 */
public class ResourceDownloader {
    private static final ResourceDownloader INSTANCE = new ResourceDownloader();

    /**
     * A single thread keeps downloads sequential. Being a daemon thread lets the process exit
     * while work is still queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "gdt_resource_downloader");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ResourceDownloader getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches url into FileNameResolver's file for name, or for url when name is empty. The file
     * appears only once it is whole.
     */
    public void download(final String cl, final String posId, final String url, String name, boolean isVideo,
            final MediaType mediaType, boolean nameFileByVideoMD5) {
        // An empty or null name falls back to the URL, so a given URL always maps to the same
        // file. For example, the name "intro.mp4" is hashed instead of the video URL.
        final File file = FileNameResolver.getFile(posId, TextUtils.isEmpty(name) ? url : name, nameFileByVideoMD5);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                GdtLog.debug("download " + mediaType + " of " + posId + " (cl " + cl + "): " + url);
                File part = new File(file.getPath() + ".part");
                // The folder may not exist yet, for example on the first fetch for a position.
                // mkdirs does no harm when it already exists.
                file.getParentFile().mkdirs();
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    GdtLog.error(e);
                    // On any read or write failure the partial file is removed and the target
                    // never appears, so a later fetch starts from scratch.
                    part.delete();
                    return;
                }
                // If the rename fails, the part file is dropped and whatever is at the target
                // stays as it was.
                if (!part.renameTo(file)) {
                    part.delete();
                }
            }
        });
    }
}
