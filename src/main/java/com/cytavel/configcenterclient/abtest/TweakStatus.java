/*
 * Exposes three fixed int codes for a tweak's state through static getters: on is 1, off is 2,
 * unset is -1.
 */
package com.cytavel.configcenterclient.abtest;

public final class TweakStatus {

  public static final int getUnset() {
    return TweakStatus.UNSET;
  }

  public static final int getOff() {
    return TweakStatus.OFF;
  }

  public static final int getOn() {
    return TweakStatus.ON;
  }


  private static final int ON = 1;
  private static final int OFF = 2;
  private static final int UNSET = -1;
}
