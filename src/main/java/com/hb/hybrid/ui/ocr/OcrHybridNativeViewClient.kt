/*
 * Shows a Camera2 preview inside a native view that a web page embeds, caches the newest preview
 * frame as NV21 bytes, and on request turns that frame into a bitmap, checks its quality,
 * optionally uploads it and reports the outcome as JSON events through the bridge. createView
 * parses the creation JSON, starts a dedicated camera thread, builds the SurfaceView and its
 * container, and asks for camera permission; a grant leads to openCamera2. tryConfigureSession
 * builds the capture session only once the device, the reader and a ready surface all exist,
 * whichever of them arrives last. The reader listener on the camera thread fills the frame cache
 * under frameLock, and startTask's coroutine on Dispatchers.Default reads it. Commands arrive as
 * JSON through loadView and return at once; most callbacks and posted blocks check released first,
 * and release is meant to be the last call.
 */
package com.hb.hybrid.ui.ocr

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.StreamConfigurationMap
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.google.gson.Gson
import com.hb.hybrid.ui.ocr.model.BikeRecognitionResult
import com.hb.hybrid.ui.ocr.model.OcrCreateData
import com.hb.hybrid.ui.ocr.model.OcrErrorResult
import com.hb.hybrid.ui.ocr.model.OcrRoi
import com.hb.hybrid.ui.ocr.model.PermissionResult
import com.hb.hybrid.ui.ocr.model.QualityThresholds
import com.hb.hybrid.ui.ocr.model.StartTaskParams
import com.hb.hybrid.ui.ocr.model.TorchState
import com.cytavel.hb.web.obnolix.core.WebBridge
import com.cytavel.hb.web.obnolix.core.NativeViewFactory
import com.cytavel.hb.web.obnolix.core.NativeViewUpdateResult
import com.cytavel.permissionlib.permission.PermissionHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import org.json.JSONObject

/**
 * OCR Hybrid 原生视图客户端
 *
 * 功能：
 * - Camera2 预览与截帧
 * - 权限请求 → SurfaceView 创建 → 相机打开 → 会话创建 → 预览
 * - loadView 调度 6 个指令（startTask / stopTask / setRoi / focus / toggleTorch / requestCameraPermission）
 * - loadView 为真同步；startTask 使用 CoroutineScope 异步执行
 */
