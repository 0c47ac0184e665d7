package org.briratix.file;

import static java.nio.file.StandardWatchEventKinds.ENTRY_CREATE;
import static java.nio.file.StandardWatchEventKinds.ENTRY_DELETE;
import static java.nio.file.StandardWatchEventKinds.ENTRY_MODIFY;
import static java.nio.file.StandardWatchEventKinds.OVERFLOW;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.Map;

/**
 * Watches a directory, and optionally its subdirectories, and reports each created, modified or
 * deleted entry to a callback. The constructor blocks in the watch loop until the thread is
 * interrupted or no watched directory is left, so it is meant to run on its own thread.
 */
public class PathMonitor {

    private final WatchService watchService;
    private final Map<WatchKey, Path> keys = new HashMap<WatchKey, Path>();
    private final boolean recursive;

    /**
     * Receives the file of each event; for a delete the file no longer exists.
     */
    public interface FileActionCallback {
        void create(File file);

        void modify(File file);

        void delete(File file);
    }

    /**
     * Registers dir (and, when recursive, every directory under it, including ones created
     * later) and then watches until interrupted.
     */
    public PathMonitor(File dir, boolean recursive, FileActionCallback callback) throws IOException, InterruptedException {
        this.recursive = recursive;
        this.watchService = FileSystems.getDefault().newWatchService();
        try {
            register(dir.toPath());
            watch(callback);
        } finally {
            watchService.close();
        }
    }

    private void register(Path start) throws IOException {
        if (!recursive) {
            keys.put(start.register(watchService, ENTRY_CREATE, ENTRY_MODIFY, ENTRY_DELETE), start);
            return;
        }
        Files.walkFileTree(start, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                keys.put(dir.register(watchService, ENTRY_CREATE, ENTRY_MODIFY, ENTRY_DELETE), dir);
                return FileVisitResult.CONTINUE;
            }
        });
    }

    private void watch(FileActionCallback callback) throws IOException, InterruptedException {
        while (!keys.isEmpty()) {
            WatchKey key = watchService.take();
            Path dir = keys.get(key);
            if (dir != null) {
                for (WatchEvent<?> event : key.pollEvents()) {
                    if (event.kind() == OVERFLOW) {
                        continue;
                    }
                    Path child = dir.resolve((Path) event.context());
                    if (event.kind() == ENTRY_CREATE) {
                        if (recursive && Files.isDirectory(child)) {
                            register(child);
                        }
                        callback.create(child.toFile());
                    } else if (event.kind() == ENTRY_MODIFY) {
                        callback.modify(child.toFile());
                    } else if (event.kind() == ENTRY_DELETE) {
                        callback.delete(child.toFile());
                    }
                }
            }
            if (!key.reset()) {
                keys.remove(key);
            }
        }
    }
}
