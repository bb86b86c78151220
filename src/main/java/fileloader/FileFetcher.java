/*
 * Wraps an existing File as a Glide resource without changing it.
 */
package fileloader;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

public class FileFetcher extends SimpleResource<File> {
    public FileFetcher(File resource) {
        super(resource);
    }
}
