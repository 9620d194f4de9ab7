/*
 * Tells the dagger linker how to build and fill a FeedbackOpinionActivity. attach requests
 * bindings for its three injected fields and for BaseActivity's members, getDependencies reports
 * them, and injectMembers copies the bound values into the fields before handing the object to the
 * supertype binding. attach has to run before get or injectMembers, since the binding fields stay
 * null until then.
 */
package de.fenvonia.flinkster.feedback;

import android.content.SharedPreferences;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.hal3.HAL3Client;

import java.util.Set;

public final class FeedbackOpinionActivity$$InjectAdapter extends Binding<FeedbackOpinionActivity> {
    private Binding<HAL3Client> hal3Client;
    private Binding<SharedPreferences> preferences;
    private Binding<AnalyticManager> analyticManager;
    private Binding<BaseActivity> supertype;

    public FeedbackOpinionActivity$$InjectAdapter() {
        // The two strings are the provide key and the members-injection key that the linker
        // matches by name.
        super("de.fenvonia.flinkster.feedback.FeedbackOpinionActivity", "members/de.fenvonia.flinkster.feedback.FeedbackOpinionActivity", false, FeedbackOpinionActivity.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", FeedbackOpinionActivity.class, getClass().getClassLoader());
        preferences = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", FeedbackOpinionActivity.class, getClass().getClassLoader());
        analyticManager = (Binding<AnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.AnalyticManager", FeedbackOpinionActivity.class, getClass().getClassLoader());
        // The "members/" key asks only for injecting BaseActivity's fields into this object, not
        // for a way to construct a BaseActivity.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/de.fenvonia.flinkster.BaseActivity", FeedbackOpinionActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Every binding goes into the members set and none into getBindings, because get builds
        // the activity with a plain constructor and needs nothing beyond field injection.
        injectMembersBindings.add(hal3Client);
        injectMembersBindings.add(preferences);
        injectMembersBindings.add(analyticManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public FeedbackOpinionActivity get() {
        FeedbackOpinionActivity result = new FeedbackOpinionActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(FeedbackOpinionActivity object) {
        object.hal3Client = hal3Client.get();
        object.preferences = preferences.get();
        object.analyticManager = analyticManager.get();
        // Runs after this class's own fields are set, so the inherited BaseActivity fields are
        // filled as well.
        supertype.injectMembers(object);
    }

}
