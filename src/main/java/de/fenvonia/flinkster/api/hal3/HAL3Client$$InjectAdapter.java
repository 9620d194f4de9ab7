/*
 * Dagger binding that builds HAL3Client instances and fills their six injected fields. attach()
 * must run first: it asks the Linker for one binding per dependency, keyed by type name, and tells
 * the two Logger bindings apart by their @Named qualifier ("api" and "image"). getDependencies()
 * reports these bindings as members-injection dependencies. get() creates a client with its
 * no-argument constructor and hands it to injectMembers(), which copies each binding's current
 * value into the matching field.
 */
package de.fenvonia.flinkster.api.hal3;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.api.AppMode;
import de.fenvonia.flinkster.api.DatabaseManager;
import de.fenvonia.flinkster.api.hal3.model.TechnicalUser;

import java.util.Set;

import org.slf4j.Logger;

/**
 * A binding for {@link HAL3Client} to support Dagger injection.
 */
public final class HAL3Client$$InjectAdapter extends Binding<HAL3Client>{
  private Binding<TechnicalUser> technicalUser;
  private Binding<DatabaseManager> databaseManager;
  private Binding<Context> context;
  private Binding<Logger> apiLog;
  private Binding<Logger> imageLog;
  private Binding<AppMode> appMode;

  public HAL3Client$$InjectAdapter() {
    // The first key serves provision and the members/ key serves field injection; false marks the
    // binding as not a singleton, and HAL3Client.class is named as the requester.
    super("de.fenvonia.flinkster.api.hal3.HAL3Client", "members/de.fenvonia.flinkster.api.hal3.HAL3Client", false, HAL3Client.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    technicalUser = (Binding<TechnicalUser>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.model.TechnicalUser", HAL3Client.class, getClass().getClassLoader());
    databaseManager = (Binding<DatabaseManager>) linker.requestBinding("de.fenvonia.flinkster.api.DatabaseManager", HAL3Client.class, getClass().getClassLoader());
    context = (Binding<Context>) linker.requestBinding("android.content.Context", HAL3Client.class, getClass().getClassLoader());
    apiLog = (Binding<Logger>) linker.requestBinding("@javax.inject.Named(value=api)/org.slf4j.Logger", HAL3Client.class, getClass().getClassLoader());
    imageLog = (Binding<Logger>) linker.requestBinding("@javax.inject.Named(value=image)/org.slf4j.Logger", HAL3Client.class, getClass().getClassLoader());
    appMode = (Binding<AppMode>) linker.requestBinding("de.fenvonia.flinkster.api.AppMode", HAL3Client.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(technicalUser);
    injectMembersBindings.add(databaseManager);
    injectMembersBindings.add(context);
    injectMembersBindings.add(apiLog);
    injectMembersBindings.add(imageLog);
    injectMembersBindings.add(appMode);
  }

  @Override
  public HAL3Client get() {
    HAL3Client result = new HAL3Client();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(HAL3Client object) {
    // Each binding field stays null until attach() has run, so calling this earlier throws
    // NullPointerException.
    object.technicalUser = technicalUser.get();
    object.databaseManager = databaseManager.get();
    object.context = context.get();
    object.apiLog = apiLog.get();
    object.imageLog = imageLog.get();
    object.appMode = appMode.get();
  }
}
