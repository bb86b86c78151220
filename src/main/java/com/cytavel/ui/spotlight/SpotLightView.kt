/*
 * Highlights one on-screen view by cutting a circular spotlight into a mask, placing a pulsing
 * spot image over it, and stacking an arrow and an explanatory image or Lottie panel above or
 * below it. setup must run first: it stores the config, size ratios and a fallback panel height,
 * and without a config showForView reports Invalid. showForView measures the target, rejects it if
 * hidden, unchanged, outside bounds or too tall, then positions the children, wires click codes
 * and attaches itself to the container. dismiss hides the overlay and stops the pulse but keeps
 * the last highlighted rectangle.
 */
package com.cytavel.ui.spotlight

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.constant.Config
import com.cytavel.ui.R
import kotlin.math.sqrt

class SpotLightView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), SpotLightController {

    companion object{
        const val TAG = "SpotLight"
        // 仅表示初始距离边界之间的距离 ，不具体表示间距
        const val TOP_GAP_DP = 47F
        const val ARROW_GAP_DP = 20F
    }

    // The first array holds the target's screen x and y, the second its width and height. Measured
    // sizes are never negative, so these -1 values cannot match the first real measurement.
    private var highlightRect = Pair(IntArray(2), IntArray(2)).apply {
        this.first[0] = -1
        this.first[1] = -1
        this.second[0] = -1
        this.second[1] = -1
    }
    private val maskView: SpotLightMaskView?
    private val spotImage: ImageView?
    private val spotDynamicImage: ImageView?
    private val arrowImage: ImageView?
    private val containerView: ViewGroup?
    private var extraExplainImage: SafeRatioImageView? = null
    private var extraExplainLottie: SafeRatioLottieView? = null
    private var dismissImage: ImageView? = null
    private var loadingLottie: SafeRatioLottieView? = null

    private var config: SpotLightViewConfig? = null
    private var contentClickListener: SpotLightController.OnContentClickListener? = null

    private var pulseAnimator: ValueAnimator? = null
    // Fallback panel height derived in setup, used while containerView has not been measured yet.
    private var defaultContainerHeight = 0

    init {
        inflate(context, R.layout.hmui_spot_light, this)
        maskView = findViewById(R.id.view_mask_spot_light)
        spotImage = findViewById(R.id.iv_spot_light)
        spotDynamicImage = findViewById(R.id.iv_spot_light_dynamic)
        arrowImage = findViewById(R.id.iv_spot_light_arrow)
        containerView = findViewById(R.id.viewContainer)
        extraExplainImage = findViewById(R.id.iv_extra_explain)
        extraExplainLottie = findViewById(R.id.lottie_view_extra_explain)
        dismissImage = findViewById(R.id.iv_dismiss)
        loadingLottie = findViewById(R.id.imgLoading)
        // The loading animation starts at construction and stays visible until the explanatory
        // media finishes loading or fails.
        loadLoadingAnimation(context)
    }

