package org.briratix.Http.nettyWebServer;

import java.io.File;

import org.apache.commons.fileupload.disk.DiskFileItem;

/**
 * A commons DiskFileItem made by NettyUploadDiskFileItemFactory, tagged with the request's
 * upload id (the factory's UID, null when unset); getTempFile is public so the factory can hand
 * the temporary file to its cleaning tracker.
 */
public class NettyUploadDiskFileItem extends DiskFileItem {

    private final String uid;

    public NettyUploadDiskFileItem(String fieldName, String contentType, boolean isFormField, String fileName,
                                   int sizeThreshold, File repository, String uid) {
        super(fieldName, contentType, isFormField, fileName, sizeThreshold, repository);
        this.uid = uid;
    }

    @Override
    public File getTempFile() {
        return super.getTempFile();
    }
}
