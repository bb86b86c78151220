package com.syvoro.blelibrary;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.syvoro.blelibrary.Utils.SerialNumberParser;
import com.syvoro.blelibrary.Utils.TimeoutTimer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 单车锁搜索器
 * 用于根据车辆编号搜索并匹配 BLE 设备
 * 
 * <p><b>使用示例:</b></p>
 * <pre>
 * BikeLockScanner scanner = new BikeLockScanner();
 * 
 * // 开始扫描
 * scanner.startScan();
 * 
 * // 方式 1: 使用默认超时时间（10秒）
 * scanner.search("202201010001", new BikeSearchListener() {
 *     public void onBikeFound(String bikeNo, BluetoothDevice device) {
 *         // 搜索到车辆，进行连接操作
 *     }
 *     public void onError(int errorCode) {
 *         // 处理超时或错误
 *     }
 * });
 * 
 * // 方式 2: 指定超时时间
 * scanner.searchWithTimeout("202201010001", 15000, listener);
 * 
 * // 方式 3: 高级用法 - 指定超时和前缀
 * scanner.searchWithOptions("202201010001", true, listener);
 * scanner.startSearch("HB202201010001", false, 15000, listener);
 * 
 * // 不再使用时停止扫描
 * scanner.stopAndClear();
 * 
 * // 完全释放资源（通常在 Activity/Service onDestroy 中调用）
 * scanner.release();
 * </pre>
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BikeLockScanner extends ScanCallback {

    /**
     * 设备发现回调接口
     */
    public interface DeviceFoundListener {
        /**
         * Called once per newly cached number, directly from onScanResult rather than posted
         * through the handler.
         */
        void onDeviceFound(com.syvoro.blelibrary.model.DeviceCommand device);
    }

    // 日志标签
    private static final String TAG = "BleLockSearcher";
    
    // 默认编码前缀
    private static final String BIKE_PREFIX = "HB";

    /**
     * Listener results are posted to the main looper. After release() sets this to null,
     * postBikeFound and postError post nothing.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    
    // 已发现设备映射表 (bikeNo -> BluetoothDevice)
    // 用于缓存扫描到的设备，key 为车辆编号
    private Map<String, BluetoothDevice> devicesByNo = new HashMap<>(20);
    
    // 待匹配的编号
    private String pendingNo;
    
    // 车辆编号
    private String bikeNo;
    
    // 弱引用监听器
    private WeakReference<BikeSearchListener> listenerRef;
    
    // 设备哈希集合（用于去重）
    private HashSet<Integer> seenKeys = new HashSet<>();
    
    // 设备发现弱引用监听器
    private WeakReference<DeviceFoundListener> foundCallbackRef;

    /**
     * Fires only if no match arrived first, because findPendingDevice cancels it on a hit.
     * postError also clears pendingNo, so later scan results no longer complete this search.
     */
    private final TimeoutTimer timer = new TimeoutTimer(new TimeoutTimer.TimeoutCallback() {
        @Override
        public void timeout() {
            postError(BikeSearchListener.ERROR_TIMEOUT);
        }
    });
    
    private BluetoothLeScanner scanner;
    
    /**
     * scanner stays null when the device has no adapter; isBluetoothReady is then false and
     * startScan/stopScan do nothing.
     */
    public BikeLockScanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            scanner = adapter.getBluetoothLeScanner();
        }
    }
    
    private boolean isBluetoothReady() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled() && scanner != null;
    }
    
    /**
     * 查找待匹配的设备
     */
    private boolean findPendingDevice() {
        // Only an already cached number counts as a match. An empty or cleared pendingNo never
        // matches.
        if (TextUtils.isEmpty(pendingNo) || !devicesByNo.containsKey(pendingNo)) {
            return false;
        }
        // The timer is cancelled before posting so a timeout cannot be reported after the found
        // result.
        timer.cancel();
        // The listener receives the number as the caller passed it, not the lookup key. For
        // example, a prefixed search for "202201010001" matches key "HB202201010001" but reports
        // "202201010001".
        postBikeFound(bikeNo, devicesByNo.get(pendingNo));
        return true;
    }
    
    /**
     * 发送设备发现事件到主线程
     */
    private void postBikeFound(final String bikeNo, final BluetoothDevice device) {
        if (listenerRef != null && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyBikeFound(bikeNo, device);
                }
            });
        }
        // Cleared even when nothing is posted, so one search reports at most once.
        pendingNo = null;
    }
    
    /**
     * 发送错误事件到主线程
     */
    private void postError(final int errorCode) {
        if (listenerRef != null && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyError(errorCode);
                }
            });
        }
        pendingNo = null;
    }
    
    /**
     * 处理扫描到的设备
     */
    private void handleDeviceFound(BluetoothDevice device, int rssi, String carNo) {
        // Only the first device seen for a number is kept, and the discovery listener hears of it
        // once, until stopScan(true) clears the cache.
        if (!devicesByNo.containsKey(carNo)) {
            Log.d(TAG, "bikeNo=" + carNo + "address=" + device.getAddress());
            devicesByNo.put(carNo, device);
            notifyDiscovered(device, rssi, carNo);
        }
        
        // Every new scan result re-checks the pending search, so a search started before the
        // device appears completes when it shows up.
        if (!TextUtils.isEmpty(pendingNo)) {
            findPendingDevice();
        }
    }
    
    private void notifyBikeFound(String bikeNo, BluetoothDevice device) {
        if (listenerRef != null) {
            BikeSearchListener listener = listenerRef.get();
            if (listener != null) {
                listener.onBikeFound(bikeNo, device);
            }
        }
    }
    
    private void notifyError(int errorCode) {
        if (listenerRef != null) {
            BikeSearchListener listener = listenerRef.get();
            if (listener != null) {
                listener.onError(errorCode);
            }
        }
    }

    private void notifyDiscovered(BluetoothDevice device, int rssi, String carNo) {
        if (foundCallbackRef != null) {
            DeviceFoundListener callback = foundCallbackRef.get();
            if (callback != null) {
                callback.onDeviceFound(new com.syvoro.blelibrary.model.DeviceCommand(carNo, device.getAddress(), rssi));
            }
        }
    }
    
    /**
     * 释放资源，完全清理所有引用
     * <p>
     * 在 Activity/Service 的 onDestroy 中调用此方法，
     * 彻底清理所有资源以避免内存泄漏。
     * <b>调用后此实例不可再复用，需要创建新实例。</b>
     * </p>
     */
    public void release() {
        // With handler null, a timer firing between here and timer.cancel posts nothing.
        foundCallbackRef = null;
        handler.removeCallbacksAndMessages(null);
        handler = null;

        timer.cancel();

        // 停止扫描
        if (isBluetoothReady()) {
            scanner.stopScan(this);
        }
        
        // 清理扫描器引用
        scanner = null;
    }
    
    /**
     * Internal method to start search.
     * 
     * <p>Matching key:
     * 1. "HB" + bikeNo (when requireEncodedFormat=true)
     * 2. bikeNo as given (when requireEncodedFormat=false)
     *
     * @param bikeNo the bike number
     * @param requireEncodedFormat true to prepend the "HB" prefix to bikeNo, false to match bikeNo as given
     * @param timeoutMillis search timeout in milliseconds
     * @param listener callback listener
     */
    public void startSearch(String bikeNo, boolean requireEncodedFormat, long timeoutMillis, BikeSearchListener listener) {
        // Use weak reference to prevent memory leak
        listenerRef = new WeakReference<BikeSearchListener>(listener);
        // Kept apart from pendingNo so the found callback returns the caller's form. The listener
        // is held only weakly, so the caller must keep it reachable until a result arrives.
        this.bikeNo = bikeNo;
        
        // Determine the matching key based on the flag
        if (requireEncodedFormat) {
            // Prefixed mode: match "HB" + bikeNo
            pendingNo = BIKE_PREFIX + bikeNo;
        } else {
            // Unprefixed mode: match bikeNo directly
            pendingNo = bikeNo;
        }
            
        // The cache is checked first. A number seen earlier is reported at once and no timer is
        // started.
        if (!findPendingDevice()) {
            timer.startTimeout(timeoutMillis);
        } else {
            pendingNo = null;
        }
    }
    
    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        if (result == null) {
            return;
        }
        
        ScanRecord scanRecord = result.getScanRecord();
        if (scanRecord == null) {
            return;
        }
        
        // Raw scan record bytes
        byte[] scanRecordBytes = scanRecord.getBytes();
        
        BluetoothDevice device = result.getDevice();
        if (device == null) {
            return;
        }
        
        String deviceName = device.getName();
        // Devices without a name are ignored, even when their scan record would carry an encoded
        // number.
        if (TextUtils.isEmpty(deviceName)) {
            return;
        }
        
        // Dedupe
        if (seenKeys.contains(computeDeviceKey(device, scanRecordBytes))) {
            // The key is added only after a match, so a device matching neither rule is parsed
            // again on each advertisement. An unchanged record from a matched device is skipped.
            return;
        }
        
        // Try to extract encoded number from the scan record
        String extractedNo = SerialNumberParser.parseSerialNumber(scanRecordBytes);
        if (extractedNo != null) {
            // Encoded number found in the scan record
            Log.d(TAG, "encoded bike:" + extractedNo);
            // The parsed number gets the HB prefix so it shares one key space with name-based
            // numbers. For example, a parsed "202201010001" is cached as "HB202201010001".
            handleDeviceFound(device, result.getRssi(), BIKE_PREFIX + extractedNo);
            seenKeys.add(computeDeviceKey(device, scanRecordBytes));
        } else if (deviceName.startsWith(BIKE_PREFIX)) {
            // No encoded number, check if device name starts with "HB" prefix
            handleDeviceFound(device, result.getRssi(), deviceName);
            seenKeys.add(computeDeviceKey(device, scanRecordBytes));
        }
        // If neither condition is met, skip this device
    }
    
    public void startScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (scanner == null && adapter != null) {
            scanner = adapter.getBluetoothLeScanner();
        }
        if (isBluetoothReady()) {
            scanner.startScan(this);
        }
    }
    
    /**
     * stopScan(false) keeps the cache, so a later search can still match devices seen before.
     */
    public void stopScan(boolean clearCache) {
        if (isBluetoothReady()) {
            scanner.stopScan(this);
        }
        if (clearCache) {
            devicesByNo.clear();
            seenKeys.clear();
        }
    }
    
    private int computeDeviceKey(BluetoothDevice device, byte[] scanRecord) {
        String name = device.getName();
        // The bytes are decoded with the platform default charset, and only the hash is stored.
        // Two different name/record pairs with equal hashes count as one device.
        String key = name + new String(scanRecord);
        return key.hashCode();
    }
    
    /**
     * Search for a device by car number with custom timeout.
     *
     * @param carNo the car/bike number
     * @param timeoutMillis search timeout in milliseconds
     * @param listener callback listener
     */
    public void searchWithTimeout(String carNo, long timeoutMillis, BikeSearchListener listener) {
        // Always prefixed mode.
        startSearch(carNo, true, timeoutMillis, listener);
    }
    
    /**
     * Search for a device by car number using default timeout.
     *
     * @param carNo the car/bike number
     * @param listener callback listener
     */
    public void search(String carNo, BikeSearchListener listener) {
        long timeout = BleTimeoutConfig.getInstance().getSearchTimeout();
        // The default is read at each call, so BleTimeoutConfig changes apply to the next search.
        searchWithTimeout(carNo, timeout, listener);
    }
    
    /**
     * Search for a device with the prefix option specified, using default timeout.
     *
     * <p>Behavior:</p>
     * <ul>
     *   <li>checked=true: match against "HB" + carNo</li>
     *   <li>checked=false: match against carNo as given</li>
     * </ul>
     *
     * @param carNo the car/bike number
     * @param checked true to prepend the "HB" prefix to carNo, false to match carNo as given
     * @param listener callback listener
     */
    public void searchWithOptions(String carNo, boolean checked, BikeSearchListener listener) {
        long timeout = BleTimeoutConfig.getInstance().getSearchTimeout();
        startSearch(carNo, checked, timeout, listener);
    }

    /**
     * 设置设备发现监听器
     * 
     * @param callback 监听器
     */
    public void setFoundCallback(DeviceFoundListener callback) {
        // Held only weakly; if the caller drops the callback, discoveries are silently not
        // reported.
        this.foundCallbackRef = new WeakReference<DeviceFoundListener>(callback);
    }
    
    /**
     * 停止搜索并清理状态
     */
    public void stopAndClear() {
        timer.cancel();
        pendingNo = null;
        stopScan(true);
    }
}
