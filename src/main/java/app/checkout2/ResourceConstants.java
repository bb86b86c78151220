/*
 * Holds the base addresses for component and page URLs, each decoded by StringUtils when the
 * interface first loads.
 */
package app.checkout2;

import app.pay.util.StringUtils;

/**
 * 核心配置常量
 *
 */
public interface ResourceConstants {

    String BASE_URL = StringUtils.decode("");

    String ELEMENT_BASE_URL = StringUtils.decode("");

    String COMPONENT_BASE_URL = StringUtils.decode("");
    String PORTAL_URL = StringUtils.decode("");


}
