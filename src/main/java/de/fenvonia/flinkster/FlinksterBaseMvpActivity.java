package de.fenvonia.flinkster;

import android.os.Bundle;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;

import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.error.ActivityErrorHandler;
import de.fenvonia.flinkster.error.IErrorHandler;
import de.fenvonia.flinkster.utils.ProgressDialogDelegate;

/**
 * Base-Class of all MVP-Activities in the Flinkster-App. Provides some methods every MVP-Activity
 * should possess (see FlinksterMVPView)
 */
public abstract class FlinksterBaseMvpActivity<M, V extends FlinksterMVPView<M>, P extends MvpPresenter<V>> extends
        FlinksterActionBarActivity<V, P> {

    private ProgressDialogDelegate progressDialogDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created only after super.onCreate, so getProgressDialogDelegate returns null before
        // onCreate has run.
        progressDialogDelegate = new ProgressDialogDelegate(this);
    }

    /**
     * Always uses the default handler with the generic request-error text.
     */
    protected void showError(HAL3Error error) {
        handleError(error);
    }

    /**
     * create default error-handler
     *
     * @return error-handler bound to this activity
     */
    private IErrorHandler errorHandler() {
        // A new handler is built on each call, so nothing carries over between errors.
        return new ActivityErrorHandler(this);
    }

    /**
     * handle error with default error-handler and default-message
     *
     * @param error the error to handle
     */
    private void handleError(HAL3Error error) {
        final String fallbackMessage = getString(de.fenvonia.flinkster.bw.R.string.error_request);
        handleError(error, fallbackMessage);
    }

    /**
     * handle error with default error-handler and given default-message
     *
     * @param error the error to handle
     * @param fallbackMessage message used when the error carries none
     */
    private void handleError(HAL3Error error, String fallbackMessage) {
        errorHandler().handle(error, fallbackMessage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any dialog still showing, so it does not outlive the destroyed activity.
        progressDialogDelegate.hideProgressDialog();
    }

    public ProgressDialogDelegate getProgressDialogDelegate() {
        return progressDialogDelegate;
    }
}