class OcrHybridNativeViewClient(
    private val appContext: Context,
    private val channel: WebBridge,
) : NativeViewFactory {

    /**
     * Holds the log tag and the zero-degree rotation value that getDisplayRotation returns for
     * ROTATION_0, unknown values and lookup failures.
     */
    companion object {
        private const val TAG = "OcrHybridClient"

        /** 未旋转时的角度（值=0） */
        private const val ROTATION_NONE = 0
    }

    // ── 结构化字段 ──────────────────────────────────────────

    private val gson: Gson by lazy { Gson() }

    /** 权限管理器 */
    private val permissionManager: PermissionHelper by lazy { PermissionHelper() }

    /** 系统相机管理器 */
    private val cameraManager: CameraManager by lazy {
        // Resolved on first use, which is prepareCameraMetadata during createView, or openCamera2
        // if that lookup has not happened yet.
        appContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    }

    /** 主线程 Handler */
    private val mainHandler = Handler(Looper.getMainLooper())

    // ── 相机/视图状态 ───────────────────────────────────────

    /** createView 时记录的创建参数 */
    private var createData: OcrCreateData? = null

    /** 当前打开的相机 */
    private var cameraDevice: CameraDevice? = null

    /** 持久 capture session */
    private var captureSession: CameraCaptureSession? = null

    /** 预览帧读取器（解码帧来源） */
    private var imageReader: ImageReader? = null

    /** Camera2 请求构建器（AF/Torch 运行时切换） */
    private var requestBuilder: CaptureRequest.Builder? = null

    /** 选中的后置相机 id */
    private var cameraId: String? = null

    /** SurfaceHolder 当前可用预览 Surface */
    private var previewSurface: Surface? = null

    /** 相机操作线程 */
    private var cameraThread: HandlerThread? = null

    /**
     * Handler on cameraThread's looper; null until createView starts the thread and again after
     * release. Device and session callbacks, the reader listener and focus or torch changes all
     * run on it, and methods that need it return early when it is null.
     */
    private var cameraHandler: Handler? = null

    /** 客户端内部手电状态（Camera2 不可查询硬件状态） */
    private var torchOn = false

    /** 当前异步任务（stopTask 可取消） */
    private var captureJob: Job? = null

    /** 客户端级协程作用域（release 时取消） */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    // ── 帧缓存（Image → ByteArray 转换结果） ────────────────

    /** 最新一帧 NV21 格式像素数据 */
    private var frameData: ByteArray? = null

    /** 帧宽度 */
    private var frameWidth: Int = 0

    /** 帧高度 */
    private var frameHeight: Int = 0

    /** 帧方向（角度） */
    private var frameRotation: Int = 0

    /** 帧数据并发保护锁 */
    private val frameLock = Any()

    // ── 生命周期 ────────────────────────────────────────────

    private val released = AtomicBoolean(false)
    /**
     * Set by the first createView only; later calls return the existing container without building
     * anything again.
     */
    private val started = AtomicBoolean(false)

    /** 相机会话是否就绪（createView 后异步完成） */
    private val sessionReady = AtomicBoolean(false)

    /** viewReady 首次帧已通知（防重复 dispatchEvent） */
    private val viewReadyNotified = AtomicBoolean(false)

    /** createView 上下文 */
    private var hostContext: Context? = null
    /** createView Lifecycle */
    private var hostLifecycle: Lifecycle? = null

    /** 预览 Surface 可用标志 */
    private val surfaceReady = AtomicBoolean(false)

    // ── Lifecycle 观察者 ────────────────────────────────────

    private var observedLifecycle: Lifecycle? = null
    /**
     * Kept together with observedLifecycle so release removes exactly the observer that
     * registerLifecycle added, from the same lifecycle.
     */
    private var lifecycleObserver: LifecycleEventObserver? = null

    // ── 内部组件 ────────────────────────────────────────────

    private var qualityChecker: ImageQualityChecker? = null

    /** 真实预览视图 */
    private var surfaceView: SurfaceView? = null

    /** 预览容器 */
    private var previewContainer: PreviewContainer? = null

    // ── 相机配置参数 ────────────────────────────────────────

    /** 传感器安装角度 */
    private var sensorOrientation: Int = 90

    /** 预览尺寸 */
    private var previewSize: Size = Size(1280, 720)

    /** 截帧尺寸 */
    private var captureSize: Size = Size(1280, 720)

    // ── 相机打开/对焦/手电 ─────────────────────────────────

    /** 打开后置相机，创建 ImageReader */
    private fun openCamera2() {
        // Once released, or once a device is open or still opening (its reader exists), this
        // returns without doing anything. Repeated permission grants therefore never open a second device.
        if (released.get()) return
        if (cameraDevice != null || imageReader != null) return
        // Without the camera thread, before createView or after release, nothing is opened,
        // because the reader listener and every device callback are bound to it.
        val handler = cameraHandler ?: return

        try {
            // 准备相机元数据
            if (!prepareCameraMetadata()) {
                // A failed metadata lookup (no camera ids, or an exception while reading them) is
                // reported as 1001 and marks the camera unusable, so later startTask calls answer
                // at once with code 1006 instead of launching a task.
                dispatchEvent("onError", OcrErrorResult(
                    errorCode = 1001, message = "未找到可用后置相机",
                    phase = "camera_init",
                ))
                cameraUsable.set(false)
                return
            }

            // prepareCameraMetadata returns true only after cameraId is assigned, so the non-null
            // assertion holds here.
            val id = cameraId!!

            // 创建 ImageReader（截帧 → 帧缓存）
            val reader = ImageReader.newInstance(
                captureSize.width, captureSize.height, ImageFormat.YUV_420_888, 2,
            )
            // acquireLatestImage drops older queued frames and may return null or throw when none
            // is ready; either way the listener just returns. The image is closed in finally
            // whether or not caching succeeds, because the reader was created to hold at most two
            // images at once.
            reader.setOnImageAvailableListener({ r ->
                val image = runCatching { r.acquireLatestImage() }.getOrNull() ?: return@setOnImageAvailableListener
                try {
                    cacheFrame(image)
                } catch (e: Exception) {
                    Log.w(TAG, "cacheFrame: ${e.message}")
                } finally {
                    image.close()
                }
            }, handler)
            // tryConfigureSession reads this field, so it is assigned before openCamera can
            // deliver onOpened.
            imageReader = reader

            // 打开相机（Camera2 原生 API）
            cameraManager.openCamera(id, object : CameraDevice.StateCallback() {
                // Runs on the camera thread. A device that opens after release is closed at once.
                // View sizing is posted to the main thread, while session configuration continues
                // here; if the surface is not ready yet tryConfigureSession returns without effect
                // and the surface callbacks retry it later.
                override fun onOpened(device: CameraDevice) {
                    if (released.get()) { device.close(); return }
                    cameraDevice = device
                    // 预览尺寸与传感器同比例
                    mainHandler.post {
                        if (released.get()) return@post
                        updateContainerSize()
                        // 设置预览 Surface 固定尺寸
                        surfaceView?.holder?.let { holder ->
                            if (surfaceReady.get()) {
                                // The fixed buffer size is only set on a surface that already
                                // exists; otherwise surfaceCreated applies it once cameraId is
                                // known.
                                runCatching { holder.setFixedSize(previewSize.width, previewSize.height) }
                            }
                        }
                    }
                    tryConfigureSession()
                }

                override fun onDisconnected(device: CameraDevice) {
                    device.close()
                    // Only a field that still holds this same device is cleared.
                    if (cameraDevice === device) {
                        cameraDevice = null
                    }
                    // With no device left, the session and reader go too, so a later
                    // openCamera2 can start over.
                    if (cameraDevice == null) { closeSession(); closeImageReader() }
                }

                override fun onError(device: CameraDevice, error: Int) {
                    device.close()
                    if (cameraDevice === device) {
                        cameraDevice = null
                    }
                    if (cameraDevice == null) { closeSession(); closeImageReader() }
                    // Unlike a disconnect, an error marks the camera unusable; the flag returns to
                    // true only when a later session finishes configuring.
                    cameraUsable.set(false)
                    dispatchEvent("onError", OcrErrorResult(
                        errorCode = 1001, message = "相机打开失败: error=$error",
                        phase = "camera_init",
                    ))
                }
            }, handler)
        } catch (e: CameraAccessException) {
            // The reader was created before openCamera threw, so it is closed here; left in place,
            // it would make the guard at the top skip every later attempt.
            closeImageReader()
            dispatchEvent("onError", OcrErrorResult(
                errorCode = 1001, message = "相机访问异常: ${e.message}",
                phase = "camera_init",
                nativeStack = e.stackTraceToString().take(500),
            ))
        } catch (e: SecurityException) {
            closeImageReader()
            // Only this branch, besides device errors and failed metadata, marks the camera
            // unusable; the other two catch branches leave the flag as it was.
            cameraUsable.set(false)
            dispatchEvent("onError", OcrErrorResult(
                errorCode = 1005, message = "相机权限不足: ${e.message}",
                phase = "permission",
            ))
        } catch (e: Exception) {
            closeImageReader()
            dispatchEvent("onError", OcrErrorResult(
                errorCode = 1001, message = "相机初始化失败: ${e.message}",
                phase = "camera_init",
                nativeStack = e.stackTraceToString().take(500),
            ))
        }
    }

    /** 相机可用标志 */
    private val cameraUsable = AtomicBoolean(true)

    /** 关闭当前会话，使 tryConfigureSession 可重建 */
    @Synchronized
    private fun closeSession() {
        // Shares the instance monitor with tryConfigureSession, so a close cannot interleave with
        // a configuration in progress. The builder is cleared along with the session because
        // tryConfigureSession treats either being non-null as already configured, and a pending
        // onConfigured compares its builder with this field to decide whether to close the late
        // session.
        runCatching { captureSession?.close() }
        captureSession = null
        requestBuilder = null
        sessionReady.set(false)
    }

    /** 关闭帧读取器 */
    private fun closeImageReader() {
        // Clearing the field lets openCamera2 pass its guard again once cameraDevice is also null.
        runCatching { imageReader?.close() }
        imageReader = null
    }

    /** 解析 createData JSON → OcrCreateData（Gson 字段级映射） */
    private fun parseCreateData(data: String?): OcrCreateData {
        // Any failure, including malformed JSON or Gson returning null for a literal null, falls
        // back to an all-default OcrCreateData, so createView goes on with defaults instead of
        // failing.
        return runCatching {
            // data 是 JSON 字符串 — 用 Gson 直接字段级映射
            if (data.isNullOrEmpty()) {
                OcrCreateData()
            } else {
                gson.fromJson(data, OcrCreateData::class.java) ?: OcrCreateData()
            }
        }.getOrNull() ?: OcrCreateData()
    }

    /** 延迟相机元数据准备（选后置 + 传感器方向 + 尺寸） */
    private fun prepareCameraMetadata(): Boolean {
        // cameraId doubles as the done flag: createView runs this first, and openCamera2 reuses
        // the cached result. A null id makes the function return false from inside runCatching,
        // leaving cameraId null so a later call tries again.
        if (cameraId != null) return true
        return runCatching {
            val id = selectBackCameraId() ?: return false
            val characteristics = cameraManager.getCameraCharacteristics(id)
            // A missing SENSOR_ORIENTATION falls back to 90, matching the field's initial value.
            sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 90
            // configureSizes reads createData, so createView parses its parameters before this
            // runs.
            configureSizes(characteristics)
            cameraId = id
            true
        }.onFailure {
            Log.w(TAG, "prepareCameraMetadata: ${it.message}")
        }.getOrDefault(false)
    }

    /** 优先选择后置摄像头，没有则取第一个 */
    private fun selectBackCameraId(): String? = runCatching {
        // Takes the first id reporting LENS_FACING_BACK; with none, the first listed camera; with
        // an empty list or an exception, null.
        cameraManager.cameraIdList.firstOrNull { id ->
            val facing = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING)
            facing == CameraCharacteristics.LENS_FACING_BACK
        } ?: cameraManager.cameraIdList.firstOrNull()
    }.onFailure {
        Log.w(TAG, "selectBackCameraId: ${it.message}")
    }.getOrNull()

    /**
     * Maps imageResolution to a target: "1080p" gives 1920x1080, "4k" gives 3840x2160, anything
     * else including null gives 1280x720. The YUV sizes size the ImageReader and the SurfaceHolder
     * sizes size the preview; when the map or a list is missing, that field keeps its previous
     * value.
     */
    private fun configureSizes(characteristics: CameraCharacteristics) {
        val configs: StreamConfigurationMap? =
            characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
        val targetWidth: Int
        val targetHeight: Int
        when (createData?.imageResolution) {
            "1080p" -> { targetWidth = 1920; targetHeight = 1080 }
            "4k" -> { targetWidth = 3840; targetHeight = 2160 }
            else -> { targetWidth = 1280; targetHeight = 720 }
        }
        val target = Size(targetWidth, targetHeight)
        val yuvSizes = configs?.getOutputSizes(ImageFormat.YUV_420_888)
        if (yuvSizes != null) captureSize = chooseBestSize(yuvSizes, target)
        val previewSizes = configs?.getOutputSizes(SurfaceHolder::class.java)
        if (previewSizes != null) previewSize = chooseBestSize(previewSizes, target)
    }

    /**
     * Picks the size whose pixel area is nearest the target's, ignoring aspect ratio; a tie keeps
     * the earlier entry because only a strictly smaller difference replaces it. Example: target
     * 1920x1080 (2,073,600) against 1920x1440 (2,764,800, diff 691,200) and 1280x960 (1,228,800,
     * diff 844,800) returns 1920x1440. Areas are multiplied as Long. An empty array returns the
     * target itself.
     */
    private fun chooseBestSize(sizes: Array<Size>, target: Size): Size {
        if (sizes.isEmpty()) return target
        val targetArea = target.width * target.height.toLong()
        var best = sizes[0]
        var bestDiff = Math.abs(best.width * best.height.toLong() - targetArea)
        for (s in sizes) {
            val diff = Math.abs(s.width * s.height.toLong() - targetArea)
            if (diff < bestDiff) {
                best = s
                bestDiff = diff
            }
        }
        return best
    }

    /** 获取显示方向（设备旋转角） */
    private fun getDisplayRotation(): Int {
        // Reads the default display through the application context; a failure or an unrecognized
        // rotation constant counts as 0 degrees.
        return try {
            val wm = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            when (wm.defaultDisplay.rotation) {
                Surface.ROTATION_90 -> 90
                Surface.ROTATION_180 -> 180
                Surface.ROTATION_270 -> 270
                Surface.ROTATION_0 -> ROTATION_NONE
                else -> ROTATION_NONE
            }
        } catch (_: Exception) {
            ROTATION_NONE
        }
    }

    /** 计算显示方向 = (sensorOrientation - rotation + 360) % 360 */
    private fun getDisplayOrientation(): Int {
        // Example: sensor 90 in natural portrait gives (90 - 0 + 360) % 360 = 90, and with the
        // device at ROTATION_90 it gives 0. Adding 360 keeps the result non-negative, e.g. sensor
        // 0 with rotation 270 gives 90.
        return (sensorOrientation - getDisplayRotation() + 360) % 360
    }

    /**
     * Called from onOpened on the camera thread and from the surface callbacks on the main thread,
     * so whichever of device, reader and surface becomes available last starts configuration; each
     * guard returns quietly until all are present, and the lock serializes these calls with
     * closeSession.
     */
    @Synchronized
    private fun tryConfigureSession() {
        if (released.get()) return
        val device = cameraDevice ?: return
        val surface = previewSurface ?: return
        val reader = imageReader ?: return
        val handler = cameraHandler ?: return
        // SurfaceView 必须就绪才能创建 Session
        if (!surfaceReady.get()) return
        // 幂等：已有活动会话或正在配置的会话则不再创建
        if (captureSession != null || requestBuilder != null) return

        try {
            val readerSurface = reader.surface
            // The repeating request targets both the preview surface and the reader, so every
            // preview frame also reaches cacheFrame. Flash mode is taken from torchOn so a rebuilt
            // session keeps the torch as it was last set.
            val builder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                addTarget(surface)
                addTarget(readerSurface)
                set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
                // 保持当前闪光灯状态
                set(CaptureRequest.FLASH_MODE, if (torchOn) CaptureRequest.FLASH_MODE_TORCH else CaptureRequest.FLASH_MODE_OFF)
            }
            // Assigned before createCaptureSession, so a second caller hits the idempotence guard
            // while this session is still configuring, and onConfigured can tell whether it has
            // been superseded.
            requestBuilder = builder

            // 创建 capture session
            device.createCaptureSession(
                listOf(surface, readerSurface),
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        // A session whose builder was cleared or replaced meanwhile is closed too.
                        if (released.get() || requestBuilder !== builder) {
                            runCatching { session.close() }
                            return
                        }
                        // Setting cameraUsable back to true lets startTask run again after an
                        // earlier camera error.
                        captureSession = session
                        sessionReady.set(true)
                        cameraUsable.set(true)
                        // 启动预览循环
                        startRepeating()
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        // The session stays null and the builder is cleared here, so a later
                        // surface callback can retry configuration.
                        if (requestBuilder === builder) requestBuilder = null
                        dispatchEvent("onError", OcrErrorResult(
                            errorCode = 1001, message = "相机会话配置失败",
                            phase = "camera_init",
                        ))
                    }
                },
                handler,
            )
        } catch (e: Exception) {
            Log.e(TAG, "tryConfigureSession error", e)
            // Clearing the builder on failure keeps the idempotence guard from blocking the next
            // attempt.
            requestBuilder = null
            dispatchEvent("onError", OcrErrorResult(
                errorCode = 1001, message = "相机会话创建失败: ${e.message}",
                phase = "camera_init",
                nativeStack = e.stackTraceToString().take(500),
            ))
        }
    }

    /**
     * Needs both a configured session and its builder; when bindView or ON_RESUME comes before
     * that, this does nothing and onConfigured starts the loop later. Failures are only logged.
     */
    private fun startRepeating() {
        val s = captureSession ?: return
        val r = requestBuilder ?: return
        val h = cameraHandler ?: return
        runCatching { s.setRepeatingRequest(r.build(), null, h) }
            .onFailure { e -> Log.w(TAG, "startRepeating: ${e.message}") }
    }

    /**
     * Used on ON_PAUSE; the session stays open, so ON_RESUME only has to call startRepeating.
     */
    private fun stopRepeating() {
        runCatching { captureSession?.stopRepeating() }
    }

    /** 动态更新 PreviewContainer 尺寸（与传感器同比例） */
    private fun updateContainerSize() {
        // At 90 or 270 degrees the sensor's landscape size is swapped, e.g. a 1280x720 preview
        // gives the container 720x1280 in portrait.
        val pc = previewContainer ?: return
        val orientation = getDisplayOrientation()
        if (orientation == 90 || orientation == 270) {
            // 90/270 度时交换宽高
            pc.setPreviewSize(previewSize.height, previewSize.width)
        } else {
            pc.setPreviewSize(previewSize.width, previewSize.height)
        }
    }

    // ── 内部实现 ────────────────────────────────────────────

    /** 发送事件到 H5 — 通过 channel 在主线程回传 */
    private fun dispatchEvent(event: String, data: Any?) {
        // Strings are sent unchanged (onViewReady passes an empty one); anything else is
        // serialized by Gson. Posting lets callers on the camera thread or a coroutine dispatch,
        // and released is checked again inside the post because release may run between posting
        // and delivery.
        if (released.get()) return
        val json = if (data is String) data else gson.toJson(data)
        mainHandler.post {
            if (!released.get()) channel.notifyNative(this, event, json)
        }
    }

    /** 启动拍照任务 */
    private fun startTask(params: String) {
        // Runs on the loadView caller's thread and only gathers settings; the capture itself runs
        // in scope on Dispatchers.Default.
        if (released.get()) return

        // 相机不可用时直接返回失败（不等超时）
        if (!cameraUsable.get()) {
            // No coroutine is launched; the result uses code 1006, the same code a timeout or a
            // missing frame produces.
            dispatchEvent("onTaskResult", BikeRecognitionResult(
                taskId = "task_${System.currentTimeMillis()}",
                detected = false,
                code = 1006,
            ))
            return
        }

        // 解析 StartTaskParams — Gson 字段级映射，null-safe
        val startParams = runCatching { gson.fromJson(params, StartTaskParams::class.java) }.getOrNull()
        val taskTimeout = startParams?.taskTimeout ?: createData?.taskTimeout ?: 10_000L
        // Precedence for each setting is task params, then creation data, then a default. Quality
        // is divided by 100 here, e.g. 80 becomes 0.8, and saveBitmapToFile multiplies it back to
        // 80.
        val imageQuality = (startParams?.imageQuality ?: createData?.imageQuality ?: 80f) / 100f
        val imageFormat = createData?.imageFormat ?: "jpeg"
        val roi = startParams?.roi ?: createData?.roi
        val taskId = "task_${System.currentTimeMillis()}"

        // 取消前一个任务
        captureJob?.cancel()

        // The previous job was cancelled just above, so it stops at its next suspension point or
        // ensureActive check.
        captureJob = scope.launch {
            val startTime = System.currentTimeMillis()
            val result = withTimeoutOrNull(taskTimeout) {
                executeTask(taskId, imageQuality, imageFormat, roi)
            }
            // executeTask returns Unit, so a null from withTimeoutOrNull means the timeout fired;
            // the timeout cancels executeTask at its next suspension point, typically while it
            // waits for the upload.
            if (result == null && isActive) {
                // 超时
                val elapsed = System.currentTimeMillis() - startTime
                dispatchEvent("onTaskResult", BikeRecognitionResult(
                    taskId = taskId,
                    detected = false,
                    code = 1006,
                    costMs = elapsed,
                ))
            }
        }
    }

    /** 执行单次捕获任务（suspend，供 startTask 协程调用） */
    private suspend fun executeTask(taskId: String, imageQuality: Float, imageFormat: String, roi: OcrRoi?) {
        // Each completed run sends one onTaskResult: 1006 with no cached frame, 1003 or 1004 after
        // a quality warning, otherwise detected=true with 1000, or 1005 when an upload was wanted
        // but produced no URL.
        val startTime = System.currentTimeMillis()

        // Step 1: 捕获帧（从 ImageReader 帧缓存取帧）
        val frame = captureFrameBitmap()
        if (frame == null) {
            val elapsed = System.currentTimeMillis() - startTime
            dispatchEvent("onTaskResult", BikeRecognitionResult(
                taskId = taskId, detected = false,
                code = 1006, costMs = elapsed,
            ))
            return
        }

        try {
            // Step 2: 质量检测
            val qualityWarning = qualityChecker?.checkQuality(frame)
            if (qualityWarning != null) {
                dispatchEvent("onImageQualityWarning", qualityWarning)
                // Only the warning type "low_light" maps to 1003; every other type maps to 1004.
                val errCode = if (qualityWarning.type == "low_light") 1003 else 1004
                val elapsed = System.currentTimeMillis() - startTime
                dispatchEvent("onTaskResult", BikeRecognitionResult(
                    taskId = taskId, detected = false,
                    code = errCode, costMs = elapsed,
                ))
                return
            }

            // Checked before the upload and again before the final report, so a task cancelled by
            // stopTask, a newer task or release sends no success result.
            coroutineContext.ensureActive()

            // Step 3: 根据 uploadPolicy 决定是否上传
            val uploadPolicy = createData?.uploadPolicy ?: "always"
            // A missing uploadPolicy counts as "always", and only the exact string "never" skips
            // the upload; any other value uploads.
            val shouldUpload = uploadPolicy != "never"
            val uploadUrl: String?
            val uploadError: String?
            val fileSize: Int?
            if (shouldUpload) {
                val result = uploadBitmap(frame, imageFormat, imageQuality)
                uploadUrl = result.first
                uploadError = result.second
                fileSize = result.third
            } else {
                uploadUrl = null
                uploadError = null
                fileSize = null
            }

            coroutineContext.ensureActive()

            val elapsed = System.currentTimeMillis() - startTime
            // Example: with the default policy and a failed upload, uploadUrl is null, so the
            // result still says detected=true but carries 1005 and the error text; with "never"
            // the code is 1000 and URL, error and file size are null.
            val errCode = if (shouldUpload && uploadUrl == null) 1005 else 1000
            dispatchEvent("onTaskResult", BikeRecognitionResult(
                taskId = taskId,
                detected = true,
                confidence = 1.0f,
                code = errCode,
                costMs = elapsed,
                // 文件传输字段
                imageWidth = frame.width,
                imageHeight = frame.height,
                imageUrl = uploadUrl,
                imageUploadError = uploadError,
                imageFormat = imageFormat,
                imageFileSize = fileSize,
            ))
        } finally {
            // The bitmap is recycled on every exit once obtained, including the cancellation
            // thrown by ensureActive.
            frame.recycle()
        }
    }

    /** 取消当前任务 */
    private fun cancelTask() {
        // Shared by stopTask and release; only the coroutine is cancelled, while camera state and
        // the cached frame stay as they are.
        captureJob?.cancel()
        captureJob = null
    }

    /** 手动对焦 */
    private fun focusCamera() {
        if (released.get()) return
        val handler = cameraHandler ?: run {
            dispatchEvent("onError", OcrErrorResult(
                errorCode = 1010,
                message = "相机未就绪，无法对焦",
                phase = "camera_init",
            ))
            return
        }
        // The builder and session are read on the camera thread, where the device and session
        // callbacks also change them.
        handler.post {
            if (released.get()) return@post
            val builder = requestBuilder
            val session = captureSession
            if (builder == null || session == null) {
                dispatchEvent("onError", OcrErrorResult(
                    errorCode = 1010,
                    message = "相机未就绪，无法对焦",
                    phase = "camera_init",
                ))
                return@post
            }
            try {
                // 触发 AF 扫描
                builder.set(
                    CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_AUTO,
                )
                builder.set(
                    CaptureRequest.CONTROL_AF_TRIGGER,
                    CaptureRequest.CONTROL_AF_TRIGGER_START,
                )
                session.capture(builder.build(), null, handler)
                builder.set(
                    CaptureRequest.CONTROL_AF_TRIGGER,
                    CaptureRequest.CONTROL_AF_TRIGGER_IDLE,
                )
                // 恢复连续 AF
                builder.set(
                    CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE,
                )
                session.setRepeatingRequest(builder.build(), null, handler)
            } catch (e: Exception) {
                dispatchEvent("onError", OcrErrorResult(
                    errorCode = 9999, message = "对焦失败: ${e.message}",
                    phase = "unknown",
                    nativeStack = e.stackTraceToString().take(500),
                ))
            }
        }
    }

    /** 切换手电灯 — 真实硬件控制，使用内部状态（Camera2 不可查询硬件状态） */
    private fun toggleTorch() {
        if (released.get()) return
        val handler = cameraHandler ?: run {
            dispatchEvent("onError", OcrErrorResult(
                errorCode = 1010,
                message = "相机未就绪，无法切换闪光灯",
                phase = "camera_init",
            ))
            return
        }
        handler.post {
            if (released.get()) return@post
            val builder = requestBuilder
            val session = captureSession
            if (builder == null || session == null) {
                dispatchEvent("onError", OcrErrorResult(
                    errorCode = 1010,
                    message = "相机未就绪，无法切换闪光灯",
                    phase = "camera_init",
                ))
                return@post
            }
            try {
                // torchOn flips only after setRepeatingRequest succeeds, so an exception leaves
                // the recorded state unchanged and sends no state event. The flash mode stays in
                // the shared builder, so a later focus keeps it.
                val newState = !torchOn
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
                builder.set(CaptureRequest.FLASH_MODE,
                    if (newState) CaptureRequest.FLASH_MODE_TORCH else CaptureRequest.FLASH_MODE_OFF)
                session.setRepeatingRequest(builder.build(), null, handler)
                torchOn = newState
                dispatchEvent("onTorchStateChanged", TorchState(newState))
            } catch (e: Exception) {
                dispatchEvent("onError", OcrErrorResult(
                    errorCode = 9999, message = "切换闪光灯失败: ${e.message}",
                    phase = "unknown",
                    nativeStack = e.stackTraceToString().take(500),
                ))
            }
        }
    }

    /** 从 ImageReader 帧缓存取帧，保持方向 */
    private fun captureFrameBitmap(): Bitmap? {
        // The reference and dimensions are copied under frameLock so they match one another;
        // cacheFrame replaces the array with a new one instead of writing into it, so the
        // conversion below can run outside the lock. Returns null before the first frame and after
        // release.
        val data: ByteArray?
        val width: Int
        val height: Int
        val rotation: Int
        synchronized(frameLock) {
            data = frameData
            width = frameWidth
            height = frameHeight
            rotation = frameRotation
        }
        val nv21 = data ?: return null

        // The NV21 frame goes through JPEG at a fixed quality of 85 only to obtain a decodable
        // Bitmap; the task's own quality applies later when the file is written.
        val yuvImage = YuvImage(nv21, ImageFormat.NV21, width, height, null)
        val out = ByteArrayOutputStream()
        yuvImage.compressToJpeg(Rect(0, 0, width, height), 85, out)
        val jpegBytes = out.toByteArray()
        val bitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.size) ?: return null

        // 根据显示方向旋转帧
        if (rotation != 0) {
            // rotation is the display orientation recorded with the frame, e.g. 90 turns a
            // 1280x720 frame into a 720x1280 bitmap. createBitmap may hand back the source itself,
            // so the source is recycled only when a new bitmap came back.
            val matrix = Matrix().apply { postRotate(rotation.toFloat()) }
            val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            if (rotated !== bitmap) bitmap.recycle()
            return rotated
        }
        return bitmap
    }

    /** 上传 Bitmap（主线程发起上传，suspendCancellableCoroutine 桥接回调） */
    private suspend fun uploadBitmap(bitmap: Bitmap, imageFormat: String, quality: Float): Triple<String?, String?, Int?> =
        suspendCancellableCoroutine { cont ->
            try {
                // Runs on the task's thread: the file is written here, then UploadRunnable starts
                // the upload on the main thread and UploadCallback resumes the continuation. A
                // failure while writing resumes with a null URL and a message instead of throwing,
                // which executeTask turns into code 1005.
                val file = saveBitmapToFile(bitmap, imageFormat, quality)
                // The byte length is narrowed to Int and reported as imageFileSize.
                val size = file.length().toInt()

                mainHandler.post(UploadRunnable(cont, file, size))
            } catch (e: kotlinx.coroutines.CancellationException) {
                // Cancellation is rethrown so it is not reported as an upload error.
                throw e
            } catch (e: Exception) {
                if (cont.isActive) cont.resume(Triple(null, "上传异常: ${e.message}", null))
            }
        }

    /** 将 YUV_420_888 Image 转为 NV21 ByteArray 缓存 */
    private fun cacheFrame(image: Image) {
        // Runs on the camera thread for every frame. Conversion happens before taking frameLock,
        // so a reader waits only for the field swap. The orientation is sampled with each frame,
        // so a frame keeps the angle in effect when it arrived.
        val nv21 = imageToNv21(image)
        synchronized(frameLock) {
            this.frameData = nv21
            this.frameWidth = image.width
            this.frameHeight = image.height
            this.frameRotation = getDisplayOrientation()
        }
        // 首帧就绪通知 H5
        if (viewReadyNotified.compareAndSet(false, true)) {
            // compareAndSet makes this path send onViewReady once per client; bindView may send it
            // again later.
            dispatchEvent("onViewReady", "")
        }
    }

    /** YUV_420_888 Image → NV21 ByteArray */
    private fun imageToNv21(image: Image): ByteArray {
        // Output is width*height luma bytes followed by interleaved V,U pairs, one pair per 2x2
        // pixel block. Example: 1280x720 gives 921,600 Y bytes plus 460,800 VU bytes, 1,382,400 in
        // total.
        val width = image.width
        val height = image.height
        val ySize = width * height
        val uvSize = width * height / 2
        val nv21 = ByteArray(ySize + uvSize)

        val yPlane = image.planes[0]
        val uPlane = image.planes[1]
        val vPlane = image.planes[2]

        val yBuffer = yPlane.buffer
        // planes[1].buffer = U, planes[2].buffer = V
        // NV21 格式: Y 面 + VU 交错（V 在前, U 在后）
        val uBuffer = uPlane.buffer
        val vBuffer = vPlane.buffer

        val yRowStride = yPlane.rowStride
        val yPixelStride = yPlane.pixelStride
        val uvRowStride = uPlane.rowStride
        val uvPixelStride = uPlane.pixelStride

        // Y 面
        var pos = 0
        // Fast path when luma rows are packed without padding; otherwise each row is read from its
        // row-stride offset and every yPixelStride-th byte is kept.
        if (yPixelStride == 1 && yRowStride == width) {
            yBuffer.position(0)
            yBuffer.get(nv21, 0, ySize)
            pos = ySize
        } else {
            val rowBytes = ByteArray(yRowStride)
            for (row in 0 until height) {
                yBuffer.position(row * yRowStride)
                // The last row of a plane buffer may be shorter than rowStride, so each read is
                // capped at what remains.
                val len = minOf(yRowStride, yBuffer.remaining())
                yBuffer.get(rowBytes, 0, len)
                var col = 0
                var srcPos = 0
                while (col < width && srcPos < len) {
                    nv21[pos++] = rowBytes[srcPos]
                    col++
                    srcPos += yPixelStride
                }
            }
        }

        // VU 交错面（NV21: V 在前, U 在后）
        val halfWidth = width / 2
        val halfHeight = height / 2
        val vRowBytes = ByteArray(uvRowStride)
        val uRowBytes = ByteArray(uvRowStride)
        // Chroma is subsampled by two in both directions: for each of height/2 rows, halfWidth
        // samples are taken at col * uvPixelStride from each chroma row.
        for (row in 0 until halfHeight) {
            vBuffer.position(row * uvRowStride)
            uBuffer.position(row * uvRowStride)
            val vLen = minOf(uvRowStride, vBuffer.remaining())
            val uLen = minOf(uvRowStride, uBuffer.remaining())
            vBuffer.get(vRowBytes, 0, vLen)
            uBuffer.get(uRowBytes, 0, uLen)
            for (col in 0 until halfWidth) {
                val idx = col * uvPixelStride
                // Stops the row early instead of throwing when the output or a row buffer runs
                // out; bytes not written keep their zero initial value.
                if (pos + 1 < nv21.size && idx < vLen && idx < uLen) {
                    nv21[pos++] = vRowBytes[idx]
                    nv21[pos++] = uRowBytes[idx]
                } else break
            }
        }

        return nv21
    }

    /** Bitmap 保存为 File 用于上传 */
    private fun saveBitmapToFile(bitmap: Bitmap, imageFormat: String, quality: Float): File {
        // Writes into the cache directory's ocr_temp folder, named from the current millisecond
        // with imageFormat as extension. Only "png" selects PNG; every other value is written as
        // JPEG. Example: quality 0.8 becomes 80 for compress, which PNG ignores.
        val dir = File(appContext.cacheDir, "ocr_temp")
        dir.mkdirs()
        val file = File(dir, "task_${System.currentTimeMillis()}.$imageFormat")
        FileOutputStream(file).use { fos ->
            val fmt = if (imageFormat == "png") Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
            bitmap.compress(fmt, (quality * 100).toInt(), fos)
        }
        return file
    }

    /** 启动相机操作专用线程 */
    private fun startCameraThread() {
        // Returns early if the thread already exists; looper blocks until the started thread has
        // prepared its looper, so the handler is valid right away.
        if (cameraThread != null) return
        cameraThread = HandlerThread("ocr-camera").also { it.start() }
        cameraHandler = Handler(cameraThread!!.looper)
    }

    /** 停止相机操作线程 */
    private fun stopCameraThread() {
        // quitSafely still runs messages already due, which is why release posts its closing
        // runnable before calling this; join waits at most 500 ms.
        runCatching {
            cameraThread?.quitSafely()
            cameraThread?.join(500)
        }
        cameraThread = null
        cameraHandler = null
    }

    // ── HybridNativeClient 接口实现 ──────────────────────────

    /**
     * 创建 NativeView
     *
     * 流程：
     * 1. parseCreateData 解析参数
     * 2. 启动相机线程
     * 3. 创建 SurfaceView + 注册 SurfaceHolder.Callback，放入 PreviewContainer
     * 4. 准备相机元数据并更新容器尺寸
     * 5. 权限检查 → 结果回传 H5 → 授权后打开相机
     * 6. 返回 PreviewContainer
     */
    override fun createView(context: Context, lifecycle: Lifecycle?, params: String?): View? {
        // A second call returns the same container, which is null after release.
        if (started.getAndSet(true)) return previewContainer

        // 1. 解析 createData
        createData = parseCreateData(params)

        // 2. 启动相机线程
        hostContext = context
        // Kept so a later requestCameraPermission command can repeat the permission flow with the
        // same context and lifecycle.
        hostLifecycle = lifecycle
        startCameraThread()

        // 3. 创建 SurfaceView + 根据 surfaceReady 状态尝试配置 Session
        val sv = SurfaceView(context)
        sv.holder.addCallback(object : SurfaceHolder.Callback {
            // Both created and changed publish the holder's surface and retry configuration, since
            // tryConfigureSession ignores calls until device, reader and surface are all present.
            override fun surfaceCreated(holder: SurfaceHolder) {
                if (released.get()) return
                previewSurface = holder.surface
                surfaceReady.set(true)
                // setFixedSize 在 startPreview 之前最安全
                if (cameraId != null) {
                    updateContainerSize()
                    runCatching { holder.setFixedSize(previewSize.width, previewSize.height) }
                }
                // surfaceChanged 不一定触发，这里做兜底
                tryConfigureSession()
            }
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, w: Int, h: Int) {
                if (released.get()) return
                previewSurface = holder.surface
                surfaceReady.set(true)
                tryConfigureSession()
            }
            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // The session targets this surface, so it is closed here and rebuilt by
                // tryConfigureSession once a new surface exists.
                surfaceReady.set(false)
                previewSurface = null
                closeSession()
            }
        })
        surfaceView = sv

        // 4. 创建 PreviewContainer（持久引用，按传感器比例）
        val rc = PreviewContainer(context)
        rc.addView(sv, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
        ))
        previewContainer = rc

        // 5. 准备相机元数据（需在尺寸设置前）
        prepareCameraMetadata()
        // The metadata lookup just above runs before permission is granted, so the container gets
        // its proportions immediately; if it failed, the defaults are used here and openCamera2
        // repeats the lookup.
        updateContainerSize()

        // Uses thresholds from createData, or defaults when none were given; executeTask runs
        // every frame through this checker.
        qualityChecker = ImageQualityChecker(
            createData?.qualityThresholds ?: QualityThresholds()
        )

        // 6. 权限检查 → 授权后打开相机
        ensureCameraPermissionThenStart(context, lifecycle)

        return previewContainer
    }

    /**
     * 请求相机权限：result == 1 表示已授权，
     * 授权后绑定 Lifecycle 并打开相机，否则回传错误
     */
    private fun ensureCameraPermissionThenStart(context: Context, lifecycle: Lifecycle?) {
        // Result handling is posted to the main thread. A denial marks the camera unusable so
        // tasks fail at once. A grant registers the lifecycle observer and opens the camera;
        // repeating the request adds nothing, because both steps return early when already done.
        permissionManager.requestPermission(
            context,
            1
        ) { result ->
            if (released.get()) return@requestPermission
            val granted = result == 1
            // → onPermissionResult
            mainHandler.post {
                if (released.get()) return@post
                dispatchEvent("onPermissionResult", PermissionResult(granted))
                if (!granted) {
                    cameraUsable.set(false)
                    dispatchEvent("onError", OcrErrorResult(
                        errorCode = 1005,
                        message = "相机权限被拒绝",
                        phase = "permission",
                    ))
                    return@post
                }
                registerLifecycle(lifecycle)
                openCamera2()
            }
        }
    }

    /**
     * 加载视图（真同步）
     *
     * 所有指令在同一线程立即返回 NativeViewUpdateResult。
     * startTask 内部使用 CoroutineScope 异步执行，但 loadView 本身同步完成。
     * stopTask 取消后续异步操作。
     */
    override fun loadView(viewId: String?, callback: NativeViewFactory.NativeViewCallback?) {
        // viewId carries the command JSON with a "method" and optional "params"; params defaults
        // to "{}", and optString turns a nested object into its JSON text. A null viewId returns
        // without calling the callback.
        if (released.get()) {
            callback?.onResult(NativeViewUpdateResult(false, null, "already released"))
            return
        }

        val raw = viewId ?: return

        try {
            val obj = JSONObject(raw)
            val command = obj.getString("method")
            val params = obj.optString("params", "{}")

            when (command) {
                "startTask" -> {
                    startTask(params)
                    // Success only means the task was accepted; its outcome arrives later as
                    // onTaskResult.
                    callback?.onResult(NativeViewUpdateResult(true))
                }
                "stopTask" -> {
                    cancelTask()
                    callback?.onResult(NativeViewUpdateResult(true))
                }
                "setRoi" -> {
                    // ROI 可热更新 — 直接更新 createData 中的 roi 字段
                    createData = createData?.copy(roi = gson.fromJson(params, OcrRoi::class.java))
                    // Reached only after the ROI parsed; a parse error lands in the catch below,
                    // and before createView the copy on a null createData leaves it null.
                    callback?.onResult(NativeViewUpdateResult(true))
                }
                "focus" -> {
                    focusCamera()
                    callback?.onResult(NativeViewUpdateResult(true))
                }
                "toggleTorch" -> {
                    toggleTorch()
                    callback?.onResult(NativeViewUpdateResult(true))
                }
                "requestCameraPermission" -> {
                    // Reuses the context saved by createView; before createView has run there is
                    // none, and a denied permission event is sent instead.
                    val ctx = hostContext
                    if (ctx != null) {
                        ensureCameraPermissionThenStart(ctx, hostLifecycle)
                    } else {
                        dispatchEvent("onPermissionResult", PermissionResult(false))
                    }
                    callback?.onResult(NativeViewUpdateResult(true))
                }
                else -> {
                    // Unknown methods fail with their name in the message; no event is dispatched.
                    callback?.onResult(NativeViewUpdateResult(false, null, "unknown: $command"))
                }
            }
        } catch (e: Exception) {
            // Any exception from parsing or from a command handler becomes a failed result
            // carrying the exception message.
            callback?.onResult(NativeViewUpdateResult(false, null, e.message))
        }
    }

    /** 停止并释放所有相机/协程资源 */
    override fun release() {
        // getAndSet makes release run once; callbacks that check released return from then on.
        if (released.getAndSet(true)) return

        cancelTask()
        // A cancelled scope cannot launch work again, so this client cannot be reused after
        // release.
        scope.cancel()

        // 注销 Lifecycle 观察者
        lifecycleObserver?.let { observedLifecycle?.removeObserver(it) }
        lifecycleObserver = null
        observedLifecycle = null

        // 先在相机线程关闭会话/设备，再释放线程
        val handler = cameraHandler
        // Camera objects are closed on the camera thread after any camera work already queued
        // there; if the thread is gone, the runnable runs inline.
        val closeRunnable = Runnable {
            runCatching { captureSession?.close() }
            captureSession = null
            runCatching { cameraDevice?.close() }
            cameraDevice = null
            runCatching { imageReader?.close() }
            imageReader = null
            sessionReady.set(false)
        }
        if (handler != null) handler.post(closeRunnable) else closeRunnable.run()

        // Called right after posting; it waits up to 500 ms for the queued close to finish.
        stopCameraThread()

        qualityChecker = null
        // With the cached frame gone, a later captureFrameBitmap returns null.
        synchronized(frameLock) { frameData = null }
        previewSurface = null
        surfaceView = null
        previewContainer = null
        hostContext = null
        hostLifecycle = null

        Log.d(TAG, "released")
    }

    /** 容器类型 ID */
    override fun viewType(): String = "OhoHybridOcr"

    /**
     * 绑定视图
     *
     * - SurfaceHolder.Callback 由 createView 注册，处理 surfaceCreated/surfaceDestroyed
     * - bindView 只做两件事：setRepeatingRequest + 已有首帧时再次 dispatchEvent("onViewReady")
     */
    override fun bindView(nativeView: View?, viewId: String?) {
        // Ignored until createView has built the container, and after release.
        if (nativeView == null || previewContainer == null || released.get()) return

        // 启动预览循环（surface 由 SurfaceHolder.Callback 就绪）
        startRepeating()

        // 已收到首帧时重新通知 H5
        if (viewReadyNotified.get()) {
            // Sent again because the first onViewReady may have been dispatched before this
            // binding.
            dispatchEvent("onViewReady", "")
        }
    }

    /** 注册 Lifecycle 观察者 */
    private fun registerLifecycle(lifecycle: Lifecycle?) {
        // Registers at most one observer per client, and only when createView received a
        // lifecycle. ON_PAUSE only stops the repeating request; device and session stay open.
        if (lifecycle == null || lifecycleObserver != null) return
        val observer = LifecycleEventObserver { _, event ->
            if (released.get()) return@LifecycleEventObserver
            when (event) {
                // A camera lost while paused is opened again; openCamera2 does nothing if one is open.
                Lifecycle.Event.ON_RESUME -> {
                    if (cameraId != null) openCamera2()
                    // For an existing session this restarts the loop; for a freshly reopened
                    // device it does nothing and onConfigured starts the loop instead.
                    startRepeating()
                }
                Lifecycle.Event.ON_PAUSE -> stopRepeating()
                else -> {}
            }
        }
        lifecycleObserver = observer
        // observedLifecycle is remembered so release removes the observer from this same
        // lifecycle.
        lifecycle.addObserver(observer)
        observedLifecycle = lifecycle
    }
}