    override fun showAtPosition(
        recyclerView: RecyclerView?,
        position: Int,
        containerView: ViewGroup?,
        successCallback: () -> Unit,
        failedCallback: (SpotLightError) -> Unit
    ) {
        // findViewByPosition gives null for an item that is not laid out, which showForView then
        // reports as Invalid.
        val targetView = recyclerView?.layoutManager?.findViewByPosition(position)
        showForView(targetView, containerView, successCallback, failedCallback)
    }
    /**
     * 外部控制显示逻辑
     */
    override fun showForView(
        targetView: View?,
        containerView: ViewGroup?,
        successCallback: () -> Unit,
        failedCallback: (SpotLightError) -> Unit
    ) {
        // All three of config, target and container must be non-null, so setup has to be called
        // before any show.
        if (config != null && targetView != null && containerView != null) {
            // 检查目标view
            if (!targetView.isShown) {
                failedCallback(SpotLightError.TargetViewIsNotShown)
                return
            }
            val screenHeight = getScreenHeight(context)
            val screenWidth = getScreenWidth(context)
            // 采用相对屏幕位置，绝对位置。
            val currentRect = computeTargetRect(targetView)
            // If the rectangle equals the one already shown, the call returns without invoking
            // either callback.
            if (
                highlightRect.first[0] == currentRect.first[0] &&
                highlightRect.first[1] == currentRect.first[1] &&
                highlightRect.second[0] == currentRect.second[0] &&
                highlightRect.second[1] == currentRect.second[1]
            ) {
                return
            }
            highlightRect = currentRect
            // Center is the top-left corner plus half the size, e.g. x 100 and width 200 give
            // centerX 200.
            val targetCenterX = currentRect.first[0] + currentRect.second[0] / 2
            val targetCenterY = currentRect.first[1] + currentRect.second[1] / 2

            // In non-strict mode only the target's center has to fall inside the screen.
            if (!strictVisibleRect) {
                Log.d("homedialog", "非 严格模式 centerY:$targetCenterY screenHeight $screenHeight")
                if (
                    targetCenterX < 0 ||
                    targetCenterX > screenWidth ||
                    targetCenterY < 0 ||
                    targetCenterY > screenHeight
                ) {
                    failedCallback(SpotLightError.LocationOutOfBoundary)
                    return
                }
            }
            // The radius is really the target's diagonal, e.g. 300 by 400 gives 500. Multiplied by
            // config.scale (default 1), it becomes the circle's diameter, and half of it is the
            // radius, so at scale 1 the circle passes through the target's corners.
            val radius = sqrt((currentRect.second[0] * currentRect.second[0] + currentRect.second[1] * currentRect.second[1]).toDouble())
                .toFloat()
            val scaledDiameter = radius * (config?.scale ?: 1f)
            val scaledRadius = scaledDiameter / 2

            if (strictVisibleRect) {
                Log.d("homedialog", "严格模式 centerY:$targetCenterY radius $scaledRadius footerRectOffset $footerRectOffset")
                // 中心不在屏幕内
                if (targetCenterY < headerRectOffset + scaledRadius) {
                    failedCallback(SpotLightError.LocationOutOfBoundary)
                    return
                }
                if (targetCenterY > screenHeight - scaledRadius - footerRectOffset) {
                    failedCallback(SpotLightError.LocationOutOfBoundary)
                    return
                }
            }

            val leftEdge = (targetCenterX - scaledRadius)
            val topEdge = (targetCenterY - scaledRadius)
            val imageSize = scaledDiameter.toInt()
            val defaultArrowOffset = dpToPx(context, TOP_GAP_DP)
            val arrowOffset = dpToPx(context, ARROW_GAP_DP)
            // The measured height is preferred; it is zero before the first layout pass, hence the
            // fallback from setup.
            val containerViewHeight =
                this@SpotLightView.containerView?.measuredHeight?.takeIf { it > 0 } ?: defaultContainerHeight
            // 1.容器布局
            val containerHeight = containerViewHeight

            val totalHeight = containerHeight + imageSize + defaultArrowOffset
            // Panel, spot and gap must fit in half the screen, e.g. panel 600, spot 500 and gap
            // 141 px give 1241, above 1000 on a 2000 px screen, so ContentNotEnough is reported.
            if (totalHeight > screenHeight / 2) {
                failedCallback(SpotLightError.ContentNotEnough)
                return
            }
            // 2.放置
            this.spotImage?.let { image ->
                image.x = leftEdge.toFloat()
                // Screen coordinates from computeTargetRect are written directly as each spot
                // image's x and y.
                image.y = topEdge.toFloat()
            }

            this.spotDynamicImage?.let { image ->
                image.x = leftEdge.toFloat()
                image.y = topEdge.toFloat()
            }

            // 3.设置大小
            this.spotImage?.let { image ->
                val params = image.layoutParams
                params?.width = imageSize
                params?.height = imageSize
                // Reassigning layoutParams is what makes the new width and height take effect.
                image.layoutParams = params
            }
            this.spotDynamicImage?.let { image ->
                val params = image.layoutParams
                params?.width = imageSize
                params?.height = imageSize
                image.layoutParams = params
            }
            // The mask receives the circle's top-left corner and its radius.
            maskView?.setSpotlight(leftEdge, topEdge, scaledRadius)

            // 在屏幕下方
            if (topEdge > screenHeight / 2) {
                // 将箭头，定位在商品上方
                this.arrowImage?.let { image ->
                    image.translationX = (leftEdge + scaledRadius - arrowOffset / 2).toFloat()
                    // The arrow's translationX puts its center on the circle's center, taking the
                    // arrow as ARROW_GAP_DP wide; here it sits one TOP_GAP_DP above the circle and
                    // is rotated to point down at it.
                    image.translationY = (topEdge - defaultArrowOffset).toFloat()
                    image.rotation = 180F
                }
                // 4.绑定指引内容
                this.containerView?.let { image ->
                    image.translationY = (topEdge - defaultArrowOffset - containerHeight).toFloat()
                }
                this@SpotLightView.dismissImage?.let { image ->
                    image.translationX = -getScreenWidth(context) * 0.05f
                }
            } else {
                // 将箭头，定位在商品下方
                this.arrowImage?.let { image ->
                    image.translationX = (leftEdge + scaledRadius - arrowOffset / 2).toFloat()
                    // Target in the upper half: the arrow starts right below the circle,
                    // unrotated.
                    image.translationY = (topEdge + imageSize).toFloat()
                    image.rotation = 0F
                }
                // 4.绑定指引内容
                this.containerView?.let { image ->
                    image.translationY = (topEdge + imageSize + defaultArrowOffset).toFloat()
                }
                this@SpotLightView.dismissImage?.let { image ->
                    image.translationX = -getScreenWidth(context) * 0.05f
                }
            }

            // 5.绑定额外的指引媒体
            when (config?.resourceStyle) {
                // Only the two listed styles bind media; any other style or a null config style
                // leaves both media views as they are.
                SpotLightViewConfig.ResourceStyle.ImageResource -> {
                    this.extraExplainImage?.visibility = VISIBLE
                    this.extraExplainImage?.scaleType = ImageView.ScaleType.FIT_XY
                    val animationRequest =
                        ImageOptions.Builder()
                            .withScale(Config.SCALE.FIT_CENTER)
                            .toUriRequest(config?.animationUrl)
                    // The image request goes through the shared ImageLoader using
                    // config.animationUrl.
                    ImageLoader.load(animationRequest, extraExplainImage!!)
                    // The Lottie view and loading spinner are hidden so only the static image
                    // shows.
                    this.extraExplainLottie?.visibility = GONE
                    this.loadingLottie?.visibility = GONE
                }
                SpotLightViewConfig.ResourceStyle.LottieResource -> {
                    this.extraExplainLottie?.scaleType = ImageView.ScaleType.FIT_XY
                    this.extraExplainLottie?.visibility = VISIBLE
                    this.extraExplainLottie?.cancelAnimation()
                    // The failure listener is set before the load starts; when it fires it reports
                    // LottieLoadFailed and hides the spinner.
                    this.extraExplainLottie?.setFailureListener {
                        failedCallback.invoke(SpotLightError.LottieLoadFailed)
                        loadingLottie?.visibility = GONE
                    }
                    this.extraExplainLottie?.apply {
                        val lottieTask = loadUrlCache(config?.animationUrl)
                        // On success the placeholder background is removed and the spinner hidden.
                        lottieTask?.addListener(
                            LottieListener<LottieComposition?> {
                                // 去除背景图
                                extraExplainLottie?.background = null
                                loadingLottie?.visibility = GONE
                            }
                        )
                        // This task-level failure hides the spinner without calling
                        // failedCallback.
                        lottieTask?.addFailureListener(
                            LottieListener<Throwable>() {
                                loadingLottie?.visibility = GONE
                            }
                        )
                    }
                    // INVISIBLE rather than GONE keeps the image's layout space.
                    this.extraExplainImage?.visibility = INVISIBLE
                }
                else -> {}
            }

            // Click codes: 2 for the overlay itself, 3 for the dismiss button, content code 0 for
            // either spot image and 1 for either explanatory view.
            setOnClickListener {
                // 点击事件
                contentClickListener?.onActionClick(this, 2)
            }

            this.dismissImage?.setOnClickListener {
                contentClickListener?.onActionClick(this, 3)
            }

            this.spotImage?.setOnClickListener {
                contentClickListener?.onContentClick(this, 0)
            }
            this.spotDynamicImage?.setOnClickListener {
                contentClickListener?.onContentClick(this, 0)
            }
            this.extraExplainImage?.setOnClickListener {
                contentClickListener?.onContentClick(this, 1)
            }
            this.extraExplainLottie?.setOnClickListener {
                contentClickListener?.onContentClick(this, 1)
            }

            // startPulseAnimation returns early if the pulse is already running, so repeated shows
            // do not stack animators.
            startPulseAnimation()
            visibility = VISIBLE

            val spotLightTag = R.id.layout_spot_light
            // The overlay attaches only when the container holds no view carrying this tag;
            // successCallback fires only on that attach, so a repositioning call while attached
            // reports nothing.
            val before = containerView.findViewWithTag<SpotLightView>(spotLightTag)
            if (before == null) {
                tag = spotLightTag
                containerView.addView(this)
                successCallback()
            }
        } else {
            failedCallback(SpotLightError.Invalid)
        }
    }

