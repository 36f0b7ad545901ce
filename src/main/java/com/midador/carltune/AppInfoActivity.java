/*
 * Shows the app-info screen: version text, contact, share, rating, home page, privacy options and
 * an in-app purchase entry, all routed through one onClick handler. onCreate wires the rows and
 * connects the shared BillingManager with this activity as its BillingCallback. onBillingReady and
 * onPurchaseSuccess both pass the manager's restored flag to updateAdConsent, which stores it in
 * AppPrefs and refreshes the ad state. purchaseInProgress is set when a purchase starts and
 * checked in onResume, which shows a thank-you dialog once the user returns from the billing flow.
 */
package com.midador.carltune;

import androidx.appcompat.app.AppCompatActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.h0_2;
import androidx.lifecycle.p_2;

import app.callback.AdActionCallback;
import app.callback.ArrowIconUpdater;
import app.callback.BillingFlowLauncher;
import app.callback.ConsentResultListener;
import app.callback.DialogDismissListener;
import app.tuner.AppPrefs;

import h2.u_2;

import java.util.ArrayList;

import n3.i3_2;

import o4.f40;

import t4.e1_2;
import t4.j1_2;
import t4.k1_2;
import t4.n;
import t4.t_2;

public class AppInfoActivity extends AppCompatActivity implements BillingManager.BillingCallback, View.OnClickListener {

