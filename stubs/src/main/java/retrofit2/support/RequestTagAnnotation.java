package retrofit2.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the forked Retrofit's RequestTagAnnotation: marks an annotation of a service method
 * (the app's Cache and CacheKey) that the request carries to the interceptors. The served Retrofit
 * tags each request with its retrofit2.Invocation, from which the interceptors read the method's
 * annotations.
 */
@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface RequestTagAnnotation {
}
