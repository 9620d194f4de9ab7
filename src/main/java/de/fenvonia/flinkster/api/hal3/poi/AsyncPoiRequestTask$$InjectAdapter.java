/*
 * Dependency binding that creates AsyncPoiRequestTask instances and fills their injected fields.
 * attach resolves one binding for each of the three injected fields, plus one for the members of
 * ParallelTask. getDependencies reports all four as member-injection needs. get constructs a task
 * and hands it to injectMembers, which sets the three fields and then lets the ParallelTask
 * binding inject the inherited members. attach has to run before get or injectMembers, because the
 * binding fields are null until then.
 */
package de.fenvonia.flinkster.api.hal3.poi;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.hal3.ParallelTask;

import java.util.Set;

public final class AsyncPoiRequestTask$$InjectAdapter extends Binding<AsyncPoiRequestTask>
{
    private Binding<OkHttpClient> httpClient;
    private Binding<DataManager> dataManager;
    private Binding<Context> applicationContext;
    private Binding<ParallelTask> supertype;

    public AsyncPoiRequestTask$$InjectAdapter()
    {
        // Registers the class's key for provision and the members/ key for field injection, and
        // false marks the binding as not a singleton.
        super("de.fenvonia.flinkster.api.hal3.poi.AsyncPoiRequestTask", "members/de.fenvonia.flinkster.api.hal3.poi.AsyncPoiRequestTask", false, AsyncPoiRequestTask.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker)
    {
        httpClient = (Binding<OkHttpClient>)linker.requestBinding("com.squareup.okhttp.OkHttpClient", AsyncPoiRequestTask.class, getClass().getClassLoader());
        dataManager = (Binding<DataManager>)linker.requestBinding("de.fenvonia.flinkster.api.DataManager", AsyncPoiRequestTask.class, getClass().getClassLoader());
        applicationContext = (Binding<Context>)linker.requestBinding("android.content.Context", AsyncPoiRequestTask.class, getClass().getClassLoader());
        // The members/ key asks only for injection of ParallelTask's fields, not for a way to
        // construct one.
        supertype = (Binding<ParallelTask>)linker.requestBinding("members/de.fenvonia.flinkster.api.hal3.ParallelTask", AsyncPoiRequestTask.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        injectMembersBindings.add(httpClient);
        injectMembersBindings.add(dataManager);
        injectMembersBindings.add(applicationContext);
        injectMembersBindings.add(supertype);
    }

    @Override
    public AsyncPoiRequestTask get()
    {
        AsyncPoiRequestTask result = new AsyncPoiRequestTask();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AsyncPoiRequestTask object)
    {
        object.httpClient = httpClient.get();
        object.dataManager = dataManager.get();
        object.applicationContext = applicationContext.get();
        // Inherited fields are injected after this class's own three fields.
        supertype.injectMembers(object);
    }

}