	/**
	 * Points at the static BillingManager.instance, so every AppInfoActivity shares one billing
	 * connection and its restored flag.
	 */
	public BillingManager billingHelper;
	/**
	 * True from the moment a purchase is started until the next onResume; meanwhile it blocks a
	 * second purchase tap and tells onResume to check the outcome.
	 */
	public boolean purchaseInProgress;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_info);

		((TextView) findViewById(R.id.tv_version)).setText(
				getString(R.string.version_x, "4.8.8"));

		final AppPrefs appPrefs = AppPrefs.getInstance(getApplicationContext());
		// Sets the privacy-options row from stored flags before any click can reach it; "privOpt"
		// defaults to false, which keeps the row hidden.
		updatePrivacyOptionVisibility(appPrefs.isGmjbEvenStamp(), appPrefs.prefs.getBoolean("privOpt", false));

		findViewById(R.id.layout_mail).setOnClickListener(this);
		findViewById(R.id.layout_privacy_opt).setOnClickListener(this);
		findViewById(R.id.layout_share).setOnClickListener(this);
		findViewById(R.id.layout_rate).setOnClickListener(this);
		findViewById(R.id.layout_home).setOnClickListener(this);
		findViewById(R.id.layout_purchase).setOnClickListener(this);
		findViewById(R.id.layout_chorditor).setOnClickListener(this);

		// Creates the shared BillingManager on first use only; later activities reuse the same
		// instance.
		if (BillingManager.instance == null) {
			BillingManager.instance = new BillingManager();
		}
		billingHelper = BillingManager.instance;
		billingHelper.startConnection(this, this);
	}

	/**
	 * Handle clicks for the app info list items.
	 *
	 * @param view The view that was clicked
	 */
	@Override
	public void onClick(final View view) {
		final int vid = view.getId();
		if (vid == R.id.layout_privacy_opt) {

			final AppPrefs appPrefs = AppPrefs.getInstance(getApplicationContext());
			// The ad permission stored at click time is passed to the listener as a plain boolean,
			// so the listener gets the value from before the form is shown.
			final boolean canAd = appPrefs.prefs.getBoolean("canAd", false);
			final Context context = getApplicationContext();
			if (SdkHolder.instance == null) {
				SdkHolder.instance = new SdkHolder(context);
			}
			final SdkHolder consentManager = SdkHolder.instance;
			final ConsentResultListener l = new ConsentResultListener(this, consentManager, canAd);

			// Show the privacy options form, retrying the consent info update when it is missing
			final n formLoader = t_2.a(this).c();
			t4.h0_2.a();
			final e1_2 consentInfo = t_2.a(this).b();
			final Handler handler;
			final Runnable runnable;
			// Each branch either returns early or picks a Runnable that wraps the listener; that
			// Runnable is posted once, at the end, on the same handler.
			if (consentInfo == null) {
				handler = t4.h0_2.a;
				runnable = new h2.k_2(2, l);
			} else if (consentInfo.c.c.get() == null && consentInfo.a() != 2) {
				t4.h0_2.a.post(new i3_2(3, l));
				boolean updateCalled;
				synchronized (consentInfo.d) {
					updateCalled = consentInfo.f;
				}
				if (updateCalled) {
					boolean retrying;
					synchronized (consentInfo.e) {
						retrying = consentInfo.g;
					}
					if (!retrying) {
						synchronized (consentInfo.e) {
							consentInfo.g = true;
						}
						final k1_2 requester = consentInfo.b;
						final l6.f_2 requestParams = consentInfo.h;
						final p_2 successListener = new p_2(consentInfo);
						final a3.f_2 failureListener = new a3.f_2(consentInfo);
						requester.c.execute(new j1_2(requester, this, requestParams, successListener, failureListener));
						return;
					}
				}
				// The flags are read again here only to log why no retry was started.
				boolean updateCalledNow;
				synchronized (consentInfo.d) {
					updateCalledNow = consentInfo.f;
				}
				boolean retryingNow;
				synchronized (consentInfo.e) {
					retryingNow = consentInfo.g;
				}
				Log.w("UserMessagingPlatform",
						"Retry request is not executed. consentInfoUpdateHasBeenCalled=" + updateCalledNow
						+ ", retryRequestIsInProgress=" + retryingNow);
				return;
			} else if (consentInfo.a() == 2) {
				handler = t4.h0_2.a;
				runnable = new p3.f_2(2, l);
			} else {
				// A cached form is shown with the listener, and then a follow-up task is queued on
				// the loader's executor; without a cached form, the listener is notified through
				// the handler instead.
				final l6.b_2 form = (l6.b_2) formLoader.d.get();
				if (form != null) {
					form.a(this, l);
					formLoader.b.execute(new f40(7, formLoader));
					return;
				}
				handler = t4.h0_2.a;
				runnable = new p3.g_2(8, l);
			}
			handler.post(runnable);

		} else if (vid == R.id.layout_mail) {

			// The subject is the app name followed by a fixed suffix; the chooser is given no
			// title of its own.
			String subject = getString(R.string.app_name) + "(139) : ";
			final Intent attIntent = new Intent();
			attIntent.setAction(Intent.ACTION_SEND);
			attIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			attIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@mail.example"});
			attIntent.setType("text/plain");
			startActivity(Intent.createChooser(attIntent, null));

		} else if (vid == R.id.layout_share) {

			final Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.good_app));
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent, null));

		} else if (vid == R.id.layout_rate) {

			openStoreLink("https://play.google.com/store/apps/details?id=com.midador.carltune");

		} else if (vid == R.id.layout_chorditor) {

			openStoreLink("https://play.google.com/store/apps/details?id=com.midador.chorditor");

		} else if (vid == R.id.layout_home) {

			final String url = getString(R.string.home_url);
			final Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);

		} else if (vid == R.id.layout_purchase) {
			// The tap is ignored when the purchase is already restored or a flow is still open, so
			// a double tap cannot launch two billing flows.
			if (billingHelper.restored || purchaseInProgress) {
				return;
			}

			purchaseInProgress = true;
			BillingManager billingManager = billingHelper;
			com.android.billingclient.api.a_2 client = billingManager.billingClient;
			com.android.billingclient.api.e_2 params = billingManager.productParams;
			BillingFlowLauncher callback = new BillingFlowLauncher(billingManager, this);
			// Each failure branch logs a result code and calls the callback with an error result
			// and an empty product list, so BillingFlowLauncher's response handler runs even when
			// no query is made. The third branch does so only when the scheduling call returns
			// null.
			if (!client.s()) {
				com.android.billingclient.api.c_2 result = com.android.billingclient.api.f_2.j;
				client.l.b(e.d_2.p(2, 7, result));
				callback.onProductDetailsResponse(result, new ArrayList<>());
			} else if (!client.v) {
				v4.u_2.e("BillingClient", "Querying product details is not supported.");
				com.android.billingclient.api.c_2 result = com.android.billingclient.api.f_2.o;
				client.l.b(e.d_2.p(20, 7, result));
				callback.onProductDetailsResponse(result, new ArrayList<>());
			} else if (client.A(new h2.t_2(client, params, callback, 0), 30000L, new u_2(client, 0, callback), client.t()) == null) {
				com.android.billingclient.api.c_2 result = client.x();
				client.l.b(e.d_2.p(25, 7, result));
				callback.onProductDetailsResponse(result, new ArrayList<>());
			}
		}
	}

	/**
	 * Targets the store app by package. If it is not installed, startActivity throws
	 * ActivityNotFoundException and the same URL is opened with an unrestricted VIEW intent.
	 */
	public final void openStoreLink(String url) {
		try {
			// Open in Play Store app
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			intent.setPackage("com.android.vending");
			startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			// Fallback: Open in Browser instead
			Uri uri = Uri.parse(url);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

	// update visibility of privacy opt view
	public final void updatePrivacyOptionVisibility(boolean gmjbEvenStamp, boolean privOpt) {
		View privacyOptView = findViewById(R.id.layout_privacy_opt);
		View devider = findViewById(R.id.divider_privacy_opt);
		if (gmjbEvenStamp) {
			privacyOptView.setVisibility(View.GONE);
		} else {
			privacyOptView.setVisibility(privOpt ? View.VISIBLE : View.GONE);
		}
		devider.setVisibility(gmjbEvenStamp || !privOpt ? View.GONE : View.VISIBLE);
	}

	@Override
	public final void onBillingReady() {
		// Billing-ready and purchase-success both end in updateAdConsent with the manager's
		// current restored flag.
		updateAdConsent(billingHelper.restored);
	}

	@Override
	public final void onPurchaseError(final String errorMsg, final int responseCode) {
		// The response code is appended after " : " so the numeric result is visible alongside the
		// message.
		Toast.makeText(this, errorMsg + " : " + responseCode, Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onPurchaseSuccess() {
		updateAdConsent(billingHelper.restored);
	}

	public final void updateAdConsent(final boolean iapRestored) {
		final AppPrefs appPrefs = AppPrefs.getInstance(getApplicationContext());
		// Read before stampGmjb overwrites it, so the comparison below sets the previous value
		// against the new one.
		final boolean iapEvenStamp = appPrefs.isGmjbEvenStamp();
		appPrefs.stampGmjb(iapRestored);
		// Posted to the main looper so the arrow icon is updated on the UI thread, whatever thread
		// this runs on.
		new Handler(Looper.getMainLooper()).post(new ArrowIconUpdater(this, iapRestored, appPrefs));

		// The purchase flag was turned off while ads are allowed
		if (iapEvenStamp != iapRestored) {
			// Only a change from true to false reaches the call below; a false-to-true change, or
			// no change, does nothing more here.
			if (!iapRestored) {
				if (appPrefs.prefs.getBoolean("canAd", false) || appPrefs.isConsentNotGiven()) {
					h0_2.h(getApplicationContext(), new AdActionCallback(this, 0));
				}
			}
		}
	}

	@Override
	public final void onResume() {
		// Reset first so the dialog appears at most once per purchase attempt, whatever the
		// outcome.
		if (purchaseInProgress) {
			purchaseInProgress = false;
			if (billingHelper.restored) {
				// show thank you for purchase
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				final View inflatedView = getLayoutInflater().inflate(R.layout.dialog_purchased, null);
				builder.setView(inflatedView);
				final AlertDialog alertDialog = builder.create();
				ImageView shareView = inflatedView.findViewById(R.id.iv_close);
				shareView.setOnClickListener(new DialogDismissListener(alertDialog));
				alertDialog.show();
			}
		}
		super.onResume();
	}

	@Override
	public final void onDestroy() {
		// billingHelper is the static instance that outlives this activity, so its listener
		// reference is cleared when the activity is destroyed or left with Back.
		billingHelper.listener = null;
		super.onDestroy();
	}

	@Override
	public final void onBackPressed() {
		billingHelper.listener = null;
		super.onBackPressed();
	}
}
