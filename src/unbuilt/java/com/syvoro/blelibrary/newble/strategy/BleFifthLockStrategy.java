/*
 * Turns GATT callbacks into RxJava results for one BLE lock. Each public method returns an
 * Observable whose subscribe step stores its emitter in a field and starts a GATT operation, and a
 * callback below later emits to that stored emitter. Connecting goes connectGatt, then service
 * discovery on STATE_CONNECTED, then notification setup and the ConnectRetTO in
 * onServicesDiscovered. A write feeds packets one at a time to a blocked subscribe thread through
 * pendingWrites, each released by the previous write's callback. Because these fields are shared,
 * write needs a finished connect, and the notify Observables are expected to be subscribed before
 * services are discovered.
 */
package com.syvoro.blelibrary.newble.strategy;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.util.Log;

import rx.function.Consumer;
import rx.function.Predicate;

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

import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import ble.DimensionUtils;
import ble.HybridClientConfig;
import ble.NotifyRequest;
import ble.SecretCache;
import ble.SecretFetcher;

/**
 *
 * 蓝牙锁的连接策略
 *
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleFifthLockStrategy extends BluetoothGattCallback implements BleStrategy {


    private static final String TAG = "BleFifthLock";
    //蓝牙锁的私有服务
    private final static UUID SERVICE_UUID = UUID.fromString("0000fee9-0000-1000-8000-00805f9b34fb");
    //蓝牙锁的写操作特征
    private final static UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("000036f5-0000-1000-8000-00805f9b34fb");
    //蓝牙锁的通知特征，用于注册监听
    private final static UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb");
    /**
     * The standard Client Characteristic Configuration descriptor, 0x2902 on the Bluetooth base
     * UUID.
     */
    private final static UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * The current client: replaced on each connect, and set to null by disconnect() and by the
     * connect timeout.
     */
    private BluetoothGatt gatt;
    /**
     * Each emitter field holds only the most recent subscriber of its method and is read from the
     * GATT callbacks; a new subscription replaces the old one.
     */
    private ObservableEmitter<ConnectRetTO> connectSubject;
    private ObservableEmitter<SecretFetcher> disconnectSubject;
    private ObservableEmitter<WriteRetTO> writeSubject;
    private ObservableEmitter<ReadRetTO> notifySubject;
    private ObservableEmitter<ReadRetTO> readSubject;

    /**
     * Hand-off between the write callback and the blocked writer: the callback adds the next
     * packet here and the writer polls it.
     */
    private BlockingQueue<byte[]> pendingWrites = new LinkedBlockingQueue<>();

    /**
     * Packets of the current transfer not yet handed to pendingWrites; each write() replaces it.
     */
    private Queue<byte[]> writeQueue;


    /**
     * Looks up the service and notify characteristic, enables notification locally, then writes
     * the descriptor. Any failure is sent as an error to both notify emitters and stops the setup.
     */
    private void setNotificationEnabled(final boolean enable) {
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        if (service == null) {
            if (!notifySubject.isDisposed()) {
                notifySubject.onError(new Throwable("ble notify service not found"));
            }
            if (!readSubject.isDisposed()) {
                readSubject.onError(new Throwable("ble notify service not found"));
            }
            return;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(NOTIFY_CHARACTERISTIC_UUID);
        if (characteristic == null) {
            if (!notifySubject.isDisposed()) {
                notifySubject.onError(new Throwable("ble notify characteristic not found"));
            }
            if (!readSubject.isDisposed()) {
                readSubject.onError(new Throwable("ble notify characteristic not found"));
            }
            return;
        }

        // setCharacteristicNotification only routes notifications on the Android side; the
        // descriptor write below is what asks the device to send them.
        if (!gatt.setCharacteristicNotification(characteristic, enable)) {
            if (!notifySubject.isDisposed()) {
                notifySubject.onError(new Throwable("enable notify failed"));
            }
            if (!readSubject.isDisposed()) {
                readSubject.onError(new Throwable("enable notify failed"));
            }
            return;
        }

        // The predicate admits only the client configuration descriptor. The consumer writes the
        // enable or disable value to it.
        Observable.fromIterable(characteristic.getDescriptors())
                .d2(new Predicate<BluetoothGattDescriptor>() {
                    @Override
                    public boolean test(BluetoothGattDescriptor descriptor) {
                        return descriptor != null && CCCD_UUID.equals(descriptor.getUuid());
                    }

                })
                .B2(new Consumer<BluetoothGattDescriptor>() {
                    @Override
                    public void accept(BluetoothGattDescriptor descriptor) {
                        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                        gatt.writeDescriptor(descriptor);
                    }
                })
                .e();
    }

    @Override
    public Observable<ConnectRetTO> connect(final SecretCache connectionRequest) {
        return Observable.create(new ObservableOnSubscribe<ConnectRetTO>() {
            @Override
            public void subscribe(ObservableEmitter<ConnectRetTO> e) throws Exception {
                connectSubject = e;
                // Closing the old client first keeps one open client per strategy. Success is
                // emitted from onServicesDiscovered and failure from onConnectionStateChange.
                if (gatt != null) {
                    gatt.close();
                }
                // Passing this class as the callback routes every event of the new client to the
                // overrides below.
                gatt = connectionRequest.getDevice()
                        .connectGatt(connectionRequest.getContext(), connectionRequest.isAutoConnect(), BleFifthLockStrategy.this);
            }
        })
                .F5(Schedulers.c())
                .X3(AndroidSchedulers.mainThread())
                .timeout(connectionRequest.getTimeout(), TimeUnit.SECONDS, AndroidSchedulers.mainThread(), new ObservableSource<ConnectRetTO>() {
                    @Override
                    public void subscribe(Observer<? super ConnectRetTO> e) {
                        ConnectRetTO connectRetTO = new ConnectRetTO();
                        connectRetTO.setStatus(ConnectRetTO.Status.TIMEOUT);
                        // The timeout is in seconds. When it fires, the pending client is closed
                        // and the fallback observer gets the TIMEOUT result.
                        if (gatt != null) {
                            gatt.close();
                            gatt = null;
                        }
                        e.onNext(connectRetTO);
                        e.onComplete();
                        // Completing the stored emitter marks it disposed in RxJava 2, so a late
                        // onServicesDiscovered or state change emits nothing to it.
                        if (!connectSubject.isDisposed()) {
                            connectSubject.onComplete();
                        }
                    }
                });
    }

    @Override
    public Observable<SecretFetcher> disconnect(DimensionUtils request) {
        return Observable.create(new ObservableOnSubscribe<SecretFetcher>() {
            @Override
            public void subscribe(ObservableEmitter<SecretFetcher> e) throws Exception {
                disconnectSubject = e;
                if (gatt != null) {
                    // gatt is null afterwards, so write() needs a new connect first.
                    // With a client, disconnectSubject is signalled from onConnectionStateChange.
                    gatt.disconnect();
                    gatt = null;
                } else {
                    // With no client there is nothing to wait for, so the result is emitted at
                    // once.
                    e.onNext(new SecretFetcher());
                    e.onComplete();
                }
                Log.i(TAG, "disconnected");
            }

        })
                .F5(Schedulers.c())
                .X3(AndroidSchedulers.mainThread());

    }


    @Override
    public Observable<ReadRetTO> observeNotifyStatus(NotifyRequest request) {
        return Observable.create(new ObservableOnSubscribe<ReadRetTO>() {
            @Override
            public void subscribe(ObservableEmitter<ReadRetTO> e) throws Exception {
                // Receives the first notification and then completes, since
                // onCharacteristicChanged calls onComplete on this emitter.
                notifySubject = e;
            }
        })
                .F5(Schedulers.c())
                .X3(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ReadRetTO> read(NotifyRequest request) {
        return null;
    }

    @Override
    public Observable<WriteRetTO> write(final HybridClientConfig request) {
        return Observable.create(new ObservableOnSubscribe<WriteRetTO>() {
            @Override
            public void subscribe(ObservableEmitter<WriteRetTO> e) throws Exception {
                writeSubject = e;
                BluetoothGattService service = gatt.getService(SERVICE_UUID);
                if (service == null) {
                    e.onError(new Throwable("ble write service not found"));
                    return;
                }

                BluetoothGattCharacteristic characteristic = service.getCharacteristic(WRITE_CHARACTERISTIC_UUID);
                if (characteristic == null) {
                    e.onError(new Throwable("ble write characteristic not found"));
                    return;
                }

                // Copies the packet list so the write callback can poll it; total fixes how many
                // times the loop below runs.
                writeQueue = new LinkedList<>(request.getPackets());
                int total = writeQueue.size();
                // Clears a packet left from an earlier transfer so the first poll gets this
                // transfer's first packet.
                pendingWrites.clear();

                byte[] poll = writeQueue.poll();
                // An empty packet list emits nothing here, so the subscriber gets TIMEOUT from the
                // fallback once the timeout passes.
                if (poll == null) {
                    return;
                }
                pendingWrites.add(poll);

                // Each pass writes one packet, and the loop runs once per packet. With
                // [a,b,c], the loop writes a, waits for b, waits for c, and exits after c.
                // SUCCESS comes from onCharacteristicWrite.
                do {
                    try {
                        // Blocking holds the subscribing thread for the whole transfer. If
                        // interrupted, or no packet arrives within the timeout, the loop ends.
                        byte[] next = pendingWrites.poll(request.getTimeout(), TimeUnit.SECONDS);   //队列为空时阻塞，直到上一包写入成功后放入下一包
                        if (next == null) {
                            return;
                        }
                        // The shared characteristic gets a new value only after the previous
                        // write's callback released it, so one write is in flight at a time.
                        characteristic.setValue(next);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                        Thread.currentThread().interrupt();
                        return;
                    }
                    gatt.writeCharacteristic(characteristic);
                } while (--total > 0);


            }
        })
                .F5(Schedulers.c())
                .X3(AndroidSchedulers.mainThread())
                .timeout(request.getTimeout(), TimeUnit.SECONDS, AndroidSchedulers.mainThread(), new ObservableSource<WriteRetTO>() {
                    @Override
                    public void subscribe(Observer<? super WriteRetTO> e) {
                        // The write Observable emits only its final result, so this limit spans
                        // the whole transfer, not each packet.
                        WriteRetTO to = new WriteRetTO();
                        to.setStatus(WriteRetTO.Status.TIMEOUT);
                        // The timeout is in seconds. The fallback observer gets the TIMEOUT result
                        // and completes.
                        e.onNext(to);
                        e.onComplete();
                        // Ending the stored emitter keeps a late onCharacteristicWrite from
                        // emitting SUCCESS after TIMEOUT.
                        if (!writeSubject.isDisposed()) {
                            writeSubject.onComplete();
                        }
                    }
                });
    }

    @Override
    public Observable<ReadRetTO> observeNotify(final NotifyRequest request) {
        return Observable.create(new ObservableOnSubscribe<ReadRetTO>() {
            @Override
            public void subscribe(ObservableEmitter<ReadRetTO> e) throws Exception {
                // Stays open and receives every notification, unlike the status emitter.
                readSubject = e;
            }
        })
                .F5(Schedulers.c())
                .X3(AndroidSchedulers.mainThread())
                ;
    }

    //****************************************************
    //  GATT methods
    //****************************************************
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        // A disconnect with GATT_SUCCESS is the reply to disconnect(). Any other status counts as
        // a failed connection and also fails a pending disconnect.
        if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                gatt.close();
                SecretFetcher to = new SecretFetcher();
                // disconnectSubject is null until disconnect() is first subscribed, so an
                // unrequested disconnect emits nothing.
                if (disconnectSubject != null && !disconnectSubject.isDisposed()) {
                    disconnectSubject.onNext(to);
                    disconnectSubject.onComplete();
                }
            } else {
                gatt.close();
                if (connectSubject != null && !connectSubject.isDisposed()) {
                    connectSubject.onError(new Throwable("connect failure"));
                }
                if (disconnectSubject != null && !disconnectSubject.isDisposed()) {
                    disconnectSubject.onError(new Throwable("disconnect failure"));
                }
            }
        }
        if (newState == BluetoothGatt.STATE_CONNECTED) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Connected is not reported yet; the connect result waits for service discovery.
                gatt.discoverServices();
            } else {
                gatt.close();
                if (!connectSubject.isDisposed()) {
                    connectSubject.onError(new Throwable("connect failure"));
                }
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        // Notification setup starts before the result is emitted. statusOf gets GATT_SUCCESS here,
        // so the status is always SUCCESS.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            setNotificationEnabled(true);
            ConnectRetTO connectRetTO = new ConnectRetTO();
            connectRetTO.setGatt(gatt);
            connectRetTO.setStatus(connectRetTO.statusOf(status));
            if (!connectSubject.isDisposed()) {
                connectSubject.onNext(connectRetTO);
                connectSubject.onComplete();
            }

        } else {
            gatt.close();
            // A discovery failure closes the client and fails the connect stream.
            if (!connectSubject.isDisposed()) {
                connectSubject.onError(new Throwable("connect failure"));
            }
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Pulls the next packet after each successful write. With [a,b,c], write() sends a,
            // this callback hands over b and then c, and after c finds the queue empty and emits
            // SUCCESS.
            byte[] remains = writeQueue.poll();
            if (remains == null) {
                WriteRetTO retTO = new WriteRetTO();
                retTO.setStatus(WriteRetTO.Status.SUCCESS);
                if (!writeSubject.isDisposed()) {
                    writeSubject.onNext(retTO);
                    writeSubject.onComplete();
                }
            } else {
                pendingWrites.add(remains);
            }

        } else {
            // A failed write closes the client and fails the write stream; the blocked writer then
            // ends when its poll times out.
            gatt.close();
            if (!writeSubject.isDisposed()) {
                writeSubject.onError(new Throwable("write failure"));
            }
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Log.i(TAG, "onCharacteristicChanged");
        super.onCharacteristicChanged(gatt, characteristic);
        // The read result would arrive in onCharacteristicRead, which only calls super; the value
        // used below is the one carried by this notification.
        gatt.readCharacteristic(characteristic);
        byte[] value = characteristic.getValue();
        ReadRetTO readRetTO = new ReadRetTO();
        readRetTO.getValues().add(value);
        readRetTO.setStatus(ReadRetTO.Status.SUCCESS);
        // new String(value) decodes the bytes with the platform default charset.
        readRetTO.setErrorMessage(new String(value));

        if (notifySubject != null && !notifySubject.isDisposed()) {
            notifySubject.onNext(readRetTO);
            // The status emitter completes after one notification, while the readSubject emitter
            // below stays open.
            notifySubject.onComplete();
        }

        if (readSubject != null && !readSubject.isDisposed()) {
            readSubject.onNext(readRetTO);
        }
    }


}
