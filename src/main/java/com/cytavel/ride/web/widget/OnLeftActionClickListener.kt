/*
 * Callback that HBAnoleTopBar invokes when its left arrow is tapped.
 */
package com.cytavel.ride.web.widget

interface OnLeftActionClickListener {
    fun onAction()
}
