/*
 * Drives one BLE GATT connection as a callback object: connectDevice opens the link,
 * onConnectionStateChange requests service discovery, and onServicesDiscovered stores the gatt
 * that later read, write and notify calls use. Each operation sets actionCode and arms the
 * RMWatcherDog; onAction and onError stop it, and timeout turns the pending actionCode into an
 * error code. Outgoing payloads are split into HbPacket frames that are written one at a time,
 * each next frame started from onCharacteristicWrite. Read and notify values are collected in
 * separate lists until a message can be assembled for BleReadCallBack; listener calls are posted
 * to the main looper.
 */
package com.cytavel.rm.bluetooth.sparrowservice;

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

import com.syvoro.blelibrary.BleCallback;
import com.syvoro.blelibrary.BleFrameCodec;
import com.syvoro.blelibrary.BleTimeoutConfig;
import com.cytavel.rm.bluetooth.RideBluetoothConstantsKt;
import com.cytavel.rm.bluetooth.exception.CRCErrorException;
import com.cytavel.rm.bluetooth.exception.UnPackOutOfSizeException;
import com.cytavel.rm.bluetooth.hb.HexUtils;
import com.syvoro.blelibrary.model.ByteChunks;
import com.syvoro.blelibrary.model.HbPacket;
import com.syvoro.blelibrary.model.HexPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;


