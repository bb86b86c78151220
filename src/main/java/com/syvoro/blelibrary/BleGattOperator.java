/*
 * Drives one GATT client through connect, packetized write, read and optional notifications.
 * connectGatt starts the connection and the timer, onConnectionStateChange asks for service
 * discovery, and onServicesDiscovered stores the client, may enable notifications and reports
 * ACTION_CONNECTED. Writes split a payload with BleFrameCodec and send one packet per write
 * callback. Reads repeat until a packet with the flag arrives, then the packets are assembled. One
 * shared timer and currentOp cover whichever operation was started last, so only one operation
 * should run at a time. Results are posted to the BleCallback on the main thread.
 */
package com.syvoro.blelibrary;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cytavel.rm.bluetooth.RideBluetoothConstantsKt;
import com.cytavel.rm.bluetooth.exception.CRCErrorException;
import com.cytavel.rm.bluetooth.exception.UnPackOutOfSizeException;
import com.cytavel.rm.bluetooth.hb.HexUtils;
import com.syvoro.blelibrary.Utils.TimeoutTimer;
import com.syvoro.blelibrary.model.ByteChunks;
import com.syvoro.blelibrary.model.HbPacket;
import com.syvoro.blelibrary.model.HexPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙操作封装类
 * 封装了 BLE 设备的连接、读写等操作
 * 
 * <p>对外使用步骤:</p>
 * <ol>
 *   <li>调用 {@link #connect(Context, BluetoothDevice)} 连接设备（使用默认超时）</li>
 *   <li>调用 {@link #connectWithTimeout(Context, BluetoothDevice, long)} 连接设备（自定义超时）</li>
 *   <li>调用 {@link #readData()} 读取数据（使用默认超时）</li>
 *   <li>调用 {@link #writeList(ByteChunks)} 写入多包数据（使用默认超时）</li>
 *   <li>调用 {@link #writeListWithTimeout(ByteChunks, long)} 写入多包数据（自定义超时）</li>
 *   <li>调用 {@link #write(HexPayload)} 写入数据（使用默认超时）</li>
 *   <li>调用 {@link #writeWithTimeout(HexPayload, long)} 写入数据（自定义超时）</li>
 *   <li>调用 {@link #disconnect()} 断开连接</li>
 * </ol>
 * 
 * <p><b>超时配置:</b></p>
 * <pre>
 * // 使用默认超时（可通过 BleTimeoutConfig 修改全局配置）
 * operator.connect(context, device);
 * operator.readData();
 * 
 * // 单次操作指定超时
 * operator.connectWithTimeout(context, device, 8000);
 * operator.writeWithTimeout(payload, 5000);
 * 
 * // 修改全局超时配置
 * BleTimeoutConfig.getInstance().setConnectTimeout(10000);
 * BleTimeoutConfig.getInstance().setReadTimeout(6000);
 * </pre>
 * 
 * <p>基础功能:</p>
 * <ul>
 *   <li>写入操作支持数据拆包（超过15字节自动分包传输）</li>
 *   <li>读取操作支持数据解包（自动合并多包数据）</li>
 *   <li>支持通知功能（可选）</li>
 * </ul>
 * 
 * @see BleTimeoutConfig
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleGattOperator extends BluetoothGattCallback implements TimeoutTimer.TimeoutCallback {

    // 当前操作类型
    private static final int OP_CONNECT = 1;
    /**
     * Operation codes stored in currentOp so that timeout() can pick the matching timeout error.
     */
    private static final int OP_WRITE = 2;
    private static final int OP_READ = 3;
    
    private static final String TAG = "BleOperator";
    // BleGattOperator uses service, write, read, and notify characteristics.
    private UUID serviceUuid = RideBluetoothConstantsKt.getSERVICE_UUID();
    /**
     * The defaults come from shared constants. Every lookup reads these fields when the operation
     * runs, so a setter call affects the next connect, read or write.
     */
    private UUID writeUuid = RideBluetoothConstantsKt.getWRITE_UUID();
    private UUID readUuid = RideBluetoothConstantsKt.getREAD_UUID();
    private UUID notifyUuid = RideBluetoothConstantsKt.getNOTIFY_UUID();
    // Client characteristic configuration descriptor defined by the Bluetooth specification.
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Starts at 0, which timeout() treats as no operation and only cancels the timer. It is not
     * reset when an operation finishes.
     */
    private int currentOp;
    /**
     * May be null; in that case dispatchAction and dispatchError post nothing.
     */
    private BleCallback listener;
    /**
     * Set only by onServicesDiscovered. It is cleared by disconnect, by a failed connection state
     * change and by closeConnectingGatt, and read and write report ERROR_NOT_CONNECTED while it is
     * null.
     */
    private BluetoothGatt gatt;
    // Client returned by the latest connectGatt call, released if that attempt fails.
    private BluetoothGatt connectingGatt;
    /**
     * Bound to the main looper, so posted results reach the listener on the main thread whatever
     * thread the GATT callbacks arrive on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    // 是否需要启用通知
    private boolean notifyEnabled = false;
    // 写入索引
    private int writeIndex = 0;
    
    // 写入数据队列
    private java.util.List<HbPacket> writeList = new ArrayList<HbPacket>();
    
    // 读取数据缓冲区
    private java.util.List<HbPacket> readList = new ArrayList<HbPacket>();
    
    // 通知数据缓冲区
    private java.util.List<HbPacket> notifyList = new ArrayList<HbPacket>();

    /**
     * Shared by connect, read and write. Its expiry calls timeout(), which uses currentOp to
     * choose the error.
     */
    private TimeoutTimer timer;

    /**
     * 构造一个空的操作器实例，监听器稍后使用 {@link #setListener(BleCallback)} 设置
     */
    public BleGattOperator() {
        this.listener = null;
        this.initTimer();
    }
    
    /**
     * 构造函数
     *
     * @param listener BLE 回调监听器
     */
    public BleGattOperator(BleCallback listener) {
        this.listener = listener;
        // The operator registers itself as the timer callback, so an expiry lands in timeout().
        this.initTimer();
    }


    /**
     * If the service is missing, this returns silently and the connection is still reported as
     * established, just without notifications. A missing characteristic is absorbed by
     * setNotification.
     */
    private void enableNotify() {
        Log.d(TAG, "start notifyRead");
        BluetoothGattService gservice = this.gatt.getService(getServiceUuid());
        if (gservice == null) {
            return;
        }
        BluetoothGattCharacteristic characteristic = gservice.getCharacteristic(getNotifyUuid());
        setNotification(gatt, true, characteristic);
    }

    /**
     * Called only from disconnect, and only when notifyEnabled is set.
     */
    private void disableNotify() {
        Log.d(TAG, "stop notifyRead");
        BluetoothGattService gservice = this.gatt.getService(getServiceUuid());
        BluetoothGattCharacteristic characteristic = gservice.getCharacteristic(getNotifyUuid());
        setNotification(gatt, false, characteristic);
    }
    
    /**
     * 写入下一包指令
     */
    private void writeNext(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // An index past the end means every packet has been acknowledged. The timer is stopped and
        // ACTION_WRITE_DONE is posted.
        if (writeIndex >= writeList.size()) {
            this.stopTimer();
            dispatchAction(BleCallback.ACTION_WRITE_DONE, null);
            return;
        }
        
        // This error is delivered directly on the current thread, and the timer keeps running.
        if (characteristic == null) {
            notifyError(BleCallback.ERROR_WRITE);
            return;
        }
        
        HbPacket packet = writeList.get(writeIndex);
        Log.d(TAG, "write value: "
                + HexUtils.byteArrayToString(packet.toBytes()));

        characteristic.setValue(packet.toBytes());

        // writeIndex advances before the write, so a write callback that comes back at once finds
        // the next packet. The next packet goes out from onCharacteristicWrite, so only one write
        // is in flight at a time.
        writeIndex++;
        // A false return means the request was not queued, so no write callback will continue the
        // chain. dispatchError stops the timer and reports ERROR_WRITE.
        boolean rce = gatt.writeCharacteristic(characteristic);

        if (!rce) {
            dispatchError(BleCallback.ERROR_WRITE);
        }
    }

    /**
     * 开启或关闭特征通知，并写入对应的描述符
     */
    private static void setNotification(BluetoothGatt gatt, boolean enable, BluetoothGattCharacteristic characteristic) {
        // A null client or characteristic makes this a no-op.
        if (gatt == null || characteristic == null) {
            return;
        }
        // If local registration fails, the descriptor is not written, so the remote side is never
        // told to start or stop sending.
        if (!gatt.setCharacteristicNotification(characteristic, enable)) {
            return;
        }
        List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
        if (descriptors == null || descriptors.isEmpty()) {
            return;
        }
        // Only the client configuration descriptor gets the enable/disable value.
        for (BluetoothGattDescriptor descriptor : descriptors) {
            if (descriptor == null || !CLIENT_CONFIG_UUID.equals(descriptor.getUuid())) {
                continue;
            }
            if (enable) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            } else {
                descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            }
            // The result of writeDescriptor is ignored, and the descriptor write finishes
            // asynchronously.
            gatt.writeDescriptor(descriptor);
        }
    }

    /**
     * 连接 BLE GATT 服务器
     *
     * @param context 应用上下文
     * @param device  要连接的蓝牙设备
     */
    public void connect(Context context, BluetoothDevice device) {
        // The global default is read at each call, so a change in BleTimeoutConfig affects later
        // connects.
        long timeout = BleTimeoutConfig.getInstance().getConnectTimeout();
        this.connectWithTimeout(context, device, timeout);
    }
    
    /**
     * 连接 BLE 设备，使用指定选项
     * 
     * @param context 应用上下文
     * @param device 要连接的蓝牙设备
     * @param connectTimeout 连接超时时间（毫秒）
     * @param autoConnect 是否自动连接
     */
    public void connectGatt(Context context, BluetoothDevice device, long connectTimeout, boolean autoConnect) {
        // currentOp is set before the connect so that an expiry maps to ERROR_TIMEOUT and closes
        // the pending client.
        this.currentOp = OP_CONNECT;
        // The application context keeps no activity reachable from the GATT client. The returned
        // BluetoothGatt is kept only to release a failed attempt; gatt is set only in
        // onServicesDiscovered, so reads/writes before that report ERROR_NOT_CONNECTED.
        this.connectingGatt = device.connectGatt(context.getApplicationContext(), autoConnect, this);
        this.timer.startTimeout(connectTimeout);
    }
    
    /**
     * 连接 BLE 设备，使用指定超时时间
     *
     * @param context 应用上下文
     * @param device 要连接的蓝牙设备
     * @param timeoutMillis 连接超时时间（毫秒）
     */
    public void connectWithTimeout(Context context, BluetoothDevice device, long timeoutMillis) {
        // autoConnect is always true here, so the platform may wait for the device to appear; the
        // timer bounds that wait.
        this.connectGatt(context, device, timeoutMillis, true);
    }
    
    /**
     * 断开 BLE 连接并释放资源
     */
    public void disconnect() {
        // Only the client stored by onServicesDiscovered is handled. Before discovery completes,
        // this does nothing.
        if (this.gatt != null) {
            if (this.notifyEnabled) {
                // Notifications are turned off first, while the link is still up to carry the
                // descriptor write.
                this.disableNotify();
            }
            this.gatt.disconnect();
            // close releases the client, and clearing gatt makes later reads and writes report
            // ERROR_NOT_CONNECTED.
            this.gatt.close();
            this.gatt = null;
        }
    }
    
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // Notifications go to notifyList with isRead false, so no follow-up read is issued for a
        // notification.
        this.handleReceived(characteristic, false);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        String v = HexUtils.byteArrayToString(characteristic.getValue());
        Log.d(TAG, gatt.getDevice().getName() + "   recieved " + v + " status: " + status);
        // A failed read status cancels the timer and posts ERROR_READ. Packets already in readList
        // are kept until the next read clears them.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            this.handleReceived(characteristic, true);
        } else {
            dispatchError(BleCallback.ERROR_READ);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);

        super.onCharacteristicWrite(gatt, characteristic, status);
        // On success the chain goes on with the next packet, or finishes once writeIndex has
        // passed the last one.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // 写入成功，继续写入下一包
            this.writeNext(gatt, characteristic);
        } else {
            // 写入失败，停止后续写入
            dispatchError(BleCallback.ERROR_WRITE);
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);

        // Any failed status closes this client, clears whichever field holds it and reports
        // ERROR_CONNECT, which also stops the timer.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.e(TAG, "Cannot connect device with error status: " + status);
            gatt.close();
            if (this.gatt == gatt) {
                this.gatt = null;
            }
            if (this.connectingGatt == gatt) {
                this.connectingGatt = null;
            }
            dispatchError(BleCallback.ERROR_CONNECT);
            return;
        }
        // Connected only leads to service discovery. The connect timer keeps running until
        // onServicesDiscovered reports ACTION_CONNECTED.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // 连接成功，发现服务
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // A clean disconnect is also reported as ERROR_CONNECT.
            dispatchError(BleCallback.ERROR_CONNECT);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        // gatt is stored before the status check. After a failed discovery nothing is posted here;
        // the connect timer later reports ERROR_TIMEOUT, and closeConnectingGatt clears gatt when
        // it is the same object.
        this.gatt = gatt;
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (this.notifyEnabled) {
                // 启用通知
                this.enableNotify();
            }
            // dispatchAction stops the connect timer before posting.
            dispatchAction(BleCallback.ACTION_CONNECTED, null);
        }
    }

    /**
     * 读取设备数据
     */
    public void readData() {
        // The global read default is read at each call.
        long timeout = BleTimeoutConfig.getInstance().getReadTimeout();
        this.readWithTimeout(timeout);
    }
    
    /**
     * 读取设备数据，使用指定超时时间
     *
     * @param timeoutMillis 读取超时时间（毫秒）
     */
    public void readWithTimeout(long timeoutMillis) {
        // Without a discovered client, the error is posted and currentOp and the buffers are left
        // as they are.
        if (this.gatt == null) {
            dispatchError(BleCallback.ERROR_NOT_CONNECTED);
            return;
        }
        
        // readList is cleared so that packets left over from an earlier read are not merged into
        // this one.
        this.currentOp = OP_READ;
        // 清空读取缓冲区
        this.readList.clear();
        
        // 获取读取特征
        BluetoothGattService gservice = this.gatt.getService(getServiceUuid());
        // Lookup failures are reported directly on the caller's thread, before any timer is
        // started.
        if (gservice == null) {
            notifyError(BleCallback.ERROR_READ);
            return;
        }
        
        BluetoothGattCharacteristic rc = gservice.getCharacteristic(getReadUuid());
        if (rc == null) {
            notifyError(BleCallback.ERROR_READ);
            return;
        }
        
        // The return value is ignored, and the timer started next bounds the wait for
        // onCharacteristicRead.
        gatt.readCharacteristic(rc);
        this.timer.startTimeout(timeoutMillis);
    }

    /**
     * 写入数据（自动处理拆包）
     *
     * @param payload 要写入的数据载荷
     */
    public void write(HexPayload payload) {
        long timeout = BleTimeoutConfig.getInstance().getWriteTimeout();
        this.writeWithTimeout(payload, timeout);
    }
    
    /**
     * 写入数据（自动处理拆包），使用指定超时时间
     *
     * @param payload 要写入的数据载荷
     * @param timeoutMillis 写入超时时间（毫秒）
     */
    public void writeWithTimeout(HexPayload payload, long timeoutMillis) {
        if (this.gatt == null) {
            dispatchError(BleCallback.ERROR_NOT_CONNECTED);
            return;
        }
        
        this.currentOp = OP_WRITE;
        this.writeIndex = 0;
        // Each write replaces the queue and restarts at index 0. A payload of more than 15 bytes
        // becomes several packets, sent one per write callback.
        this.writeList = BleFrameCodec.split(payload);
        
        BluetoothGattService gservice = this.gatt.getService(getServiceUuid());
        if (gservice == null) {
            notifyError(BleCallback.ERROR_WRITE);
            return;
        }
        
        BluetoothGattCharacteristic rc = gservice.getCharacteristic(getWriteUuid());
        if (rc == null) {
            notifyError(BleCallback.ERROR_WRITE);
            return;
        }
        
        // The timer starts before the first packet, so the completion and error paths inside
        // writeNext can cancel it.
        this.timer.startTimeout(timeoutMillis);
        this.writeNext(gatt, rc);
    }

    /**
     * 写入多包数据
     *
     * @param chunks 字节数组集合，包含多包数据
     */
    public void writeList(ByteChunks chunks) {
        long timeout = BleTimeoutConfig.getInstance().getWriteTimeout();
        this.writeListWithTimeout(chunks, timeout);
    }
    
    /**
     * 写入多包数据，使用指定超时时间
     *
     * @param chunks 字节数组集合，包含多包数据
     * @param timeoutMillis 写入超时时间（毫秒）
     */
    public void writeListWithTimeout(ByteChunks chunks, long timeoutMillis) {
        if (this.gatt == null) {
            dispatchError(BleCallback.ERROR_NOT_CONNECTED);
            return;
        }
        
        this.currentOp = OP_WRITE;
        this.writeIndex = 0;
        // Chunks are sent exactly as given, one write per chunk, with no framing or checksum
        // added.
        this.writeList = BleFrameCodec.splitAll(chunks);
        
        BluetoothGattService gservice = this.gatt.getService(getServiceUuid());
        if (gservice == null) {
            notifyError(BleCallback.ERROR_WRITE);
            return;
        }
        
        BluetoothGattCharacteristic rc = gservice.getCharacteristic(getWriteUuid());
        if (rc == null) {
            notifyError(BleCallback.ERROR_WRITE);
            return;
        }
        
        this.timer.startTimeout(timeoutMillis);
        this.writeNext(gatt, rc);
    }
    
    /**
     * The timer is cancelled before posting. The runnable checks listener again because
     * setListener may change it before the post runs.
     */
    private void dispatchAction(final int action, final String data) {
        this.stopTimer();
        if (this.listener != null) {
            handler.post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onAction(action, data);
                    }
                }
            });
        }
    }
    
    /**
     * The runnable goes through notifyError, so it reports to whichever listener is set when it
     * runs on the main thread.
     */
    private void dispatchError(final int error) {
        this.stopTimer();

        if (this.listener != null) {
            handler.post(new Runnable() {
                public void run() {
                    notifyError(error);
                }
            });
        }
    }
    
    /**
     * Calls the listener on the current thread without touching the timer. It is used directly for
     * lookup failures inside the public methods.
     */
    private void notifyError(int error) {
        if (this.listener != null) {
            this.listener.onError(error);
        }
    }
    
    /**
     * 处理接收到的数据
     */
    private void handleReceived(BluetoothGattCharacteristic characteristic, boolean isRead) {
        // An empty read value adds no packet and triggers another read of the same characteristic.
        if (isRead && characteristic.getValue().length == 0) {
            this.gatt.readCharacteristic(characteristic);
            return;
        }
        
        // Separate buffers keep notification packets from mixing with packets from an active read.
        java.util.List<HbPacket> list = isRead ? this.readList : this.notifyList;

        HbPacket packet = new HbPacket();
        try {
            Log.d(TAG, "read data");
            // On a decode exception the error is posted and the buffer keeps its earlier packets.
            // readWithTimeout clears readList, and clearNotifyBuffer clears notifyList.
            packet.decode(characteristic.getValue());
        } catch (CRCErrorException e) {
            this.dispatchError(BleCallback.ERROR_CRC);
            return;
        } catch (UnPackOutOfSizeException e) {
            this.dispatchError(BleCallback.ERROR_OUT_OF_SIZE);
            return;
        }

        list.add(packet);
        // A packet with the flag set is the last one; until it arrives, a read is followed by
        // another read, and notifications wait for the next notification.
        if (packet.hasFlag()) {
            // 最后一包，合并数据
            try {
                // For a 40-byte message the buffer holds three packets (13, 15 and 12 data bytes).
                // assemble joins them and checks the CRC from the first packet.
                HexPayload longPayload = BleFrameCodec.assemble(list);
                
                if (longPayload != null) {
                    // 数据合并成功
                    list.clear();
                    // Both buffers are cleared before dispatching, so the next message starts
                    // empty.
                    this.dispatchAction(BleCallback.ACTION_READ_DONE, longPayload.toDecimalId());
                } else {
                    list.clear();
                    this.dispatchError(BleCallback.ERROR_NO_DATA);
                }
            } catch (CRCErrorException e) {
                list.clear();
                this.dispatchError(BleCallback.ERROR_CRC);
            }
        } else if (isRead) {
            // 继续读取下一包
            this.gatt.readCharacteristic(characteristic);
        }
    }
    
    @Override
    public void timeout() {
        // A connect timeout also closes the pending client. Write and read timeouts post their own
        // error codes and leave the connection open.
        if (this.currentOp == OP_CONNECT) {
            this.closeConnectingGatt();
            this.dispatchError(BleCallback.ERROR_TIMEOUT);
        } else if (this.currentOp == OP_WRITE) {
            this.dispatchError(BleCallback.ERROR_WRITE_TIMEOUT);
        } else if (this.currentOp == OP_READ) {
            this.dispatchError(BleCallback.ERROR_READ_TIMEOUT);
        } else {
            // With no operation recorded, the timer is simply cancelled.
            this.stopTimer();
        }
    }

    private void stopTimer() {
        this.timer.cancel();
    }

    /**
     * Closes the client from the latest connectGatt. If onServicesDiscovered already stored the
     * same object, gatt is cleared too, so reads and writes report not connected.
     */
    private void closeConnectingGatt() {
        if (this.connectingGatt != null) {
            this.connectingGatt.close();
            if (this.gatt == this.connectingGatt) {
                this.gatt = null;
            }
            this.connectingGatt = null;
        }
    }

    private void initTimer() {
        // The timer is created with this as its callback; both constructors call this method.
        this.timer = new TimeoutTimer(this);
    }

    public UUID getNotifyUuid() {
        return notifyUuid;
    }

    /**
     * 设置通知特征 UUID
     * @param notifyUuid 通知特征的 UUID 字符串
     */
    public void setNotifyUuid(String notifyUuid) {
        // UUID.fromString throws IllegalArgumentException for a malformed string. The value is
        // read when notifications are enabled or disabled.
        this.notifyUuid = UUID.fromString(notifyUuid);
    }

    /**
     * 设置是否启用通知
     * @param enabled true 表示启用通知，false 表示禁用
     */
    public void setNotifyEnabled(boolean enabled) {
        // Must be set before services are discovered, because only onServicesDiscovered enables
        // notifications. It also decides whether disconnect turns them off.
        this.notifyEnabled = enabled;
    }

    /**
     * 设置读取特征 UUID
     * @param readUuid 读取特征的 UUID 字符串
     */
    public void setReadUuid(String readUuid) {
        // The new UUID is used from the next readWithTimeout on.
        this.readUuid = UUID.fromString(readUuid);
    }

    /**
     * 设置服务 UUID
     * @param serviceUuid 服务的 UUID 字符串
     */
    public void setServiceUuid(String serviceUuid) {
        // The service UUID is looked up on every read, write and notify setup, so a change affects
        // all of them.
        this.serviceUuid = UUID.fromString(serviceUuid);
    }

    public UUID getReadUuid() {
        return readUuid;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public UUID getWriteUuid() {
        return writeUuid;
    }

    /**
     * 设置写入特征 UUID
     * @param writeUuid 写入特征的 UUID 字符串
     */
    public void setWriteUuid(String writeUuid) {
        // The new UUID is used from the next writeWithTimeout or writeListWithTimeout on.
        this.writeUuid = UUID.fromString(writeUuid);
    }

    /**
     * 清空通知缓冲区
     */
    public void clearNotifyBuffer() {
        // Drops partial notification packets, for example after a decode error left earlier
        // packets in the buffer.
        this.notifyList.clear();
    }

    /**
     * 清空读取缓冲区
     */
    public void clearReadBuffer() {
        // Empties the read buffer; readWithTimeout also does this at the start of each read.
        this.readList.clear();
    }
    
    /**
     * 设置监听器
     * @param listener 新的监听器
     */
    public void setListener(BleCallback listener) {
        // Posted results that have not run yet go to the listener set here. Setting null drops
        // them.
        this.listener = listener;
    }
}
