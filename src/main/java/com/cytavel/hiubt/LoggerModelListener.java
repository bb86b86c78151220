/*
 * Callback receiving each LoggerModel that HiUBTImpl builds, before it is stored or uploaded.
 */
package com.cytavel.hiubt;

import com.cytavel.hiubt.proto.JYUbtPb;

public interface LoggerModelListener {

  void onLoggerModel(JYUbtPb.LoggerModel loggerModel);
}
