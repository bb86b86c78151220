package com.cytavel.hiubt;

import java.util.HashMap;

/**
 * 全局属性：added to the extra properties of every event.
 */
public class UBTExtraGlobalProperties extends HashMap<String, String> {
}
