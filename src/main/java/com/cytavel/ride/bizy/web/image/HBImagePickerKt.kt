/*
 * Pick modes for HBImagePicker.startPick; unknown values behave like DEFAULT_BOTH.
 */
@file:JvmName("HBImagePickerKt")

package com.cytavel.ride.bizy.web.image

const val DEFAULT_BOTH = 0
const val CAMERA_ONLY = 1
const val PICK_ONLY = 2
