/*
 * Mutable bean carrying a device name, a service UUID string and an integer opcode, with plain
 * getters and setters.
 */
package com.syvoro.blelibrary.model;

public class DeviceCommand {
    private String deviceName;
    private String serviceUuid;
    private int opcode;


    /**
     * Arguments come in the order service UUID, device name, opcode, which differs from the field
     * order.
     */
    public DeviceCommand(String serviceUuid, String deviceName , int opcode) {
        this.serviceUuid = serviceUuid;
        this.deviceName = deviceName;
        this.opcode = opcode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getServiceUuid(){
        return serviceUuid;
    }

    public int getOpcode() {
        return opcode;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setServiceUuid(String serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public void setOpcode(int opcode) {
        this.opcode = opcode;
    }
}
