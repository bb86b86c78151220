/*
 * Names three possible read outcomes: not supported, success, or failure.
 */
package com.cytavel.rm.bluetooth.model

enum class RideBluetoothReadState {
  NOT_SUPPORT,
  SUCCESS,
  FAILED,
}
