package view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

public class ViewFinder {

    private ViewFinder() {}

    /**
     * Searches the children of the given view group for the id; the view itself is not checked.
     */
    @Nullable
    public static <T extends View> T findDescendantById(View view, @IdRes int resId) {
        // A view that is not a group has no children, so the result is null.
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        int countChildren = viewGroup.getChildCount();
        for (int i = 0; i < countChildren; ++i) {
            // findViewById checks each child and its whole subtree, so the first match in child
            // order wins.
            View child = viewGroup.getChildAt(i).findViewById(resId);
            if (child != null) {
                return (T) child;
            }
        }
        return null;
    }
}
