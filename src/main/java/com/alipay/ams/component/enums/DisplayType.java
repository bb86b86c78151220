package com.alipay.ams.component.enums;

/**
 * The "displayType" option a product sets on its configuration.
 */
public enum DisplayType {
    POPUP
}
