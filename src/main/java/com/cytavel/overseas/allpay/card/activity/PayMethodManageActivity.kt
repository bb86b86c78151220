/*
 * Shows a payment-method management screen whose content is a dynamic layout loaded from a URL
 * that the view model supplies. onCreate reads fromPage from the launch URI and wires the back and
 * retry buttons. It then registers observers before the first loadCardInfo call. State emissions
 * switch between a loading dialog, an error view and the layout view. Each card-info emission
 * loads the layout with page params, and calls back from that layout either open
 * BindCardEditActivity or broadcast an unbind event to this app's package.
 */
package com.cytavel.overseas.allpay.card.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.overseas.allpay.card.R
import com.cytavel.overseas.allpay.card.vm.PayMethodManageVM
import com.cytavel.overseas.allpay.common.model.OAPConstants
import com.cytavel.overseas.allpay.common.net.ApiState.State
import com.cytavel.overseas.allpay.common.utils.ErrorCodes
import app.util2.JsonUtils
import com.cytavel.overseas.allpay.common.utils.filterStringKeys
import com.cytavel.overseas.allpay.common.utils.localizedString
import com.cytavel.overseas.allpay.common.view.PayLoading
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView
import com.sankuai.waimai.router.annotation.RouterUri
import app.core.MapState

@RouterUri(path = ["/pay_method_manage"])
class PayMethodManageActivity : AppCompatActivity() {

    companion object

    /**
     * Any state other than the three named ones counts as an error, and a state with no code
     * passes -1 to showErrorState.
     */
    private fun handleState(state: State) {
        when (state) {
            State.SHOW_LOADING -> loadingDialog.showDefaultLoading()

            State.HIDE_LOADING -> loadingDialog.dismissLoading()

            State.SUCCESS -> showContentState()

            else -> showErrorState(state.code ?: -1)
        }
    }

    private fun loadMagicBox(cardInfo: Map<String, Any>) {
        val magicInfo = MagicInfo.Builder()
            .bindScene("overseasAllPay")
            .bindSubScene("payMethodManage")
            .bindOnCubeCallNativeListener(object : IOnCubeCallNativeListener {
                // Calls from the layout arrive as a "method" name plus a nested "params" map,
                // which is reduced to string keys. Method names other than the two handled here
                // are ignored.
                override fun onCubeCallNative(params: Map<String, Any>) {
                    val methodName = params["method"] as? String
                    val paramsMap = (params["params"] as? Map<*, *>).filterStringKeys()
                    when (methodName) {
                        "openBindCardEditPage" -> openBindCardEditPage(paramsMap)

                        "onUnbindCardSuccess" -> sendUnbindCardBroadcast(paramsMap["cardGuid"] as? String)
                    }
                }
            })
            .build()

        val dslUrl = cardInfo["dslUrl"] as? String
        // With no URL there is nothing to render, so the error view is shown with code -1. That
        // gets the refresh button unless isUserCancelCode accepts -1.
        if (dslUrl.isNullOrEmpty()) {
            showErrorState(-1)
            return
        }

        // Base values go in first so that putAll lets cardInfo override them on any shared key.
        // For example, a "fromPage" in cardInfo replaces the URI value, and dslUrl itself is also
        // passed along.
        val params = mutableMapOf<String, Any>()
        params["fromPage"] = fromPage ?: ""
        params["currentSdkVersion"] = OAPConstants.sdkVersion
        params["tenantId"] = MapState.overlayCover?.tenantId ?: ""
        params.putAll(cardInfo)

        val tinyLayoutView = findViewById<MagicBoxLayout>(R.id.magic_view)
        tinyLayoutView.loadByUrl(dslUrl, params, magicInfo) {}
    }

