/*
 * Checks whether the device has Bluetooth LE hardware, a Bluetooth adapter and an enabled radio,
 * and runs the flow for turning Bluetooth on from an Activity. The static checks build on one
 * another: bluetoothUsable needs isBluetoothSupport, which needs both the package manager feature
 * and a non-null adapter from SystemUtils. openBluetooth is an instance method whose guard flag
 * and stored callback live on the object, so one instance handles one attempt at a time. On
 * Android 12 and later it first asks for the connect and scan permissions through
 * PermissionRequester. Its outcome comes back either through OnOpenBluetoothResult or through the
 * Activity's onActivityResult with REQUEST_CODE.
 */
package com.cytavel.rm.bluetooth.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.cytavel.oho.flutter.hb_platform_permission_plugin.PermissionConfig;
import com.cytavel.oho.flutter.hb_platform_permission_plugin.PermissionRequester;
import com.cytavel.oho.flutter.hb_platform_permission_plugin.PermissionType;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import app.util2.SystemUtils;

public class HBBleUtils {
    private static final String FEATURE_BLUETOOTH_LE = "android.hardware.bluetooth_le";


    /**
     * 手机是否支持 ble
     *
     * @param context 上下文
     * @return 是 或者否 支持ble
     */
    public static boolean hasBLESupport(Context context) {
        // The feature lookup reports hardware support only, not whether Bluetooth is currently on.
        PackageManager pm = context.getApplicationContext().getPackageManager();
        if (!pm.hasSystemFeature(FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        return true;
    }

    /**
     * 手机蓝牙是否开启
     * 注意：使用 getBluetoothAdapter 返回的 BluetoothAdapter 可能为 null，所以在调用之前需要判空
     *
     * @param context 上下文
     * @return 蓝牙是否已经开启
     */
    @SuppressLint("MissingPermission")
    public static boolean isBluetoothOpened(Context context) {
        // A device without any Bluetooth adapter gets null here, which counts as not opened.
        BluetoothAdapter adapter = SystemUtils.getBluetoothAdapter(context);
        if (adapter == null) {
            return false;
        }
        return adapter.isEnabled();
    }

    /**
     * 手机蓝牙是否支持
     *
     * @param context Context
     * @return 蓝牙功支持能
     */
    public static boolean isBluetoothSupport(@NonNull Context context) {
        BluetoothAdapter adapter = SystemUtils.getBluetoothAdapter(context);
        // A missing LE feature or a null adapter each make the result false.
        return hasBLESupport(context) && adapter != null;
    }

    /**
     * 蓝牙是否可用
     *
     * @param context Context
     * @return true 可扫描查找和连接设备  false 蓝牙功能不可用
     */
    public static boolean bluetoothUsable(@NonNull Context context) {
        return isBluetoothSupport(context) && isBluetoothOpened(context);
    }

    /**
     * Receives the outcome only when openBluetooth settles without showing the system enable
     * dialog: success when Bluetooth is already on, failure on a permission denial or a missing
     * adapter.
     */
    public interface OnOpenBluetoothResult {

        void openSuccess();

        void openFailure();
    }

    /**
     * Set while an openBluetooth call is in progress so a second call returns at once; during a
     * permission request it stays set until onGranted or onDenied clears it.
     */
    private boolean isOpenBlue = false;

    public void openBluetooth(Activity activity, OnOpenBluetoothResult result) {
        if (isOpenBlue) {
            return;
        }
        // Stored on the instance so the permission callbacks can reach it after this method has
        // returned.
        this.mResult = result;
        isOpenBlue = true;
        // BLUETOOTH_CONNECT and BLUETOOTH_SCAN are runtime permissions only from API 31 (S); below
        // that the enable dialog is shown directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous, so this method returns right after it and the
                // result arrives in one of the two callbacks.
                PermissionRequester.INSTANCE.request(activity.getBaseContext(), new PermissionConfig(PermissionType.BluePermission), false, new com.yanzhenjie.platform.PlatformCallback() {
                    @Override
                    public void onGranted(@NotNull List<String> list) {
                        super.onGranted(list);
                        isOpenBlue = false;
                        // After a grant the enable dialog is shown without first checking whether
                        // Bluetooth is already on; its result reaches the activity under
                        // REQUEST_CODE, not through mResult.
                        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_CODE);
                    }

                    @Override
                    public void onDenied(@NotNull List<String> list, @NotNull List<String> list1) {
                        super.onDenied(list, list1);
                        isOpenBlue = false;
                        if (mResult != null) {
                            mResult.openFailure();
                        }
                    }
                });
                return;
            } else {
                isOpenBlue = false;
                // With both permissions held: no adapter reports failure, an enabled adapter
                // reports success, and otherwise the enable dialog is launched.
                if (SystemUtils.getBluetoothAdapter(activity) == null) {
                    if (mResult != null) {
                        mResult.openFailure();
                    }
                } else if (isBluetoothOpened(activity) && mResult != null) {
                    mResult.openSuccess();
                } else {
                    activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_CODE);
                }
            }

        } else {
            isOpenBlue = false;
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_CODE);
        }
    }

    private OnOpenBluetoothResult mResult;
    /**
     * Passed to startActivityForResult; the host activity must match this code in onActivityResult
     * to learn whether the user turned Bluetooth on.
     */
    private final int REQUEST_CODE = 0x0b;

}
