package de.fenvonia.flinkster;

import com.hannesdorfmann.mosby.mvp.MvpView;

import de.fenvonia.flinkster.api.hal3.model.HAL3Error;

/**
 * What every MVP screen of the app shows: loading, content, an error and its data.
 *
 * @param <M> the data the screen shows
 */
public interface FlinksterMVPView<M> extends MvpView {

    void showLoading();

    void showContent();

    void showError(HAL3Error error);

    void setData(M data);
}
