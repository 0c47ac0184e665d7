package org.briratix.Http.data;

import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUpload;

/**
 * commons-fileupload parser for the netty web server: parseRequest(NettyRequestContext) reads the
 * multipart body of a netty request into FileItems made by the given factory.
 */
public class CommonFileUpload extends FileUpload {

    public CommonFileUpload(FileItemFactory fileItemFactory) {
        super(fileItemFactory);
    }
}
