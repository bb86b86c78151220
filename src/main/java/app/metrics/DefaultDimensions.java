/*
 * Dimensions variant whose level starts at 1 and is kept in its own field, while scale is
 * inherited.
 */
package app.metrics;

public final class DefaultDimensions extends Dimensions {

    private int defaultLevel = 1;

    @Override
    public int getLevel() {
        return defaultLevel;
    }

    @Override
    public void setLevel(int level) {
        this.defaultLevel = level;
    }
}
