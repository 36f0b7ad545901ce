/*
 * Records which activity is current through the application's activity lifecycle callbacks, and
 * holds fields for app-open ad state. The constructor registers both those callbacks and a
 * process-level observer that is given this manager.
 */
package com.midador.carltune;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.callback.AppOpenLifecycleObserver;

/** Keeps track of the current activity and the app open ad state. */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

  public i3.a_2 appOpenAd = null;
  public final CarlTuneApp application;
  /**
   * Set on start and resume and cleared when any activity is destroyed, so it can be null between
   * screens.
   */
  public Activity currentActivity;

  public interface AdCallback {
    void onComplete();
  }

  public boolean isLoadingAd = false;
  public boolean isShowingAd = false;
  public long loadTime = 0L;
  public long lastShowTime = 0L;

  public AppOpenManager(CarlTuneApp application) {
    this.application = application;
    // Registration happens in the constructor, so tracking begins with the first activity event
    // after the manager is built.
    this.application.registerActivityLifecycleCallbacks(this);
    ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppOpenLifecycleObserver(this));
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  @Override
  public void onActivityStarted(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityResumed(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityStopped(Activity activity){

  }

  @Override
  public void onActivityPaused(Activity activity){

  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState){

  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    currentActivity = null;
  }

  public boolean isInitialized;

}
