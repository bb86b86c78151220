/*
 * String tags that name two action types, SMS and redirect.
 */
package sdk.constants;

public class ActionConstants {
    public static final String SMS_TYPE = "SMS";

    public static final String REDIRECT_TYPE = "REDIRECT";
}
