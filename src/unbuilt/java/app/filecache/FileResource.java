/*
 * Wraps a File as a SimpleResource so that decoders can return it.
 */
package app.filecache;

import com.bumptech.glideMock.load.resource.SimpleResource;

import java.io.File;

public class FileResource extends SimpleResource<File> {

    public FileResource(File file) {
        super(file);
    }

}
