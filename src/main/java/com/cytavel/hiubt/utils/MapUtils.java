package com.cytavel.hiubt.utils;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {

  /**
   * A copy, so the record does not change when the caller's map does.
   */
  public static HashMap<String, String> copy(Map<String, String> map) {
    return map == null ? new HashMap<String, String>() : new HashMap<>(map);
  }
}
