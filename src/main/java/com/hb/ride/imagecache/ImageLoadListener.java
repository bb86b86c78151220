/*
 * Reports an image load outcome: a possibly null result, or a non-null error message.
 */
package com.hb.ride.imagecache;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ImageLoadListener {

   void onImageLoaded(@Nullable ImageLoadResult result);

   void onError(@NotNull String error);

}
