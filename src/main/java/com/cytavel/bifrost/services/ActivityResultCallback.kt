/*
 * Callback that receives an activity result's request code, result code and Intent.
 */
package com.cytavel.bifrost.services

import android.content.Intent

public interface ActivityResultCallback {

    fun onActivityResult(requestCode:Int, resultCode:Int, data: Intent)
}
