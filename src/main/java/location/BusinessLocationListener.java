package location;

import app.limit.Limits;
import app.limit.LocationInfo;

import org.jetbrains.annotations.NotNull;

/**
 * A location listener of one business scene, with that scene's option.
 */
public interface BusinessLocationListener {
    @NotNull
    Limits getBusinessOption();

    void onLocationChanged(@NotNull LocationInfo location);

    void onLocationFail(int code, @NotNull String errorInfo);
}
