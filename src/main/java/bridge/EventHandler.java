/*
 * Base for named handlers that decide for each ActionEvent whether they apply, carrying an
 * optional instance id.
 */
package bridge;

import com.alipay.ams.component.event.ActionEvent;

public abstract class EventHandler {
    public String instanceId;

    public abstract String getName();

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void reset() {}

    public abstract boolean canHandle(ActionEvent component);
}
