/*
 * A mutable holder for one identifier string, null until it is assigned.
 */
package app.vivo;

public class VivoIdentifierHolder {
    public String identifier;
}
