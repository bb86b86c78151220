/*
 * Declares one lookup returning a Boolean Tweak for s and b, which may throw JSONException.
 */
package com.cytavel.configcenterclient;

import com.cytavel.configcenterclient.abtest.Tweak;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

public interface BooleanTweakProvider {

    @NotNull
    Tweak<Boolean> getBooleanTweak(@NotNull String s, boolean b) throws JSONException;
}