    private fun openBindCardEditPage(params: Map<String, Any?>) {
        // Without bindingRouteData no page opens. The value is sent to the edit page as JSON under
        // the extra name "bindRouteRule".
        val bindingRouteData = params["bindingRouteData"] ?: return
        val fromPage = params["fromPage"] as? String ?: ""

        val intent = Intent(this, BindCardEditActivity::class.java).apply {
            putExtra("bindRouteRule", JsonUtils.toJson(bindingRouteData))
            putExtra("fromPage", fromPage)
        }
        startActivity(intent)
    }

    // Notifies receivers inside this app that a card was unbound
    private fun sendUnbindCardBroadcast(cardGuid: String?) {
        // A null or empty guid sends nothing.
        if (!cardGuid.isNullOrEmpty()) {
            val intent = Intent()

            // Receivers must match this exact action string and read the guid from the "cardGuid"
            // extra.
            intent.action = "opa_unbind_card_action"
            intent.putExtra("cardGuid", cardGuid)
            intent.setPackage(packageName)

            sendBroadcast(intent)
        }
    }

    /**
     * The dialog is created on the first loading state, not at construction.
     */
    private val loadingDialog: PayLoading by lazy {
        PayLoading(this)
    }

    /**
     * Null when the activity is started without a data URI or without the query parameter. It
     * reaches the layout as "".
     */
    private var fromPage: String? = null

    private var immersionBar: ImmersionBar? = null

    /**
     * The view model is scoped to this activity, so it lasts across configuration changes.
     */
    private val viewModel: PayMethodManageVM by lazy {
        ViewModelProviders.of(this).get(PayMethodManageVM::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.oap_activity_pay_type_manage)

        initImmersionBar()

        fromPage = intent.data?.getQueryParameter("fromPage")

        initData()
        initView()
        observeData()

        // Initial load. The state view's fill button repeats this call as a retry.
        viewModel.loadCardInfo(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the bar set up in initImmersionBar. It is null-safe in case setup never ran.
        immersionBar?.destroy()
    }

    private fun initView() {
        findViewById<HMUITopBarNew>(R.id.title_bar).run {
            setOnLeftClickListener {
                finish()
            }
        }

        findViewById<HMUIStateView>(R.id.state_view).run {
            setOnFillBtnClickListener {
                viewModel.loadCardInfo(this@PayMethodManageActivity)
            }
        }
    }

    private fun observeData() {
        viewModel.state.observe(this, Observer {
            handleState(it)
        })

        viewModel.cardInfo.observe(this, Observer {
            loadMagicBox(it)
        })
    }

    private fun initData() {

    }

    private fun initImmersionBar() {
        immersionBar = ImmersionBar.with(this)
            .transparentStatusBar()
            .titleBar(findViewById<HMUITopBarNew>(R.id.title_bar))
            .keyboardEnable(true)
            .navigationBarColor(R.color.oap_white)
        immersionBar?.init()
    }

    private fun showErrorState(errorCode: Int) {
        // The error view replaces the layout view, and showContentState swaps them back.
        findViewById<HMUIStateView>(R.id.state_view).visibility = View.VISIBLE
        findViewById<MagicBoxLayout>(R.id.magic_view).visibility = View.GONE

        // User-cancel codes show the token error text with an empty button label. All other codes
        // show the network error text with a refresh label.
        if (ErrorCodes.isUserCancelCode(errorCode)) {
            findViewById<HMUIStateView>(R.id.state_view).setDescText(this.localizedString(R.string.oap_common_token_error))
            findViewById<HMUIStateView>(R.id.state_view).setFillBtnText("")
        } else {
            findViewById<HMUIStateView>(R.id.state_view).setDescText(this.localizedString(R.string.oap_common_net_error_desc))
            findViewById<HMUIStateView>(R.id.state_view).setFillBtnText(this.localizedString(R.string.oap_common_refresh))
        }
    }

    private fun showContentState() {
        findViewById<MagicBoxLayout>(R.id.magic_view).visibility = View.VISIBLE
        findViewById<HMUIStateView>(R.id.state_view).visibility = View.GONE
    }
}
