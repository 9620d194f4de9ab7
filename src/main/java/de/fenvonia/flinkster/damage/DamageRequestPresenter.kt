package de.fenvonia.flinkster.damage

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter

import de.fenvonia.flinkster.FlinksterApplication
import de.fenvonia.flinkster.FlinksterMVPView
import de.fenvonia.flinkster.analytics.AnalyticManager
import de.fenvonia.flinkster.api.ResponseReceiver
import de.fenvonia.flinkster.api.hal3.HAL3Client
import de.fenvonia.flinkster.api.hal3.model.HAL3Error
import de.fenvonia.flinkster.auth.AccountManager

import javax.inject.Inject

/**
 * Base of the damage screens' presenters: the app's HAL3 client, account and analytics, and the one
 * request a presenter has running at a time. A new request replaces the running one; the answer
 * reaches only a view that is still attached, and detaching the view for good drops it.
 */
abstract class DamageRequestPresenter<M, V : FlinksterMVPView<M>> : MvpBasePresenter<V>() {

    @Inject
    @JvmField
    var hal3Client: HAL3Client? = null

    @Inject
    @JvmField
    var accountManager: AccountManager? = null

    @Inject
    @JvmField
    var analyticManager: AnalyticManager? = null

    private var requestReceiver: ResponseReceiver? = null
    private var context: Context? = null

    init {
        FlinksterApplication.inject(this)
    }

    /**
     * The view shows loading, then the data read from the successful answer, or its error.
     */
    protected fun load(view: V, context: Context, data: (Intent) -> M, send: (ResponseReceiver) -> Unit) {
        view.showLoading()
        request(context, { currentView, intent ->
            currentView.showContent()
            if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                currentView.setData(data(intent))
            } else {
                currentView.showError(intent.getSerializableExtra("RESULT_ERROR") as HAL3Error?)
            }
        }, send)
    }

    /**
     * Sends the request through send with a new receiver; onAnswer gets the attached view and the
     * answer.
     */
    protected fun request(context: Context, onAnswer: (V, Intent) -> Unit, send: (ResponseReceiver) -> Unit) {
        this.context = context.applicationContext
        cancelRequest()
        val receiver = object : ResponseReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
                requestReceiver = null
                val currentView = view ?: return
                onAnswer(currentView, intent)
            }
        }
        requestReceiver = receiver
        send(receiver)
    }

    override fun detachView(retainInstance: Boolean) {
        super.detachView(retainInstance)
        if (!retainInstance) {
            cancelRequest()
        }
    }

    private fun cancelRequest() {
        val receiver = requestReceiver ?: return
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver) }
        requestReceiver = null
    }
}
