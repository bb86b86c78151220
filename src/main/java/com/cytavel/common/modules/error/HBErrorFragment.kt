/*
 * Fallback fragment returned when a module lookup fails; it only inflates a fixed error layout.
 */
package com.cytavel.common.modules.error

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.cytavel.protocol.R

@SuppressWarnings("fragment init error")
class HBErrorFragment : Fragment() {
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_error_layout, container, false)
	}
}
