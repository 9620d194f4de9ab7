/*
 * Supplies and injects AccountFragment instances for Dagger. attach looks up one binding per
 * injected field, plus a members binding for LoginRequiredFragment, and getDependencies reports
 * them to the graph. injectMembers copies each binding's value into the fragment's fields, then
 * hands the object to the supertype binding. attach must run before get or injectMembers, since
 * the binding fields stay null until then.
 */
package de.fenvonia.flinkster.main;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Set;

/**
 * Dagger binding that injects the fields of {@link AccountFragment} and its supertype.
 */
public final class AccountFragment$$InjectAdapter extends Binding<AccountFragment> {
    private Binding<AnalyticManager> analyticManager;
    private Binding<HAL3Client> hal3Client;
    private Binding<FormattingHelper> formattingHelper;
    private Binding<AccountManager> accountManager;
    /**
     * Members-only binding of the superclass, used to fill the fields that LoginRequiredFragment
     * declares.
     */
    private Binding<LoginRequiredFragment> supertype;

    public AccountFragment$$InjectAdapter() {
        // Registers both the provide key and the members key for AccountFragment; the false flag
        // marks the binding as not a singleton, so each get builds a new fragment.
        super("de.fenvonia.flinkster.main.AccountFragment", "members/de.fenvonia.flinkster.main.AccountFragment", false, AccountFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        analyticManager = (Binding<AnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.AnalyticManager", AccountFragment.class, getClass().getClassLoader());
        hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", AccountFragment.class, getClass().getClassLoader());
        formattingHelper = (Binding<FormattingHelper>) linker.requestBinding("de.fenvonia.flinkster.utils.FormattingHelper", AccountFragment.class, getClass().getClassLoader());
        accountManager = (Binding<AccountManager>) linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager", AccountFragment.class, getClass().getClassLoader());
        // Asks for the supertype's members key rather than a provide key, so this binding only
        // injects fields and never constructs a LoginRequiredFragment.
        supertype = (Binding<LoginRequiredFragment>) linker.requestBinding("members/de.fenvonia.flinkster.main.LoginRequiredFragment", AccountFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(analyticManager);
        injectMembersBindings.add(hal3Client);
        injectMembersBindings.add(formattingHelper);
        injectMembersBindings.add(accountManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public AccountFragment get() {
        AccountFragment result = new AccountFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AccountFragment object) {
        object.analyticManager = analyticManager.get();
        object.hal3Client = hal3Client.get();
        object.formattingHelper = formattingHelper.get();
        object.accountManager = accountManager.get();
        supertype.injectMembers(object);
    }
}