/**
 * 蓝牙单个连接的操作者
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleOperator extends BluetoothGattCallback implements RMWatcherDog.TimeoutCallback {

    private static final String TAG = "BleOperator";

    /**
     * Operation codes kept in actionCode; timeout() maps connect to error 11, write to 31 and read
     * to 23, and onAction reports connect and write completion to the listener.
     */
    private static final int ACTION_CODE_CONNECT = 1;
    private static final int ACTION_CODE_WRITE = 2;
    private static final int ACTION_CODE_READ = 3;
    /**
     * Standard Client Characteristic Configuration descriptor UUID; enableNotification writes the
     * notify value only to descriptors with this UUID.
     */
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Defaults from the shared constants; the setters below replace them, and the new value is
     * used at the next getService or getCharacteristic lookup.
     */
    private UUID serviceUuid = RideBluetoothConstantsKt.getSERVICE_UUID();
    private UUID writeUuid = RideBluetoothConstantsKt.getWRITE_UUID();
    private UUID readUuid = RideBluetoothConstantsKt.getREAD_UUID();
    private UUID notifyUuid = RideBluetoothConstantsKt.getNOTIFY_UUID();

    /**
     * Assigned only in onServicesDiscovered and cleared in disConnect; the read and send methods
     * report error 12 while it is null.
     */
    private BluetoothGatt gatt;
    private BluetoothGatt connectingGatt;
    /**
     * Receives each assembled message and, during a read operation, each error code.
     */
    BleReadCallBack bleReadCallBack;

    private BleCallback onOperatorActionListener;
    private RMWatcherDog watcherDog;
    /**
     * Code of the most recent operation; onError informs bleReadCallBack only while it equals
     * ACTION_CODE_READ.
     */
    private int actionCode;
    /**
     * Main-looper handler: frame writes are delayed through it and every listener callback is
     * posted to it, so those run on the main thread.
     */
    private Handler postHandler = new Handler(Looper.getMainLooper());

    /**
     * Index of the next frame in sendPackageDatas; it advances only after writeCharacteristic
     * accepts a frame.
     */
    private int packageIndex = 0;
    private List<HbPacket> sendPackageDatas = new ArrayList<>();
    /**
     * Frames from explicit characteristic reads; cleared when readCommand starts and after every
     * assembly attempt.
     */
    private List<HbPacket> readPackageDatas = new ArrayList<>();
    /**
     * 单独存一份通知的数据
     */
    private List<HbPacket> notifyPackageDatas = new ArrayList<>();

    /**
     * When true, notifications are enabled after a successful discovery and disabled again in
     * disConnect.
     */
    private boolean openNotifyOnConnect = false;

    /**
     * When true, incoming values are kept as raw bytes with no decode, CRC check or end-flag
     * handling.
     */
    private boolean openUnEncode = false;

    public BleOperator() {
        init();
    }

    public BleOperator(BleCallback actionListener) {
        onOperatorActionListener = actionListener;
        init();
    }

    private void init() {
        // The watchdog calls back into timeout() of this operator.
        watcherDog = new RMWatcherDog(this);
    }

    private void stopWatch() {
        watcherDog.stopWatch();
    }

    /**
     * 连接设备
     *
     * @param context    上下文
     * @param bleDevice  蓝牙设备
     * @param timeout    超时时间(ms)
     * @param autoConnect 是否自动连接
     */
    public void connectDevice(Context context, BluetoothDevice bleDevice, long timeout, boolean autoConnect) {
        // A null context returns silently: actionCode is unchanged and no watchdog starts, so no
        // callback follows.
        if (context == null) {
            return;
        }
        actionCode = ACTION_CODE_CONNECT;
        // The returned gatt is kept only so disConnect can close it; the gatt field is only set once services are discovered.
        connectingGatt = bleDevice.connectGatt(context.getApplicationContext(), autoConnect, this);
        // Only onAction after a successful discovery stops this timer; otherwise it ends with
        // error 11.
        watcherDog.startWatch(timeout);
    }

    public void connectDevice(Context context, BluetoothDevice bleDevice) {
        // Uses the configured connect timeout and, through the three-argument overload,
        // autoConnect true.
        connectDevice(context, bleDevice, BleTimeoutConfig.getInstance().getConnectTimeout());
    }

    public void connectDevice(Context context, BluetoothDevice bleDevice, long timeout) {
        connectDevice(context, bleDevice, timeout, true);
    }

    public void disConnect() {
        if (gatt != null) {
            // The descriptor write to disable notifications is issued before the gatt is closed.
            if (openNotifyOnConnect) {
                stopNotifyRead();
            }
            gatt.close();
            gatt = null;
        } else if (connectingGatt != null) {
            connectingGatt.close();
        }
        // Cleared on both branches, so the gatt opened by connectDevice is not closed twice.
        connectingGatt = null;
    }

    /**
     * 开始读取
     *
     * @param timeout 超时时间
     */
    public void readCommand(long timeout) {
        // Set before the null check, so error 12 here also reaches bleReadCallBack through
        // onError.
        actionCode = ACTION_CODE_READ;
        if (gatt == null) {
            onError(12);
            return;
        }
        readPackageDatas.clear();
        BluetoothGattService gattService = gatt.getService(getServiceUuid());
        // Without the service no read is issued, but the watchdog still starts and the call ends
        // with error 23 after the timeout.
        if (gattService != null) {
            BluetoothGattCharacteristic readCharacteristic = gattService.getCharacteristic(getReadUuid());
            gatt.readCharacteristic(readCharacteristic);
        }
        watcherDog.startWatch(timeout);
    }

    public void readCommand() {
        readCommand(BleTimeoutConfig.getInstance().getReadTimeout());
    }

    private void startNotifyRead() {
        Log.d("BleOperator","start notifyRead");
        // Uses gatt without a null check; it is reached from onServicesDiscovered just after gatt
        // is set and from disConnect only when gatt is non-null.
        BluetoothGattService gattService = gatt.getService(getServiceUuid());
        if (gattService != null) {
            BluetoothGattCharacteristic notifyCharacteristic = gattService.getCharacteristic(getNotifyUuid());
            enableNotification(gatt,true,notifyCharacteristic);
        }
    }

    private void stopNotifyRead() {
        Log.d("BleOperator","stop notifyRead");
        BluetoothGattService gattService = gatt.getService(getServiceUuid());
        if (gattService != null) {
            BluetoothGattCharacteristic notifyCharacteristic = gattService.getCharacteristic(getNotifyUuid());
            enableNotification(gatt,false,notifyCharacteristic);
        }
    }

    /**
     * 开启或关闭通知类型的notify
     */
    private static void enableNotification(BluetoothGatt commucatingGatt, boolean enable, BluetoothGattCharacteristic
            commucatingCharacteristic) {
        if (commucatingGatt == null || commucatingCharacteristic == null) {
            return;
        }
        // The descriptor is written only if the local notification switch was accepted.
        if (!commucatingGatt.setCharacteristicNotification(commucatingCharacteristic, enable)) {
            return;
        }
        final List<BluetoothGattDescriptor> descriptors = commucatingCharacteristic.getDescriptors();
        if (descriptors == null || descriptors.isEmpty()) {
            return;
        }
        // Writes the notify value only to the client configuration descriptor.
        for (BluetoothGattDescriptor descriptor : descriptors) {
            if (descriptor != null && CLIENT_CONFIG_UUID.equals(descriptor.getUuid())) {
                if (enable) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

                } else {
                    descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                }
                // writeDescriptor only queues the write; its result is not checked and no
                // completion callback is handled here.
                commucatingGatt.writeDescriptor(descriptor);
            }
        }
    }

    /**
     * 开始写入
     *
     * @param payload 写入的数据
     * @param timeout 超时时间
     */
    public void sendCommand(HexPayload payload, long timeout) {
        // Error 12 is raised before actionCode changes, so it is judged against the previous
        // operation's code.
        if (gatt == null) {
            onError(12);
            return;
        }
        actionCode = ACTION_CODE_WRITE;
        this.packageIndex = 0;
        // 生成分包数据
        sendPackageDatas = BleFrameCodec.split(payload);
        // Armed before the first write, so a frame that never completes ends as error 31.
        watcherDog.startWatch(timeout);
        BluetoothGattService gattService = gatt.getService(getServiceUuid());
        if (gattService != null) {
            BluetoothGattCharacteristic writeCharacteristic = gattService.getCharacteristic(getWriteUuid());
            // Sends frame 0; each following frame is triggered from onCharacteristicWrite.
            writePackage(gatt, writeCharacteristic);
        }
    }


    /**
     * 以ByteChunks格式写入
     */
    public void sendCommand(ByteChunks chunks, long timeout) {
        if (gatt == null) {
            onError(12);
            return;
        }
        actionCode = ACTION_CODE_WRITE;
        this.packageIndex = 0;
        // Same flow as the HexPayload overload; only the framing call differs.
        sendPackageDatas = BleFrameCodec.splitAll(chunks);
        watcherDog.startWatch(timeout);
        BluetoothGattService gattService = gatt.getService(getServiceUuid());
        if (gattService != null) {
            BluetoothGattCharacteristic writeCharacteristic = gattService.getCharacteristic(getWriteUuid());
            writePackage(gatt, writeCharacteristic);
        }
    }


    public void sendCommand(HexPayload payload) {
        sendCommand(payload, BleTimeoutConfig.getInstance().getWriteTimeout());
    }

    /**
     * 以ByteChunks格式写入
     */
    public void sendCommand(ByteChunks data) {
        sendCommand(data, BleTimeoutConfig.getInstance().getWriteTimeout());
    }


    /**
     * 使用原始数据写入
     */
    public void sendCommandWithNoEncode(HexPayload payload, long timeout) {
        if (gatt == null) {
            onError(12);
            return;
        }
        actionCode = ACTION_CODE_WRITE;
        this.packageIndex = 0;
        // 生成分包数据
        sendPackageDatas = HBCommandHelper.generatePackageData(payload);
        watcherDog.startWatch(timeout);
        // An exception on the write path is only logged. The watchdog is already running, so the
        // caller gets error 31 on timeout.
        try {
            BluetoothGattService gattService = gatt.getService(getServiceUuid());
            if (gattService != null) {
                BluetoothGattCharacteristic writeCharacteristic = gattService.getCharacteristic(getWriteUuid());
                writePackage(gatt, writeCharacteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendCommandWithNoEncode(HexPayload payload) {
        sendCommandWithNoEncode(payload, BleTimeoutConfig.getInstance().getWriteTimeout());
    }

    public void setServiceUuid(String uuid) {
        // UUID.fromString throws IllegalArgumentException for a malformed string.
        this.serviceUuid = UUID.fromString(uuid);
    }

    public void setServiceUuid(UUID uuid) {
        this.serviceUuid = uuid;
    }


    @Override
    public void timeout() {
        // actionCode is set before every startWatch, so the final branch only covers the initial
        // value 0.
        if (actionCode == ACTION_CODE_CONNECT) {
            onError(11);
        } else if (actionCode == ACTION_CODE_WRITE) {
            onError(31);
        } else if (actionCode == ACTION_CODE_READ) {
            onError(23);
        } else {
            stopWatch();
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        // A non-success status is reported as error 10 whatever the new state.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // 连接成功，发现服务
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // 发现所有服务
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A clean disconnect is also reported as error 10.
                onError(10);
            }
        } else {
            Log.e(TAG, "Cannot connect device with error status: " + status);
            onError(10);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        // Stored even when discovery fails; in that case no onAction is sent and the connect
        // watchdog ends with error 11.
        this.gatt = gatt;
        // 发现服务结束后，回调到发现完成
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (openNotifyOnConnect) {
                // Notifications are enabled before the connect success is posted to the listener.
                startNotifyRead();
            }
            onAction(ACTION_CODE_CONNECT, null);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        // The value is logged before the status is checked.
        String result = HexUtils.byteArrayToString(characteristic.getValue());
        Log.d(TAG, gatt.getDevice().getName() + "   recieved " + result + " status: " + status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            readData(characteristic, true);
        } else {
            onError(20);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // The increment in writePackage's delayed runnable runs on the main looper before this
            // posted call, so the next index is sent; with 3 frames the call at index 3 finds 3 >=
            // 3 and reports completion.
            postHandler.post(() -> writePackage(gatt, characteristic));
        } else {
            onError(30);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // Notify values go to notifyPackageDatas and never trigger another read.
        readData(characteristic, false);
    }

    /**
     * 组装数据
     */
    private void readData(BluetoothGattCharacteristic characteristic, boolean gattRead) {
        // 读取到空数据时重新读取
        if (gattRead) {
            // An empty read result is not stored; the characteristic is read again while the
            // watchdog keeps running.
            if (characteristic.getValue().length == 0) {
                gatt.readCharacteristic(characteristic);
                return;
            }
        }
        // Read and notify frames are kept apart so an explicit read and unrequested notifications
        // cannot mix.
        List<HbPacket> datas = gattRead ? readPackageDatas : notifyPackageDatas;
        HbPacket curPacket = new HbPacket();
        // On a decode error only the current value is dropped; frames already in the list stay.
        try {
            if (openUnEncode) {
                curPacket.setRawBytes(characteristic.getValue());
            } else {
                curPacket.decode(characteristic.getValue());
            }
        } catch (CRCErrorException e) {
            // crc校验失败
            onError(21);
            return;
        } catch (UnPackOutOfSizeException e) {
            // 东西太大了，包不住啊~
            onError(22);
            return;
        }
        datas.add(curPacket);
        // The list is cleared after every translation here, so each received value is delivered as
        // one message as soon as it arrives.
        if (openUnEncode) {
            final HexPayload assemble = HBCommandHelper.translateWithNoEncode(datas);
            if (assemble != null) {
                datas.clear();
                if (bleReadCallBack != null) {
                    bleReadCallBack.onReadSuccess(assemble.toDecimalId());
                }
            } else {
                datas.clear();
                onError(24);
            }
        } else {
            // Without the end flag the frame waits in the list; for an explicit read the next
            // frame is requested below.
            if (curPacket.hasFlag()) {
                //有结束标志位，进行拼装
                try {
                    // Assembles every frame collected since the last clear; a null result is
                    // reported as error 24.
                    final HexPayload assemble = BleFrameCodec.assemble(datas);
                    if (assemble != null) {
                        datas.clear();
                        if (bleReadCallBack != null) {
                            bleReadCallBack.onReadSuccess(assemble.toDecimalId());
                        }
                    } else {
                        datas.clear();
                        onError(24);
                    }
                } catch (CRCErrorException e) {
                    datas.clear();
                    // crc校验失败
                    onError(21);
                }
            } else if (gattRead) {
                // 还没读完呢
                gatt.readCharacteristic(characteristic);
            }
        }
    }

    private void writePackage(final BluetoothGatt gatt, final BluetoothGattCharacteristic writeCharacteristic) {
        // Reached once every frame has been accepted: the write succeeds and the watchdog stops.
        if (packageIndex >= sendPackageDatas.size()) {
            stopWatch();
            onAction(ACTION_CODE_WRITE, null);
            return;
        }
        HbPacket bleTransData = sendPackageDatas.get(packageIndex);
        Log.d(TAG, "write value: " + HexUtils.byteArrayToString(bleTransData.toBytes()));

        Log.d(TAG, "packageIndex: " + packageIndex);
        // The value is set now but written after a 1000 ms delay, so a 5-frame send needs at least
        // 5 s of delays within its write timeout.
        writeCharacteristic.setValue(bleTransData.toBytes());
        postHandler.postDelayed(() -> {
            boolean writeFlag = gatt.writeCharacteristic(writeCharacteristic);
            Log.d(TAG, "packageIndex: " + writeFlag);
            // A rejected write reports error 30 and leaves packageIndex unchanged.
            if (writeFlag) {
                packageIndex++;
            } else {
                onError(30);
            }
        }, 1000l);
    }

    public void setReadUuid(String readUuid) {
        this.readUuid = UUID.fromString(readUuid);
    }

    public UUID getNotifyUuid() {
        return notifyUuid;
    }

    public void setNotifyUuid(String notifyUuid) {
        this.notifyUuid = UUID.fromString(notifyUuid);
    }

    public void setWriteUuid(String writeUuid) {
        this.writeUuid = UUID.fromString(writeUuid);
    }

    public UUID getWriteUuid() {
        return writeUuid;
    }

    public UUID getReadUuid() {
        return readUuid;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    private void onAction(final int code, final String data) {
        // Stopping the watchdog first keeps a late timeout from following a reported success.
        stopWatch();
        if (onOperatorActionListener != null) {
            postHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread because the listener may be replaced or
                    // cleared before the post runs.
                    if (onOperatorActionListener != null) {
                        onOperatorActionListener.onAction(code, data);
                    }
                }
            });
        }
    }

    private void onError(final int code) {
        stopWatch();
        // A read that fails or times out also answers the read callback.
        final BleReadCallBack readCallBack = bleReadCallBack;
        if (actionCode == ACTION_CODE_READ && readCallBack != null) {
            postHandler.post(() -> readCallBack.onError(String.valueOf(code)));
        }
        if (onOperatorActionListener != null) {
            postHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onOperatorActionListener != null) {
                        onOperatorActionListener.onError(code);
                    }
                }
            });
        }
    }

    public void clearNotifyData() {
        // Drops partial notify frames so the next notification starts a new message.
        notifyPackageDatas.clear();
    }

    public void clearReadData() {
        readPackageDatas.clear();
    }

    public boolean isOpenUnEncode() {
        return openUnEncode;
    }

    public void setOpenUnEncode(boolean openUnEncode) {
        // Affects only incoming values; outgoing framing is chosen by sendCommand versus
        // sendCommandWithNoEncode.
        this.openUnEncode = openUnEncode;
    }

    public void setOpenNotifyOnConnect(boolean openNotifyOnConnect) {
        // Takes effect at the next service discovery and the next disConnect.
        this.openNotifyOnConnect = openNotifyOnConnect;
    }

    public void setOnOperatorActionListener(BleCallback operatorActionListener) {
        this.onOperatorActionListener = operatorActionListener;
    }


    public void setBleReadCallBack(BleReadCallBack bleReadCallBack) {
        this.bleReadCallBack = bleReadCallBack;
    }

    /**
     * onReadSuccess receives the toDecimalId form of each assembled message; onError receives the
     * numeric error code as a decimal string.
     */
    interface BleReadCallBack {

        void onReadSuccess(String data);

        void onError(String data);
    }



}
