/*
 * Declares a readable and writable integer capacity for implementers.
 */
package security.jwt;

public interface Capacitated {
    int getCapacity();

    void setCapacity(int capacity);
}
