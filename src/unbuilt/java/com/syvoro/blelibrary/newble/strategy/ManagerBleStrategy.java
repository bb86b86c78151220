/*
 * Adapts a BleGattOperator, which reports results as numeric codes through a listener, to the
 * BleStrategy Observables. Each operation stores its emitter in a field and starts the matching
 * client call; the client later calls onAction, whose switch turns the code into a connect, write
 * or read status object for the stored emitter. Failures and timeouts reported this way arrive as
 * normal items with a status, not as stream errors. Disconnect is not tied to a callback and
 * finishes after a fixed pause.
 */
package com.syvoro.blelibrary.newble.strategy;

import android.annotation.TargetApi;

import com.syvoro.blelibrary.BleCallback;
import com.syvoro.blelibrary.BleGattOperator;
import com.syvoro.blelibrary.model.ByteChunks;
import com.syvoro.blelibrary.newble.dto.ConnectRetTO;
import com.syvoro.blelibrary.newble.dto.ReadRetTO;
import com.syvoro.blelibrary.newble.dto.WriteRetTO;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import ze.DimensionUtils;
import ze.HybridClientConfig;
import ze.SecretCache;
import ze.SecretFetcher;
import ze.TimedRequest;

public class ManagerBleStrategy implements BleStrategy, BleCallback {
    /**
     * Single operator created in the constructor; every operation of this strategy goes through
     * it.
     */
    private BleGattOperator client;

    /**
     * Each field keeps the latest subscriber of its operation; onAction dereferences them without
     * a null check, so a code should only arrive after its operation was subscribed.
     */
    private ObservableEmitter<ConnectRetTO> connectEmitter;
    private ObservableEmitter<SecretFetcher> disconnectEmitter;
    private ObservableEmitter<WriteRetTO> writeEmitter;
    private ObservableEmitter<ReadRetTO> readEmitter;

    public ManagerBleStrategy() {
        client = new BleGattOperator();
        // Routes every client result to onAction and every client error to onError.
        client.setListener(this);
    }

