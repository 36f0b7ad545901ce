package com.midador.carltune;

import android.app.Application;

/** Extension of Application class. */
public class CarlTuneApp extends Application {

	/**
	 * Null until assigned; nothing in this class creates it.
	 */
	public AppOpenManager appOpenManager;

}
