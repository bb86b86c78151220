/*
 * Moves protocol objects between a socket connection and application listeners using three worker
 * threads. SendLoop writes queued requests, ReceiveLoop decodes incoming data and queues it, and
 * DispatchLoop hands each item to the callbacks registered for its command. ReceiveLoop also
 * acknowledges each ResponseProtocol on a single-thread executor. start creates the threads with
 * send and receive paused, so resumeSend and resumeReceive must follow before data moves; stop
 * cancels and wakes all three. The monitors of the two queues double as wait/notify signals
 * between producers and loops.
 */
package com.talrelia.cknetworking.tcp.channel;

import androidx.annotation.NonNull;

import com.talrelia.cknetworking.protocol.BaseProtocol;
import com.talrelia.cknetworking.protocol.Protocol;
import com.talrelia.cknetworking.protocol.ProtocolDecoder;
import com.talrelia.cknetworking.protocol.ProtocolFactory;
import com.talrelia.cknetworking.protocol.ResponseProtocol;
import com.talrelia.cknetworking.protocol.SizedProtocol;
import com.talrelia.cknetworking.utils.MultiValueMap;
import com.talrelia.cknetworking.utils.Preconditions;
import log.AppLog;

import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChannelDataHandleProxy implements ChannelDataHandler {
    private static final String TAG = "ChannelDataHandleProxy";

    /**
     * Maps a command string to the callbacks that receive protocols carrying that command.
     */
    private final MultiValueMap<String, ResponseCallback> listeners = new MultiValueMap<>();
    private ExecutorService ackExecutor;
    /**
     * Requests waiting to be written; an item leaves only after a successful write or through
     * removeData.
     */
    private final ConcurrentLinkedQueue<BaseProtocol> sendQueue = new ConcurrentLinkedQueue<>();
    /**
     * Decoded protocols waiting for DispatchLoop.
     */
    private final ConcurrentLinkedQueue<BaseProtocol> dispatchQueue = new ConcurrentLinkedQueue<>();

    private volatile boolean running = false;
    private SocketConnection connection;
    private Thread sendThread;
    private Thread receiveThread;
    private Thread dispatchThread;
    private SendLoop sendLoop;
    private ReceiveLoop receiveLoop;
    private DispatchLoop dispatchLoop;

    private void dispatchData(BaseProtocol protocol) {
        synchronized (listeners) {
            // The listeners lock is held while callbacks run, so a callback that registers or
            // unregisters re-enters it on the same thread, and other threads that change listeners
            // wait.
            Set<ResponseCallback> subscribers = listeners.get(protocol.getCommand());
            if (subscribers != null) {
                for (ResponseCallback subscriber : subscribers) {
                    // A throwing subscriber is logged and skipped so the rest still receive the
                    // protocol.
                    try {
                        subscriber.onResponse(protocol);
                    } catch (Exception e) {
                        AppLog.logDebugWithTagAndThrowable(TAG, "error on dispatch data", e);
                    }
                }
            }
        }
    }

    private void wakeSender() {
        synchronized (sendQueue) {
            try {
                sendQueue.notifyAll();
            } catch (Exception ex) {
                // ignore
            }
        }
    }

    private void wakeDispatcher() {
        synchronized (dispatchQueue) {
            try {
                dispatchQueue.notifyAll();
            } catch (Exception ex) {
                // ignore
            }
        }
    }

    @Override
    public boolean removeData(BaseProtocol request) {
        boolean result = false;
        if (request == null) {
            return false;
        }
        // Returns false for null and for a request that is not queued, including one already
        // written.
        if (sendQueue.contains(request)) {
            result = sendQueue.remove(request);
            if (request instanceof SizedProtocol) {
                AppLog.logDebugWithTag(TAG, "remove_data, sequence: " + ((SizedProtocol) request).getLength() + " result: " + result);
            }
        }
        return result;
    }

    @Override
    public boolean writeData(BaseProtocol data) throws Exception {
        if (data == null) {
            return false;
        }

        // Read once into a local so a concurrent stop that nulls the field cannot change it
        // mid-write.
        SocketConnection current = connection;
        // Returns false instead of throwing when there is no connected socket; SendLoop then keeps
        // the item and tries again.
        if (current == null || !current.isConnectedState()) {
            return false;
        }

        if (data instanceof SizedProtocol) {
            // The sequence is assigned at write time, not at enqueue time.
            SequenceGenerator.getInstance().assignSequence((SizedProtocol) data);
        }

        try {
            current.write(data.encode());
            return true;
        } catch (Exception ioe) {
            AppLog.logInfoWithTagAndThrowable(TAG, "write error", ioe);
            // Rethrown so SendLoop pauses itself or WriteTask resubmits the ack.
            throw ioe;
        }
    }

    @Override
    public void removeListeners(String cmd) {
        if (cmd == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(cmd);
        }
    }

    @Override
    public void enqueueData(BaseProtocol request) {
        if (request == null) {
            return;
        }
        synchronized (sendQueue) {
            // Duplicates by equals are dropped, so re-enqueueing a still-queued request does not
            // send it twice.
            if (!sendQueue.contains(request)) {
                sendQueue.add(request);
            }
            try {
                // Wakes SendLoop if it is waiting on an empty queue.
                sendQueue.notifyAll();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    public void unregisterListener(ResponseCallback listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.removeValue(listener);
        }
    }

    @Override
    public void registerListener(String cmd, ResponseCallback listener) {
        if (cmd == null || listener == null) {
            return;
        }
        synchronized (listeners) {
            // Each listener is registered at most once per command.
            if (!listeners.containsEntry(cmd, listener)) {
                listeners.put(cmd, listener);
            }
        }
    }

    public void reset() {
        // Clears data and registrations without stopping the loop threads.
        sendQueue.clear();
        dispatchQueue.clear();
        listeners.clear();
    }

    /**
     * The pause and resume methods do nothing unless start has run and stop has not.
     */
    public synchronized void pauseReceive() {
        if (!running) {
            return;
        }
        // Takes effect before the loop's next doWork; a read already in progress finishes first.
        receiveLoop.pause();
        AppLog.logDebugWithTag(TAG, "pause rev");
    }

    public synchronized void pauseSend() {
        if (!running) {
            return;
        }
        sendLoop.pause();
        AppLog.logDebugWithTag(TAG, "pause send");
    }

    public synchronized void resumeReceive() {
        if (!running) {
            return;
        }
        receiveLoop.resume();
        AppLog.logDebugWithTag(TAG, "resume rev");
    }

    public synchronized void resumeSend() {
        if (!running) {
            return;
        }
        sendLoop.resume();
        AppLog.logDebugWithTag(TAG, "resume send");
    }

    public synchronized void start(@NonNull SocketConnection connection) {
        if (running) {
            return;
        }
        AppLog.logDebugWithTag(TAG, "start");
        this.connection = Preconditions.requireNonNullWithMessage(connection, "connection can not be null!");
        this.ackExecutor = Executors.newSingleThreadExecutor();
        this.receiveLoop = new ReceiveLoop();
        // The send and receive loops start paused; DispatchLoop runs at once and waits on the
        // empty dispatch queue.
        this.receiveLoop.pause();
        this.receiveThread = new Thread(this.receiveLoop, "receiveTask");
        this.receiveThread.start();
        this.sendLoop = new SendLoop();
        this.sendLoop.pause();
        this.sendThread = new Thread(this.sendLoop, "sendTask");
        this.sendThread.start();
        this.dispatchLoop = new DispatchLoop();
        this.dispatchThread = new Thread(this.dispatchLoop, "dispatchTask");
        this.dispatchThread.start();
        this.running = true;
        wakeSender();
    }

    public synchronized void stop() {
        if (!running) {
            return;
        }
        AppLog.logDebugWithTag(TAG, "stop");
        // Each loop is cancelled and then resumed so a paused thread leaves its lock wait and sees
        // stopped; the queue wakes and interrupts release threads waiting on the queues or
        // sleeping.
        sendLoop.cancel();
        sendLoop.resume();

        receiveLoop.cancel();
        receiveLoop.resume();

        dispatchLoop.cancel();

        wakeSender();
        wakeDispatcher();

        sendThread.interrupt();
        receiveThread.interrupt();

        dispatchThread.interrupt();

        // Nulling the executor and connection lets a later start create fresh ones.
        ackExecutor.shutdown();
        ackExecutor = null;
        connection = null;
        running = false;
    }

    private class WriteTask implements Runnable {
        private ResponseProtocol response;

        public WriteTask(ResponseProtocol response) {
            this.response = response;
        }

        @Override
        public void run() {
            try {
                // Each received ResponseProtocol gets a notify protocol written back; on false or
                // an exception the task resubmits itself, so the ack is retried until a write
                // succeeds.
                boolean written = writeData(ProtocolFactory.createNotifyProtocol(response));
                if (!written) {
                    submitAck(response);
                }
            } catch (Exception ex) {
                submitAck(response);
            }
        }
    }

    private void submitAck(ResponseProtocol response) {
        ackExecutor.submit(new WriteTask(response));
    }

    private class DispatchLoop extends PausableLoopTask {
        @Override
        protected void doWork() {
            // The dispatch lock is held while subscribers run, so ReceiveLoop blocks on adding
            // until dispatch returns.
            synchronized (dispatchQueue) {
                BaseProtocol data = dispatchQueue.poll();
                if (data == null) {
                    try {
                        // Woken by ReceiveLoop's notify or by stop.
                        dispatchQueue.wait();
                    } catch (Exception ex) {
                        // ignore
                    }
                } else {
                    dispatchData(data);
                }
            }
        }
    }

    private class SendLoop extends PausableLoopTask {
        @Override
        protected void doWork() {
            // The send lock is held during the write, so enqueueData callers wait until the write
            // returns.
            synchronized (sendQueue) {
                // peek instead of poll keeps the request queued until writeData succeeds.
                BaseProtocol data = sendQueue.peek();
                if (data == null) {
                    try {
                        sendQueue.wait();
                    } catch (Exception ex) {
                        // ignore
                    }
                } else {
                    try {
                        boolean written = writeData(data);
                        if (data instanceof SizedProtocol) {
                            AppLog.logDebugWithTag(TAG, "send_data, sequence: " + ((SizedProtocol) data).getLength());
                        }
                        if (written) {
                            sendQueue.remove(data);
                        }
                    } catch (Exception e) {
                        AppLog.logDebugWithTag(TAG, "send request error: " + e.getLocalizedMessage());
                        // After a write error the loop stays paused, with the request still at the
                        // head, until resumeSend.
                        pause();
                    }
                }
            }
        }
    }

    private class ReceiveLoop extends PausableLoopTask {
        @Override
        protected void doWork() {
            BaseProtocol data = null;
            try {
                AppLog.logDebugWithTag(TAG, "read receive");
                data = ProtocolDecoder.getInstance().decode(connection);
                if (data instanceof ResponseProtocol) {
                    AppLog.logDebugWithTag(TAG, "send ack");
                    // The ack is submitted before the data is dispatched.
                    submitAck((ResponseProtocol) data);
                }
                if (data != null){
                    AppLog.logDebugWithTag(TAG, "receive_data type: " + data.getCommand());
                }
            } catch (Exception je) {
                AppLog.logDebugWithTag(TAG, "read receive error: " + je.getLocalizedMessage());
                // A read failure pauses receiving until resumeReceive.
                pause();
                data = null;
            }
            if (data != null) {
                synchronized (dispatchQueue) {
                    dispatchQueue.add(data);
                    try {
                        dispatchQueue.notifyAll();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
            try {
                Thread.sleep(1);
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
