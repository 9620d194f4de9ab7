/*
 * Base screen that injects its logger, owns a progress dialog helper, sends the Up button to
 * goHome and routes request errors to an IErrorHandler. The progress helper exists only after
 * onCreate, so the showProgressDialog and hideProgressDialog overloads must not be called earlier.
 * onDestroy hides any dialog still shown. The handleError overloads all lead to
 * handleError(HAL3Error, String), which uses the default request error text when none is given.
 */
package de.fenvonia.flinkster;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.error.ActivityErrorHandler;
import de.fenvonia.flinkster.error.IErrorHandler;
import de.fenvonia.flinkster.utils.ProgressDialogDelegate;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;

public class BaseActivity extends AppCompatActivity {

    @Inject
    @Named("activity")
    Logger logActivity;

    private ProgressDialogDelegate progressDialogDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Dagger injection -->
        FlinksterApplication.inject(this);
        // Injection has to run before this line, since logActivity is null until
        // FlinksterApplication.inject fills it.
        logActivity.debug("onCreate " + this);
        // <-- Dagger injection
        
        progressDialogDelegate = new ProgressDialogDelegate(this);
    }

    /**
     * By default this just closes the screen. It is protected so subclasses can replace it.
     */
    protected void goHome() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            goHome();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the title of the header bar
     */
    @Override
    public void setTitle(CharSequence title) {
        // Only the action bar title changes, and super.setTitle is not called.
        getSupportActionBar().setTitle(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so a dialog still open is dismissed along with the activity.
        hideProgressDialog();
    }

    public void showProgressDialog(int titleResId) {
        showProgressDialog(titleResId, false);
    }

    /**
     * Uses the default "please wait" message.
     */
    public void showProgressDialog(int titleResId, boolean cancelable) {
        progressDialogDelegate.showProgressDialog(titleResId, cancelable, null);
    }

    /**
     * Uses the default "please wait" message.
     */
    public void showProgressDialog(int titleResId, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        progressDialogDelegate.showProgressDialog(titleResId, de.fenvonia.flinkster.bw.R.string.label_please_wait, cancelable, cancelListener);
    }

    public void showProgressDialog(int titleResId, int messageResId, boolean cancelable) {
        progressDialogDelegate.showProgressDialog(titleResId, messageResId, cancelable, null);
    }

    public void hideProgressDialog() {
        progressDialogDelegate.hideProgressDialog();
    }

    /**
     * A new handler is created on each call, so no state carries over between errors. Subclasses
     * may override this to supply another handler.
     */
    protected IErrorHandler errorHandler() {
        return new ActivityErrorHandler(this);
    }
    
    public void handleError(Intent intent) {
        handleError(intent, getString(de.fenvonia.flinkster.bw.R.string.error_request));
    }

    public void handleError(HAL3Error error) {
        handleError(error, getString(de.fenvonia.flinkster.bw.R.string.error_request));
    }
    
    protected void handleError(Intent intent, String message) {
        // Expects the error under RESULT_ERROR to be a HAL3Error. Any other Serializable type
        // there fails the cast.
        handleError((HAL3Error)intent.getSerializableExtra("RESULT_ERROR"), message);
    }

    public void handleError(HAL3Error error, String message) {
        errorHandler().handle(error, message);
    }

    public void handleErrorAsDialog(String title, String msg) {
        errorHandler().handleAsDialog(getSupportFragmentManager(), title, msg);
    }


}
