package com.cytavel.android.component.logger;

public final class R {
  private R() {
  }

  public static final class string {
    public static final int app_name=0x7f11005f;
    private string() {
    }

  }

}
