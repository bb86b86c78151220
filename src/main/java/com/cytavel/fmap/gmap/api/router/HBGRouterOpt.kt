/*
 * Hands navigation to the Google Maps app. Only the first entry's end point is used, written as
 * "lat,lng" in a google.navigation URI; for example, latitude 35.1 and longitude 33.4 give
 * "google.navigation:q=35.1,33.4". An empty list returns at once without launching anything.
 */
package com.cytavel.fmap.gmap.api.router

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import com.cytavel.fmap.protocol.map.beans.router.MopedMapNavigatorBean

object HBGRouterOpt {

    fun navigator(context: Context?, marks: List<MopedMapNavigatorBean>) {
        if (marks.isEmpty()) return

        try {
            val position = ("${marks[0].endPoint.latitude},${marks[0].endPoint.longitude}")
            val endPoint = Uri.parse("google.navigation:q=$position")
            val mapIntent = Intent(Intent.ACTION_VIEW, endPoint)
            mapIntent.setPackage("com.google.android.apps.maps")
            // The launch runs as a new task so that it also works when the context is not an
            // Activity.
            mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context?.startActivity(mapIntent)
        } catch (ex: Exception) {
            // A missing Maps package makes startActivity throw, which lands here; a null context
            // skips the launch entirely.
            Toast.makeText(context, "please install google map", Toast.LENGTH_SHORT).show()
        }
    }
}
