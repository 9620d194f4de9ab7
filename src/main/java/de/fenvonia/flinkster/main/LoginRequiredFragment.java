package de.fenvonia.flinkster.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.fenvonia.flinkster.IntentStarter;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;

/**
 * A fragment whose content needs a logged-in customer. For the try-out account it lays a login
 * view over its content; the view's button opens the login screen with the fragment's request
 * code, whose result goes to the activity.
 */
public abstract class LoginRequiredFragment extends FlinksterBaseFragment {

    private View loginView;

    /**
     * @return the request code the login screen is started with
     */
    public abstract int getLoginRequestCode();

    /**
     * @return the view group the login view is laid over
     */
    public abstract ViewGroup getViewContainer();

    protected void showLoginView() {
        // The container may be a new one since the last call, so the view is built again.
        hideLoginView();
        ViewGroup container = getViewContainer();
        loginView = LayoutInflater.from(container.getContext()).inflate(R.layout.view_login_required, container, false);
        loginView.findViewById(de.fenvonia.flinkster.R.id.button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentStarter.startLoginActivityForResult(getActivity(), getLoginRequestCode());
            }
        });
        container.addView(loginView);
    }

    protected void hideLoginView() {
        if (loginView != null && loginView.getParent() != null) {
            ((ViewGroup) loginView.getParent()).removeView(loginView);
        }
        loginView = null;
    }
}
