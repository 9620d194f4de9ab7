/*
 * Dagger binding that creates OccupancyMatrix instances and fills their package-visible apiLog
 * field. attach must run before get or injectMembers, because it looks up the Logger binding that
 * injectMembers later dereferences. getDependencies reports that binding as a members-injection
 * dependency so the linker resolves it along with this one.
 */
package de.fenvonia.flinkster.api.hal3.model;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import org.slf4j.Logger;

/**
 * A {@code Binding<OccupancyMatrix>} implementation which injects the
 * members of OccupancyMatrix.
 */
public final class OccupancyMatrix$$InjectAdapter extends Binding<OccupancyMatrix> {
    private Binding<Logger> apiLog;
    
    public OccupancyMatrix$$InjectAdapter() {
        // The first key is the provides key and the second the members-injection key. false marks
        // the binding as not a singleton, so each get builds a new matrix.
        super("de.fenvonia.flinkster.api.hal3.model.OccupancyMatrix", "members/de.fenvonia.flinkster.api.hal3.model.OccupancyMatrix", false, OccupancyMatrix.class);
    }
    
    @Override public void attach(Linker linker) {
        // The key joins the @Named("api") qualifier with the Logger type, so only a Logger bound
        // under that qualifier satisfies it.
        apiLog = (Binding<Logger>) linker.requestBinding("@javax.inject.Named(value=api)/org.slf4j.Logger", OccupancyMatrix.class, getClass().getClassLoader());
    }
    
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(apiLog);
    }
    
    @Override public OccupancyMatrix get() {
        // Uses the no-argument constructor, which anchors the matrix at the current date from
        // DateUtils.now().
        OccupancyMatrix result = new OccupancyMatrix();
        injectMembers(result);
        return result;
    }
    
    @Override public void injectMembers(OccupancyMatrix object) {
        object.apiLog = apiLog.get();
    }
    
}
