package retrofit2.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the forked Retrofit's MustLogin: marks a service method whose call needs a logged-in
 * user. The app's request converter reads value() and the interceptor answers a local token error
 * when no token is there.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MustLogin {
    boolean value() default true;
}
