package sparrow;

import com.cytavel.sparrow_gateway.entity.ServiceEntity;

/**
 * Runs an action on a FlutterService that has no @SparrowMethod for it. It is named with
 * @SparrowInvocationService after the service it serves.
 */
public interface ServiceInvocation {

    void invoke(Object service, String method, ServiceEntity serviceEntity);
}
