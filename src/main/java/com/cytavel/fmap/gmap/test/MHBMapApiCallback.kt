/*
 * Shows a short toast saying one pixel equals the received value in metres; ctx must be set first,
 * since it is force-unwrapped.
 */
package com.cytavel.fmap.gmap.test

import android.content.Context
import android.widget.Toast
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback

class MHBMapApiCallback : IHBMapApiCallback {

    var ctx: Context? = null


    override fun onResult(obj: Any?) {
        Toast.makeText(ctx!!, "一个像素对应 $obj" + "米", Toast.LENGTH_SHORT).show();
    }

}
