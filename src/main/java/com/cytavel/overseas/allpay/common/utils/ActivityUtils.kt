/*
 * Extension that reports whether an activity is finishing or already destroyed.
 */
package com.cytavel.overseas.allpay.common.utils

import android.app.Activity

fun Activity.isFinishingOrDestroyed(): Boolean {
    return isFinishing || isDestroyed
}
