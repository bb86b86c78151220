/*
 * Image target that calls q(radius) on an arriving drawable only when it is a c_2, then hands
 * every drawable to the superclass j. The radius is fixed per target by the constructor.
 */
package app.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glideMock.load.resource.gif.c_2;
import com.bumptech.glideMock.request.target.g_2;
import com.bumptech.glideMock.request.transition.f_2;

public class RoundedImageTarget extends g_2 {

    private int radius;

    public RoundedImageTarget(@NonNull ImageView view, int radius) {
        super(view);
        this.radius = radius;
    }

    @Override
    public void j(@NonNull Drawable resource, @Nullable f_2<? super Drawable> transition) {
        if (resource instanceof c_2) {
            ((c_2) resource).q(radius);
        }
        super.j(resource, transition);
    }
}
