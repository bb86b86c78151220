/*
 * Accepts a file chooser listener from callers, and the annotation allows null.
 */
package webview;

import org.jetbrains.annotations.Nullable;

public interface ImageChooserHost {

    void setOnImageChooserListener(@Nullable ImageChooserListener imageChooserListener);
}
