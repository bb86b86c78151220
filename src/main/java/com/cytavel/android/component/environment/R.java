package com.cytavel.android.component.environment;

public final class R {
  private R(){}

  /** String resource types. */
  public static final class string {
    public static final int app_name=0x7f11005f;
    private string(){}
  }
}
