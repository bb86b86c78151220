package registrar

import com.cytavel.common.IHBModule
import com.cytavel.common.modules.IHBAnoleModuleMap
import java.util.ServiceLoader

/**
 * Fills the module map with every IHBModule the app declares (@AutoService, listed in
 * META-INF/services/com.cytavel.common.IHBModule), each under its own module flag.
 */
object ModuleRegistrar {

    fun register(moduleMap: IHBAnoleModuleMap) {
        ServiceLoader.load(IHBModule::class.java, IHBModule::class.java.classLoader).forEach {
            moduleMap.put(it.getModuleFlag(), it)
        }
    }
}
