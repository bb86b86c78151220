package com.cytavel.hiubt;

import java.util.HashMap;

/**
 * Supplies the base parameters of each record; asked again for every event.
 */
public interface BasicInfoProvider {
  HashMap<String, String> asMap();
}
