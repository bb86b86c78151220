/*
 * Carried by RideBleProtocol: the default HB preset uses HB, and ario uses RAW.
 */
package com.cytavel.rm.bluetooth

enum class ParseMode {
    HB,

    /**
     * 原始数据
     */
    RAW,
}
