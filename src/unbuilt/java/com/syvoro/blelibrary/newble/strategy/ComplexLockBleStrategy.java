/*
 * Runs one GATT connection by acting as its own BluetoothGattCallback and exposing each operation
 * as an Observable. Each public method stores its emitter in a field and starts the Android
 * request; the callback that answers it later looks up that emitter and delivers the result, so
 * only the latest subscriber of each operation hears back. Connecting closes any earlier
 * connection and reports success only after service discovery, which also switches on
 * notifications. Writes send the request's packets one by one, each waiting for the previous
 * acknowledgement, and notifications are unpacked into frames and merged into one message before
 * being emitted.
 */
package com.syvoro.blelibrary.newble.strategy;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import rx.function.g_2;
import rx.function.r_2;

import com.syvoro.blelibrary.BleFrameCodec;
import com.syvoro.blelibrary.exception.CRCErrorException;
import com.syvoro.blelibrary.exception.UnPackOutOfSizeException;
import com.syvoro.blelibrary.model.HbPacket;
import com.syvoro.blelibrary.model.HexPayload;
import com.syvoro.blelibrary.newble.dto.ConnectRetTO;
import com.syvoro.blelibrary.newble.dto.ReadRetTO;
import com.syvoro.blelibrary.newble.dto.WriteRetTO;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import ze.DimensionUtils;
import ze.HybridClientConfig;
import ze.SecretCache;
import ze.SecretFetcher;
import ze.TimedRequest;

/**
 * API level 18 is the first Android release with the BluetoothGatt classes used throughout.
 */
@TargetApi(18)
public class ComplexLockBleStrategy extends BluetoothGattCallback implements BleStrategy {
    private static final String TAG = "BleForthComplexLock";
    private static final UUID cccdUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Current connection: replaced by connect, cleared by disconnect and by the connect timeout;
     * write and enableNotify use it without a null check, so a connection must exist before they
     * run.
     */
    private BluetoothGatt gatt;

    /**
     * Service that holds both the write and the notify characteristic; write and enableNotify look
     * it up by this UUID on every call.
     */
    private static final UUID serviceUuid = UUID.fromString("0000fee8-0000-1000-8000-00805f9b34fb");
    private static final UUID writeCharUuid = UUID.fromString("000036f5-0000-1000-8000-00805f9b34fb");
    private static final UUID notifyCharUuid = UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb");

    /**
     * Each emitter holds the latest subscriber of its operation; subscribing again overwrites it,
     * and the callbacks report only to the stored one.
     */
    private ObservableEmitter<ConnectRetTO> connectEmitter;
    private ObservableEmitter<SecretFetcher> disconnectEmitter;
    private ObservableEmitter<WriteRetTO> writeEmitter;
    private ObservableEmitter<ReadRetTO> notifyStatusEmitter;
    private ObservableEmitter<ReadRetTO> notifyEmitter;

    /**
     * Packets of the current write still to be sent: write loads them and takes the first,
     * onCharacteristicWrite takes the rest, and an empty poll there means every packet was
     * acknowledged.
     */
    private Queue<byte[]> writeQueue;
    /**
     * Hand-off from the GATT callback, which adds the next packet after an acknowledgement, to the
     * write loop, which blocks in take until that packet arrives.
     */
    private BlockingQueue<byte[]> pendingPackets = new LinkedBlockingQueue<>();
    /**
     * Frames of the notification message being assembled; cleared once the last frame has been
     * merged or merging fails.
     */
    private List<HbPacket> receivedFrames = new ArrayList<>();

