/*
 * Hosts one HBRideFlutterFragment in the R.id.contain container. If the fragment manager already
 * restored a fragment under the class simple-name tag, that fragment is reused, so recreating the
 * activity does not add a second copy. Activity results go through
 * ActivityResultDispatcher.inner_onActivityResult, are copied into a HashMap and are passed to
 * super under the "ActivityResult" extra. Back presses go only to the fragment, and super is not
 * called.
 */
package com.cytavel.anole.flutter.platform

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

class HBRideFlutterHostFragmentActivity: FragmentActivity() , LifecycleOwner  {

    private var fragment: HBRideFlutterFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hb_anole_flutter_fragment_acty_layout)
        val restored = supportFragmentManager.findFragmentByTag(
                HBRideFlutterFragment::class.java.simpleName) as? HBRideFlutterFragment
        if (restored != null) {
            fragment = restored
            return
        }
        fragment = HBRideFlutterFragment()
        fragment?:return
        fragment?.arguments = intent?.extras
        supportFragmentManager.beginTransaction().add(R.id.contain, fragment!!,
                        HBRideFlutterFragment::class.java.simpleName).show(fragment!!).commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val intent = Intent()
        // When the dispatcher returns null, let is skipped and resultMap stays null, so the extra
        // is stored as null.
        val resultMap = ActivityResultDispatcher.inner_onActivityResult(requestCode, resultCode, data)?.let {
            HashMap<Any?, Any?>().apply { putAll(it) }
        }
        intent.putExtra("ActivityResult", resultMap)
        super.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onBackPressed() {
        fragment?.onBackPressed()
    }

}
