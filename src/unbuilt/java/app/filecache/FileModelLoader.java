/*
 * Decoder that accepts every File and hands it back unchanged inside a FileResource.
 */
package app.filecache;

import androidx.annotation.NonNull;

import com.bumptech.glideMock.load.Options;
import com.bumptech.glideMock.load.ResourceDecoder;
import com.bumptech.glideMock.load.engine.Resource;

import java.io.File;

public class FileModelLoader implements ResourceDecoder<File, File> {

    public FileModelLoader() {
    }

    @Override
    public Resource<File> decode(@NonNull File model, int width, int height, @NonNull Options options) {
        // Width, height and options are ignored, and no file content is read.
        return new FileResource(model);
    }

    @Override
    public boolean handles(@NonNull File model, @NonNull Options options) {
        return true;
    }
}
