/*
 * Connects the AppsFlyer attribution SDK to the game and exposes the attribution it reports. The
 * constructor starts ad revenue tracking and registers a conversion listener. If no customer user
 * ID is stored, it sets one from the Firebase installation ID, then starts the SDK. When
 * conversion data arrives, the listener fills in media source, medium, campaign and referrer with
 * fallbacks, then releases a waiting runnable through state it shares with runOnMainThread. The
 * getters copy the first value they see into the save manager and return the saved value from then
 * on.
 */
package appsflyer;

import android.util.Log;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.badlogic.gdx.utils.ObjectMap;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.dralevia.robotopia.AndroidLauncher;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEventName;

import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.Gdx;

import app.notifications.AnalyticsTracker;

import app.platform.GameApp;

public class AppsFlyerTracker implements AnalyticsTracker {

	private String afReferrer;

	private String medium;
	private String campaign;
	private String mediaSource;
	private final String mediaSourceKey = "media_source";
	private final String mediumKey = "medium";
	private final String campaignKey = "campaign";
	private final String statusKey = "af_status";
	private final String afReferrerKey = "af_r";

	/**
	 * Reused by every trackEvent call, which clears it first; all values are stored as strings.
	 */
	private Map<String, Object> eventParams = new HashMap<> ();

	private Runnable resumeCallback;
	private boolean converted;
	private AndroidLauncher launcher;
	private final AppsFlyerConversionListener conversionListener;

	
	public AppsFlyerTracker (AndroidLauncher launcher) {
		this.launcher = launcher;
		
		conversionListener = new AppsFlyerConversionListener() {

			@Override
			public void onAppOpenAttribution(Map<String, String> attributionData) {
				for (String attrName : attributionData.keySet()) {
					Log.d("APPSFLYER_LOG", "on app opened, attribute: " + attrName + " = " + attributionData.get(attrName));
				}
			}

			@Override
			public void onConversionDataSuccess(Map<String, Object> conversionData) {
				for (String attrName : conversionData.keySet()) {
					Log.d("APPSFLYER_LOG", "conversion data succeeded, attribute: " + attrName + " = " + conversionData.get(attrName));
				}

				// Each value is cast to String, so a non-string value under these keys throws
				// ClassCastException.
				mediaSource = (String)conversionData.get(mediaSourceKey);
				medium = (String)conversionData.get(mediumKey);
				campaign = (String)conversionData.get(campaignKey);
				afReferrer = (String)conversionData.get(afReferrerKey);
				String status = (String)conversionData.get(statusKey);

				// An empty media source falls back to the af_status value, which can itself be
				// null.
				if (mediaSource == null || mediaSource.equals("")) {
					mediaSource = status;
				}

				if (medium == null || medium.equals("")) {
					medium = "No Medium";
				}

				if (campaign == null || campaign.equals("")) {
					campaign = "No Campaign";
				}

				// Unlike the fields above, only null is replaced here; an empty referrer is kept.
				if (afReferrer == null) {
					afReferrer = "No link";
				}

				// Posts the work runOnMainThread stored, or lets runOnMainThread post it once it comes;
				// the failure callbacks post nothing.
				synchronized (AppsFlyerTracker.this) {
					converted = true;
					if (resumeCallback != null) Gdx.app.postRunnable(resumeCallback);
				}

				Log.i("APPSFLYER_LOG", "onConversionDataSuccess: resume");
			}

			@Override
			public void onAttributionFailure(String errorMessage) {
				Log.d("APPSFLYER_LOG", "error onAttributionFailure: " + errorMessage);
			}

			@Override
			public void onConversionDataFail(String errorMessage) {
				Log.d("APPSFLYER_LOG", "error getting conversion data: " + errorMessage);
			}

		};

		try {
			AppsFlyerAdRevenue.initialize(
					new AppsFlyerAdRevenue
							.Builder(launcher.getApplication())
							.build());
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		AppsFlyerLib.getInstance().setHost("", "appsflyersdk.com");

		AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, this.launcher);

		// Firebase completes the ID lookup asynchronously, so the Crashlytics key set at the end
		// of the constructor may still have no ID; setInstallationUserId overwrites it once the
		// lookup succeeds.
		if (AppsFlyerProperties.getInstance().getString("AppUserId") == null) {
			Task<String> task = FirebaseInstallations.getInstance().getId();
			task.addOnCompleteListener(task1 -> setInstallationUserId(task1));
		}

		AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
		AppsFlyerLib.getInstance().start(this.launcher);

		FirebaseCrashlytics.getInstance().setCustomKey("user_id", getUserId());
	}

	/**
	 * On success the installation ID becomes both the AppsFlyer customer user ID and the
	 * Crashlytics user_id key; on failure it only logs.
	 */
	private static void setInstallationUserId(Task<String> task) {
		if (task.isSuccessful()) {
			Log.d("Installations", "Installation ID: " + task.getResult());
			AppsFlyerLib.getInstance().setCustomerUserId(task.getResult());
			FirebaseCrashlytics.getInstance().setCustomKey("user_id", task.getResult());
		} else {
			Log.e("Installations", "Unable to get Installation ID");
		}
	}

	@Override
	public String getSessionId() {
		// The first call with no saved campaign stores the current attribution campaign and saves
		// it; before conversion data arrives that field is still null.
		if (GameApp.getServices().getSaveManager().getCampaign().equals("")) {
			GameApp.getServices().getSaveManager().setCampaign(campaign);
			GameApp.getServices().getSaveManager().saveExtraData();
		}
		return GameApp.getServices().getSaveManager().getCampaign();
	}

	@Override
	public String getDeviceId() {
		// Same store-once pattern as getSessionId, but for the media source.
		if (GameApp.getServices().getSaveManager().getSource().equals("")) {
			GameApp.getServices().getSaveManager().setSource(mediaSource);
			GameApp.getServices().getSaveManager().saveExtraData();
		}
		return GameApp.getServices().getSaveManager().getSource();
	}

	@Override
	public void trackEvent(AppsflyerEventName eventName, ObjectMap<String, Object> parameters) {
		eventParams.clear();
		for (String key : parameters.keys()) {
			// Values are converted with toString, so a null parameter value throws
			// NullPointerException.
			eventParams.put(key, parameters.get(key).toString());
		}
		AppsFlyerLib.getInstance().logEvent(this.launcher, eventName.getEventName(), eventParams);
	}

	@Override
	public String getCountry() {
		// Same store-once pattern, persisting the attribution medium.
		if (GameApp.getServices().getSaveManager().getMedium().equals("")) {
			GameApp.getServices().getSaveManager().setMedium(medium);
			GameApp.getServices().getSaveManager().saveExtraData();
		}
		return GameApp.getServices().getSaveManager().getMedium();
	}

	@Override
	public void runOnMainThread(Runnable runnable) {
	    // Stores the runnable for onConversionDataSuccess, or posts it if the data is already in.
	    synchronized (this) {
	        // Each call replaces the stored runnable, so a later success callback posts only the
	        // latest one.
	        resumeCallback = runnable;
	        if (converted) Gdx.app.postRunnable(runnable);
	    }
	}

	@Override
	public String getUserId() {
		return AppsFlyerProperties.getInstance().getString("AppUserId");
	}

	/**
	 * Drops the launcher reference; a trackEvent call after this passes a null context to the SDK.
	 */
	public void release() {
	    this.launcher = null;
    }
}