    @Override
    public Observable<SecretFetcher> disconnect(final DimensionUtils request) {
        return Observable
                .create(new ObservableOnSubscribe<SecretFetcher>() {
            @Override
            public void subscribe(ObservableEmitter<SecretFetcher> emitter) {
                // Kept so onConnectionStateChange can complete this stream once the link actually
                // drops.
                disconnectEmitter = emitter;
                // With a connection, only the disconnect is requested and the field cleared; with
                // none, no callback will follow, so the result is emitted here.
                if (gatt != null) {
                    gatt.disconnect();
                    gatt = null;
                } else {
                    emitter.onNext(new SecretFetcher());
                    emitter.onComplete();
                }
                Log.i(TAG, "disconnected");
            }
        }).F5(Schedulers.c()).X3(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<WriteRetTO> write(final HybridClientConfig request) {
        return Observable
                .create(new ObservableOnSubscribe<WriteRetTO>() {
            @Override
            public void subscribe(ObservableEmitter<WriteRetTO> emitter) throws Exception {
                // Stored first so onCharacteristicWrite can finish or fail this stream.
                writeEmitter = emitter;
                BluetoothGattService service = gatt.getService(serviceUuid);
                // A missing service or characteristic ends the stream with an error, not with a
                // status object.
                if (service == null) {
                    emitter.onError(new Throwable("ble write service not found"));
                    return;
                }
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(writeCharUuid);
                if (characteristic == null) {
                    emitter.onError(new Throwable("ble write characteristic not found"));
                    return;
                }
                // packetCount fixes how many writes the loop below performs before this subscribe
                // returns.
                writeQueue = new LinkedList<>(request.getPackets());
                int packetCount = writeQueue.size();
                byte[] writeBytes = writeQueue.poll();
                // An empty packet list emits nothing, so the subscriber gets the TIMEOUT fallback
                // once the timeout elapses.
                if (writeBytes == null) {
                    return;
                }
                pendingPackets.add(writeBytes);
                // each further packet is queued by onCharacteristicWrite once the previous one is acknowledged
                do {
                    // With three packets: packet one is written; take then waits until its
                    // acknowledgement adds packet two, which is written, and likewise packet
                    // three; the acknowledgement of packet three finds writeQueue empty and emits
                    // SUCCESS, while packetCount reaching 0 ends the loop.
                    byte[] pack = pendingPackets.take();
                    characteristic.setValue(pack);
                    gatt.writeCharacteristic(characteristic);
                } while (--packetCount > 0);
            }
        })
                .F5(Schedulers.c())
                .X3(AndroidSchedulers.mainThread())
                .timeout(request.getTimeout(), TimeUnit.SECONDS, AndroidSchedulers.mainThread(), new ObservableSource<WriteRetTO>() {
                    // Fallback when no result arrives within request.getTimeout() seconds: the
                    // write completes with a TIMEOUT status instead of an error.
                    @Override
                    public void subscribe(Observer<? super WriteRetTO> observer) {
                        WriteRetTO to = new WriteRetTO();
                        to.setStatus(WriteRetTO.Status.TIMEOUT);
                        observer.onNext(to);
                        observer.onComplete();
                    }
                });
    }

    @Override
    public Observable<ReadRetTO> read(TimedRequest request) {
        return null;
    }

    @Override
    public Observable<ReadRetTO> observeNotify(TimedRequest request) {
        // Only records the emitter; items and errors come from handleNotification and
        // enableNotify, and no path in this class completes it.
        return Observable.create(new ObservableOnSubscribe<ReadRetTO>() {
            @Override
            public void subscribe(ObservableEmitter<ReadRetTO> emitter) {
                notifyEmitter = emitter;
            }
        }).F5(Schedulers.c()).X3(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ConnectRetTO> connect(final SecretCache request) {
        return Observable
                .create(new ObservableOnSubscribe<ConnectRetTO>() {
                    @Override
                    public void subscribe(ObservableEmitter<ConnectRetTO> emitter) {
                        // A previous GATT client is closed before the new one is opened; the new
                        // one reports to this object's callbacks.
                        connectEmitter = emitter;
                        if (gatt != null) {
                            gatt.close();
                        }
                        gatt = request.getDevice().connectGatt(request.getContext(), request.isAutoConnect(), ComplexLockBleStrategy.this);
                    }
                })
                .F5(Schedulers.c())
                .X3(AndroidSchedulers.mainThread())
                .timeout(request.getTimeout(), TimeUnit.SECONDS, AndroidSchedulers.mainThread(), new ObservableSource<ConnectRetTO>() {
                    @Override
                    public void subscribe(Observer<? super ConnectRetTO> observer) {
                        // On timeout the unfinished connection is closed and the field cleared,
                        // and TIMEOUT is emitted rather than an error.
                        ConnectRetTO to = new ConnectRetTO();
                        to.setStatus(ConnectRetTO.Status.TIMEOUT);
                        if (gatt != null) {
                            gatt.close();
                            gatt = null;
                        }
                        observer.onNext(to);
                        observer.onComplete();
                    }
                });
    }

    @Override
    public Observable<ReadRetTO> observeNotifyStatus(TimedRequest request) {
        return Observable.create(new ObservableOnSubscribe<ReadRetTO>() {
            @Override
            public void subscribe(ObservableEmitter<ReadRetTO> emitter) {
                // In this class the status stream only ever receives the errors enableNotify
                // raises when notifications cannot be set up.
                notifyStatusEmitter = emitter;
            }
        }).F5(Schedulers.c()).X3(AndroidSchedulers.mainThread());
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Log.i(TAG, "onCharacteristicChanged");
        super.onCharacteristicChanged(gatt, characteristic);

        handleNotification(gatt, characteristic);
    }

    /**
     * Reassembles a message sent over several notifications: each value is unpacked into an
     * HbPacket and appended to receivedFrames, and when a frame marks itself last, all collected
     * frames are merged and emitted once.
     */
    private void handleNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] readBytes = characteristic.getValue();
        ReadRetTO readRet = new ReadRetTO();
        // values holds only this notification's raw bytes; the merged payload goes in data.
        readRet.getValues().add(readBytes);
        readRet.setStatus(ReadRetTO.Status.SUCCESS);
        HbPacket  frame = new HbPacket();
        try {
            Log.d(TAG, "read data");
            frame.unpack(characteristic.getValue());
        } catch (CRCErrorException e) {
            if (!notifyEmitter.isDisposed()) {
                notifyEmitter.onError(e);
            }
            return;
        } catch (UnPackOutOfSizeException e) {
            if (!notifyEmitter.isDisposed()) {
                notifyEmitter.onError(e);
            }
            return;
        }
        receivedFrames.add(frame);
        if (!frame.isLastPacket()) {
            // A read of the same characteristic is requested; onCharacteristicRead only logs, so
            // its result does not reach this method.
            gatt.readCharacteristic(characteristic);
        } else {
            try {
                // Whether merge returns null or throws a CRC error, receivedFrames is cleared so
                // the next message starts empty, and the notify stream gets an error.
                HexPayload result = BleFrameCodec.merge(receivedFrames);
                if (result != null) {
                    receivedFrames.clear();
                    readRet.setData(result.getData());
                    if (!notifyEmitter.isDisposed()) {
                        notifyEmitter.onNext(readRet);
                    }
                } else {
                    receivedFrames.clear();
                    if (!notifyEmitter.isDisposed()) {
                        notifyEmitter.onError(new Throwable("read failure"));
                    }
                }
            } catch (CRCErrorException e) {
                receivedFrames.clear();
                if (!notifyEmitter.isDisposed()) {
                    notifyEmitter.onError(e);
                }
            }
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.i(TAG, "onCharacteristicRead");
        super.onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        // Called once per written packet. Success either hands the next packet to the blocked
        // write loop or, when writeQueue is empty, completes the write with SUCCESS.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            byte[] writeBytes = writeQueue.poll();
            if (writeBytes == null) {
                WriteRetTO to = new WriteRetTO();
                to.setStatus(WriteRetTO.Status.SUCCESS);
                if (!writeEmitter.isDisposed()) {
                    writeEmitter.onNext(to);
                    writeEmitter.onComplete();
                }
            } else {
                pendingPackets.add(writeBytes);
            }
        } else {
            // Any other status closes the connection passed to the callback and errors the write
            // stream.
            gatt.close();
            if (!writeEmitter.isDisposed()) {
                writeEmitter.onError(new Throwable("write failure"));
            }
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // A clean disconnect answers a requested disconnect; the gatt is closed and the result
            // emitted only while a disconnect subscriber is waiting.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                SecretFetcher ret = new SecretFetcher();
                if (disconnectEmitter != null && !disconnectEmitter.isDisposed()) {
                    gatt.close();
                    disconnectEmitter.onNext(ret);
                    disconnectEmitter.onComplete();
                }
            } else {
                // A drop with an error status fails both a pending connect and a pending
                // disconnect.
                gatt.close();
                if (connectEmitter != null && !connectEmitter.isDisposed()) {
                    connectEmitter.onError(new Throwable("connect failure"));
                }
                if (disconnectEmitter != null && !disconnectEmitter.isDisposed()) {
                    disconnectEmitter.onError(new Throwable("disconnect failure"));
                }
            }
        }
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Connect success is not reported yet; onServicesDiscovered emits it after
                // discovery.
                gatt.discoverServices();
            } else {
                gatt.close();
                if (!connectEmitter.isDisposed()) {
                    connectEmitter.onError(new Throwable("connect failure"));
                }
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        if (status ==BluetoothGatt.GATT_SUCCESS) {
            // Notifications are switched on before the connect result is emitted, so the
            // descriptor write is already requested when the subscriber learns of the connection.
            enableNotify(true);

            ConnectRetTO to = new ConnectRetTO();
            to.setGatt(gatt);
            // status is GATT_SUCCESS on this branch, so toStatus always receives that value.
            to.setStatus(to.toStatus(status));
            if (!connectEmitter.isDisposed())
            {
                connectEmitter.onNext(to);
                connectEmitter.onComplete();
            }
        } else {
            gatt.close();
            if (!connectEmitter.isDisposed()) {
                connectEmitter.onError(new Throwable("connect failure"));
            }
        }
    }

    /**
     * Lookup failures are reported to both notify emitters. setCharacteristicNotification only
     * enables delivery on the phone side; the peripheral also needs the notification value written
     * to the characteristic's descriptors. Only the client characteristic configuration descriptor
     * of the notify characteristic gets that value.
     */
    private void enableNotify(final boolean enable){
        // Every failure path below calls isDisposed on both notify emitters, so observeNotify and
        // observeNotifyStatus must have been subscribed before service discovery.
        BluetoothGattService service = gatt.getService(serviceUuid);
        if (service == null) {
            if (!notifyStatusEmitter.isDisposed()) {
                notifyStatusEmitter.onError(new Throwable("ble notify service not found"));
            }
            if (!notifyEmitter.isDisposed()) {
                notifyEmitter.onError(new Throwable("ble notify service not found"));
            }
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(notifyCharUuid);
        if (characteristic == null) {
            if (!notifyStatusEmitter.isDisposed()) {
                notifyStatusEmitter.onError(new Throwable("ble notify characteristic not found"));
            }
            if (!notifyEmitter.isDisposed()) {
                notifyEmitter.onError(new Throwable("ble notify characteristic not found"));
            }
            return;
        }
        if (!gatt.setCharacteristicNotification(characteristic, enable)) {
            if (!notifyStatusEmitter.isDisposed()) {
                notifyStatusEmitter.onError(new Throwable("enable notify failed"));
            }
            if (!notifyEmitter.isDisposed()) {
                notifyEmitter.onError(new Throwable("enable notify failed"));
            }
            return;
        }
        Observable
                .fromIterable(characteristic.getDescriptors())
                .d2(new r_2<BluetoothGattDescriptor>() {
                    @Override
                    public boolean test(BluetoothGattDescriptor bluetoothGattDescriptor) {
                        // Accepts only non-null descriptors whose UUID equals cccdUuid.
                        return bluetoothGattDescriptor != null && cccdUuid.equals(bluetoothGattDescriptor.getUuid());
                    }
                })
                .B2(new g_2<BluetoothGattDescriptor>() {
                    @Override
                    public void accept(BluetoothGattDescriptor descriptor) {
                        // onServicesDiscovered always passes true, so the enable value is the one
                        // written.
                        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                        gatt.writeDescriptor(descriptor);
                    }
                })
                .e();
    }
}
