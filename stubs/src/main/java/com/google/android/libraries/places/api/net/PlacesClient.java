/*
 * Stand-in for the Places SDK for Android (not served). The place search is Google's service,
 * which is not reached here and has no local replacement (the app's own LBS server offers no
 * autocomplete action), so every autocomplete answers an empty list, through a completed Task as
 * the SDK's listeners expect.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public class PlacesClient {
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
            FindAutocompletePredictionsRequest request) {
        return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(Collections.emptyList()));
    }
}
