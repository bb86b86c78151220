package app.element.model;

/**
 * Plain mutable holder; every field starts as null or false until it is assigned.
 */
public class ElementParams {
    public String name;
    public String value;
    public boolean enabled;
}