    @Override
    public Observable<SecretFetcher> disconnect(final DimensionUtils request) {
        return Observable
                .create(new ObservableOnSubscribe<SecretFetcher>() {
                    @Override
                    public void subscribe(ObservableEmitter<SecretFetcher> emitter) {
                        disconnectEmitter = emitter;

                        client.disconnect();

                        try {
                            // No client callback reports the disconnect: after a fixed 2000 ms
                            // pause the result is emitted whatever the link state, and an
                            // interrupt just prints its trace and ends the pause early.
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (!disconnectEmitter.isDisposed()) {
                            emitter.onNext(new SecretFetcher());
                            emitter.onComplete();
                        }
                    }
                })
                .F5(Schedulers.c())
                .X3(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ReadRetTO> read(TimedRequest request) {
        return Observable
                .create(new ObservableOnSubscribe<ReadRetTO>() {
                    @Override
                    public void subscribe(ObservableEmitter<ReadRetTO> emitter) {
                        readEmitter = emitter;
                        // onAction maps codes 3, 20, 21, 23 and 24 to the result of this read.
                        client.readData();
                    }
                })
                .B6(request.getTimeout(), TimeUnit.SECONDS)
                .F5(Schedulers.c())
                .X3(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<WriteRetTO> write(final HybridClientConfig request) {
        return Observable.create(new ObservableOnSubscribe<WriteRetTO>() {
            @TargetApi(18)
            @Override
            public void subscribe(ObservableEmitter<WriteRetTO> emitter) {
                writeEmitter = emitter;
                ByteChunks chunks = new ByteChunks(request.getPackets());
                // All packets go to the client as one ByteChunks list; onAction maps codes 2, 30
                // and 31 to the result of this write.
                client.writeList(chunks);
            }
        })
                .B6(request.getTimeout(), TimeUnit.SECONDS)
                .F5(Schedulers.c())
                .X3(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ConnectRetTO> connect(final SecretCache request) {
        return Observable
                .create(new ObservableOnSubscribe<ConnectRetTO>() {
                    @Override
                    public void subscribe(ObservableEmitter<ConnectRetTO> emitter) {
                        connectEmitter = emitter;
                        // The timeout, treated as seconds elsewhere in this class, is passed
                        // multiplied by 1000, so 10 becomes 10000; onAction maps codes 1, 10, 11
                        // and 12 to this connect's result.
                        client.connectGatt(
                                request.getContext(),
                                request.getDevice(),
                                (request.getTimeout() * 1000),
                                request.isAutoConnect());
                    }
                })
                .B6(request.getTimeout(), TimeUnit.SECONDS)
                .F5(Schedulers.c())
                .X3(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ReadRetTO> observeNotify(TimedRequest request) {
        return null;
    }

    @Override
    public Observable<ReadRetTO> observeNotifyStatus(TimedRequest notify) {
        return null;
    }

    // result codes reported by the gatt operator: 1x connect, 2/3x write, 3/2x read
    @Override
    public void onAction(int type, String msg) {
        // Each handled code emits one status object and then completes its stream, so subscribers
        // must check the status to tell success from failure; unknown codes are ignored.
        switch (type) {
            case 1:
                ConnectRetTO ret = new ConnectRetTO();
                ret.setStatus(ConnectRetTO.Status.SUCCESS);
                if (!connectEmitter.isDisposed()) {
                    connectEmitter.onNext(ret);
                    connectEmitter.onComplete();
                }
                break;
            // Codes 10 and 12 both give FAILURE; like the timeout code 11, they also tell the
            // client to disconnect, while a successful connect leaves the link up.
            case 10:
            case 12:
                ret = new ConnectRetTO();
                ret.setStatus(ConnectRetTO.Status.FAILURE);
                if (!connectEmitter.isDisposed()) {
                    connectEmitter.onNext(ret);
                    connectEmitter.onComplete();
                }
                client.disconnect();
                break;
            case 11:
                ret = new ConnectRetTO();
                ret.setStatus(ConnectRetTO.Status.TIMEOUT);
                if (!connectEmitter.isDisposed()) {
                    connectEmitter.onNext(ret);
                    connectEmitter.onComplete();
                }
                client.disconnect();
                break;
            // Write outcomes carry only a status, while read outcomes below also carry msg as
            // their data, even on failure or timeout.
            case 2:
                WriteRetTO retWrite = new WriteRetTO();
                retWrite.setStatus(WriteRetTO.Status.SUCCESS);
                if (!writeEmitter.isDisposed()) {
                    writeEmitter.onNext(retWrite);
                    writeEmitter.onComplete();
                }
                break;
            case 30:
                retWrite = new WriteRetTO();
                retWrite.setStatus(WriteRetTO.Status.FAILURE);
                if (!writeEmitter.isDisposed()) {
                    writeEmitter.onNext(retWrite);
                    writeEmitter.onComplete();
                }
                break;
            case 31:
                retWrite = new WriteRetTO();
                retWrite.setStatus(WriteRetTO.Status.TIMEOUT);
                if (!writeEmitter.isDisposed()) {
                    writeEmitter.onNext(retWrite);
                    writeEmitter.onComplete();
                }
                break;
            case 3:
                ReadRetTO retRead = new ReadRetTO();
                retRead.setStatus(ReadRetTO.Status.SUCCESS);
                retRead.setData(msg);
                if (!readEmitter.isDisposed()) {
                    readEmitter.onNext(retRead);
                    readEmitter.onComplete();
                }
                break;
            case 20:
            case 21:
            case 24:
                retRead = new ReadRetTO();
                retRead.setStatus(ReadRetTO.Status.FAILURE);
                retRead.setData(msg);
                if (!readEmitter.isDisposed()) {
                    readEmitter.onNext(retRead);
                    readEmitter.onComplete();
                }
                break;
            case 23:
                retRead = new ReadRetTO();
                retRead.setStatus(ReadRetTO.Status.TIMEOUT);
                retRead.setData(msg);
                if (!readEmitter.isDisposed()) {
                    readEmitter.onNext(retRead);
                    readEmitter.onComplete();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int type) {
        // The error type is not examined: any reported error only disconnects the client, and no
        // stored emitter is notified.
        client.disconnect();
    }
}
