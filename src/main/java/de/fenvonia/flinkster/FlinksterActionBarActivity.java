package de.fenvonia.flinkster;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.StringRes;

import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * Base of the MVP screens: the action bar shows the screen's title and an Up button that closes
 * the screen. These screens are not injected; their presenters are.
 */
public abstract class FlinksterActionBarActivity<V extends MvpView, P extends MvpPresenter<V>> extends MvpActivity<V, P> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getTitleId());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * @return the string resource of the screen's title
     */
    @StringRes
    protected abstract int getTitleId();
}
