package app.element.model;

/**
 * An event a processor reports to the SDK core instead of an action: the event code and message
 * for the merchant's event callback, and whether it ends the flow.
 */
public class ElementParams {
    public String code;
    public String message;
    public boolean fatal;
}
