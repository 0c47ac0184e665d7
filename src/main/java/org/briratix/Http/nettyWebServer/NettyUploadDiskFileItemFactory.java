/*
 * Builds commons-fileupload FileItem objects for the handler's multipart parsing, each a
 * NettyUploadDiskFileItem given this factory's size threshold, repository folder and the calling
 * thread's UID value. Settings are plain fields set before parsing; the handler uses 8192 bytes
 * and an upload folder under the temp directory.
 */
package org.briratix.Http.nettyWebServer;

import java.io.File;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.io.FileCleaningTracker;

@SuppressWarnings("all")
public class NettyUploadDiskFileItemFactory implements FileItemFactory {

    public NettyUploadDiskFileItemFactory(int sizeThreshold, File repository) {
        this.sizeThreshold = sizeThreshold;
        this.repository = repository;
    }

    public NettyUploadDiskFileItemFactory() {
        this(DEFAULT_SIZE_THRESHOLD, null);
    }

    private FileCleaningTracker fileCleaningTracker;

    public static final int DEFAULT_SIZE_THRESHOLD = 10240;

    /**
     * Static, so every factory and thread share this ThreadLocal; each thread sees only its own
     * value, null until set.
     */
    public static ThreadLocal<String> UID = new ThreadLocal<>();

    /**
     * The initializer runs before the constructor body, so the constructor's value is the one
     * kept.
     */
    private int sizeThreshold = DEFAULT_SIZE_THRESHOLD;

    private File repository;

    public File getRepository() {
        return repository;
    }

    public void setRepository(File repository) {
        this.repository = repository;
    }

    public int getSizeThreshold() {
        return sizeThreshold;
    }

    public void setSizeThreshold(int sizeThreshold) {
        this.sizeThreshold = sizeThreshold;
    }

    public FileItem createItem(String fieldName, String contentType, boolean isFormField, String fileName) {
        NettyUploadDiskFileItem result = new NettyUploadDiskFileItem(fieldName, contentType,
                isFormField, fileName, sizeThreshold, repository, UID.get());

        FileCleaningTracker tracker = getFileCleaningTracker();
        if (tracker != null) {
            // When a tracker is set, it deletes the item's temp file once the item becomes
            // unreachable.
            tracker.track(result.getTempFile(), result);
        }
        return result;
    }

    public ThreadLocal<String> getUID() {
        return UID;
    }

    public FileCleaningTracker getFileCleaningTracker() {
        return fileCleaningTracker;
    }

    public void setFileCleaningTracker(FileCleaningTracker fileCleaningTracker) {
        this.fileCleaningTracker = fileCleaningTracker;
    }
}
