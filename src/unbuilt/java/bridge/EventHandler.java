package bridge;

public abstract class EventHandler {
    public String name;

    public abstract String getName();

    public void setName(String name) {
        this.name = name;
    }

    public void reset() {}

    /**
     * Subclasses report here whether they take the given component.
     */
    public abstract boolean canHandle(com.alipay.ams.component.p.a_2 component);
}
