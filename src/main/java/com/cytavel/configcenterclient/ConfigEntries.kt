package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.repository.db.ConfigItemDao

/**
 * Whether the module holds a config item under this code.
 */
internal fun containsEntry(dao: ConfigItemDao, moduleCode: String, configCode: String): Boolean =
    dao.findKeyCode(moduleCode, configCode) != null
