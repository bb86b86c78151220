/*
 * Supplies an extra JSON object that may be null.
 */
package com.cytavel.networking.http.core;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface ExtraJsonProvider {

    @Nullable
    JSONObject getExtraJson();


}
