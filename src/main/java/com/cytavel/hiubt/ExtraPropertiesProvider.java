/*
 * Callback returning extra key/value pairs that HiUBTImpl merges into each record's extra
 * properties.
 */
package com.cytavel.hiubt;

import java.util.HashMap;

public interface ExtraPropertiesProvider {

    HashMap<String,String> getExtraProperties();

}
