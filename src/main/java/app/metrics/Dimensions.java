/*
 * Mutable holder of a float scale and an int level, both zero until set.
 */
package app.metrics;

public class Dimensions {

    private float scale;
    private int level;

    public float getScale() {
        return scale;
    }

    public int getLevel() {
        return level;
    }


    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
