package com.alipay.ams.component.enums;

/**
 * The checkout products, by the product scene name a configuration and a session carry.
 */
public enum ProductSceneType {
    EASY_PAY,
    ELEMENT_PAYMENT,
    CASHIER_PAYMENT,
    VAULTING,
    AUTO_DEBIT,
    AUTO_DEBIT_PAY
}