    override fun dismiss() {
        // The view stays in its container. highlightRect is not reset, so showing the same
        // rectangle again returns at the equality check.
        visibility = GONE
        try {
            if (this.pulseAnimator != null) {
                // cancel leaves the spot image at the scale and alpha of its last frame.
                this.pulseAnimator?.cancel()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onReset() {
    }

    // applyDimension multiplies by display density and toInt truncates, e.g. 47 dp at density 3
    // gives 141 px.
    fun dpToPx(context: Context, dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
    }

    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    fun onRelease() {
    }

    override fun setOnClickContentListener(clickContentListener: SpotLightController.OnContentClickListener) {
        this.contentClickListener = clickContentListener
    }

    override fun setup(config: SpotLightViewConfig?) {
        this.config = config
        // Ratio defaults to 1.675 and the screen-width fraction (padding) to 0.89 whenever the
        // config or its field is null.
        loadingLottie?.setWidthHeightRatio(config?.ratio ?: 1.675f)
        extraExplainLottie?.setWidthHeightRatio(config?.ratio ?: 1.675f)
        extraExplainImage?.setWidthHeightRatio(config?.ratio ?: 1.675f)
        loadingLottie?.setWidthRatioBaseScreen(config?.padding ?: 0.89f)
        extraExplainLottie?.setWidthRatioBaseScreen(config?.padding ?: 0.89f)
        extraExplainImage?.setWidthRatioBaseScreen(config?.padding ?: 0.89f)
        // 设置初始container的默认高度
        defaultContainerHeight = ((getScreenWidth(context) * (config?.padding ?: 0.89f)) / (config?.ratio ?: 1.675f)).toInt()
    }

    // A null target gives a zero rectangle. Otherwise screen x is capped at the window x, and the
    // size comes from measured width and height, so an unmeasured target yields zero size.
    private fun computeTargetRect(targetView: View?): Pair<IntArray, IntArray> {
        if (targetView == null) {
            return Pair(IntArray(2), IntArray(2))
        }
        val screenLocation = intArrayOf(0, 0)
        val windowLocation = intArrayOf(0, 0)
        targetView.getLocationOnScreen(screenLocation)
        targetView.getLocationInWindow(windowLocation)
        val windowX = windowLocation[0]
        if (screenLocation[0] > windowX) {
            screenLocation[0] = windowX
        }
        val size = intArrayOf(targetView.measuredWidth, targetView.measuredHeight)
        return Pair(screenLocation, size)
    }

    private fun startPulseAnimation() {
        if (this.pulseAnimator?.isRunning == true) {
            return
        }
        // Each second the dynamic spot grows from 1 to 1.2 scale and restarts; the decelerate
        // factor slows the end of each cycle.
        val animator = ValueAnimator.ofFloat(1f, 1.2f)
        this.pulseAnimator = animator
        animator.duration = 1000L
        animator.repeatCount = ValueAnimator.INFINITE
        animator.repeatMode = ValueAnimator.RESTART
        animator.interpolator =
            DecelerateInterpolator(0.8f) // slow at the end
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            this@SpotLightView.spotDynamicImage?.let { image ->
                image.scaleX = value
                image.scaleY = value
                // Alpha falls linearly with scale: 1 at 1.0, 0.5 at 1.1, 0 at 1.2, so the ring
                // fades as it expands.
                image.alpha = (1.2f - value) * 5
            }
        }
        animator.start()
    }

    /**
     * 是否严格检测控件的位置
     */
    var strictVisibleRect: Boolean = false
    /**
     * header的参考偏移
     */
    var headerRectOffset: Int = 0

    /**
     * footer的参考偏移
     */
    var footerRectOffset: Int = 0

    private fun loadLoadingAnimation(context: Context) {
        // The composition is read from the bundled asset; on success the spinner is shown and
        // played, on failure hidden.
        LottieCompositionFactory.fromAsset(context, "spotlight_loading.json").addListener {
            this.loadingLottie?.let { lottie ->
                lottie.visibility = VISIBLE
                lottie.setComposition(it)
                lottie.playAnimation()
            }
        }.addFailureListener {
            loadingLottie?.visibility = GONE
        }
    }
}
