/*
 * Resolves a deeplink path through the smartlink service and hands one DeeplinkDestination to the
 * listener on the executor. onStart checks the SDK and Smartlink switches and arms a clamped
 * timeout. It then stores the path as install attribution when the config is a reinstall with an
 * app id, and calls requestDeeplink, which makes the network call inline, queues one click url
 * from the response and calls finish. The timeout and the request race to finish, where the lock
 * and the completed flag let only the first one notify. Each fallback uses the path itself as the
 * destination.
 */
package com.kochava.tracker.deeplink.job;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;
import com.kochava.core.log.internal.Logger;
import com.kochava.core.network.NetworkResponse;
import com.kochava.core.task.BaseTask;
import com.kochava.core.task.Task;
import com.kochava.core.task.TaskCallback;
import com.kochava.core.threading.scheduler.ScheduledTask;
import com.kochava.core.threading.scheduler.ThreadType;
import com.kochava.core.util.internal.ObjectUtil;
import com.kochava.core.util.internal.TimeUtil;
import com.kochava.tracker.api.FeatureApi;
import com.kochava.tracker.controller.ControllerConfig;
import com.kochava.tracker.deeplink.DeeplinkDestination;
import com.kochava.tracker.deeplink.DeeplinkDestinationImpl;
import com.kochava.tracker.deeplink.DeeplinkListener;
import com.kochava.tracker.log.internal.TrackerLogging;
import com.kochava.tracker.data.internal.ProfileData;
import com.kochava.tracker.payload.ProfileDataFactory;
import com.kochava.tracker.payload.internal.SessionEvent;
import com.kochava.tracker.profile.ProfileApi;

/**
 * Resolves a standard deeplink path through the smartlink service and returns a
 * DeeplinkDestination to the listener.
 */
public final class StandardDeeplinkJob
	extends BaseTask
{
	private final static Logger log = TrackerLogging
		.getInstance()
		.buildClassLogger( "Tracker", "JobProcessStandardDeeplink" );
	/**
	 * Captured at construction, not at start; persistInstantAppDeeplink converts it to seconds and
	 * stores it as the install time.
	 */
	private final long createdAt = TimeUtil.now();
	private final FeatureApi feature;
	/**
	 * Sent as the path query parameter, used as every fallback destination, and compared in finish
	 * to tell an original destination from an enhanced one.
	 */
	private final String path;
	private final long timeoutMillis;
	private final DeeplinkListener listener;

	private final ProfileApi profile;
	private final ControllerConfig config;

	private long startTime = 0;
	private @Nullable ScheduledTask timeoutTask = null;
	/**
	 * Set by the first finish, under the lock; once this is true, later finish calls are ignored.
	 */
	private volatile boolean completed = false;

	@NonNull
	public static Task create( final @NonNull TaskCallback callback,
							   final @NonNull ProfileApi profile,
							   final @NonNull ControllerConfig config,
							   final @NonNull FeatureApi feature,
							   final @NonNull String path,
							   final long timeoutMillis,
							   final @NonNull DeeplinkListener listener )
	{
		return new StandardDeeplinkJob( callback, profile, config, feature, path, timeoutMillis, listener );
	}

	private StandardDeeplinkJob( final @NonNull TaskCallback callback,
								 final @NonNull ProfileApi profile,
								 final @NonNull ControllerConfig config,
								 final @NonNull FeatureApi feature,
								 final @NonNull String path,
								 final long timeoutMillis,
								 final @NonNull DeeplinkListener listener )
	{
		super( "JobProcessStandardDeeplink", config.getExecutor(), ThreadType.IO, callback );

		this.profile = profile;
		this.config = config;
		this.feature = feature;
		this.path = path;
		this.timeoutMillis = timeoutMillis;
		this.listener = listener;
	}

	@Override
	protected long getDelayMillis()
	{
		return 0;
	}

	@Override
	protected boolean isEnabled()
	{
		// Always enabled, unlike the deferred job, which waits for the settings tracker to be ready.
		return true;
	}

	@SuppressLint("SyntheticAccessor")
	@Override
	protected void onStart()
	{
		log.debug( "Started at " + TimeUtil.secondsSinceDecimal( config.getStartTime() ) + " seconds" );

		if( profile.getSettingsTracker().getPolicy().getGeneral().isSdkDisabled() ) {
			log.info( "SDK disabled, aborting" );
			// The fallback is the path, so the listener gets the unchanged path back.
			finish( DeeplinkDestinationImpl.fromStorage( JsonObjectImpl.empty(), path ), "ignored because the sdk is disabled" );
		}
		else if( !feature.isFeatureEnabled( SessionEvent.Smartlink ) ) {
			log.info( "Payload disabled, aborting" );
			finish( DeeplinkDestinationImpl.fromStorage( JsonObjectImpl.empty(), path ), "ignored because the feature is disabled" );
		}
		else {
			if( timeoutTask == null ) {
				final long optionsMinTimeoutMillis = profile.getSettingsTracker().getPolicy().getDeeplinks().getTimeoutMinimumMillis();
				final long optionsMaxTimeoutMillis = profile.getSettingsTracker().getPolicy().getDeeplinks().getTimeoutMaximumMillis();
				// Same clamp as the deferred job: with a minimum of 2000 and a maximum of 10000, a
				// request of 5000 stays 5000 and a request of 20000 becomes 10000.
				final long timeoutMillis = Math.max( optionsMinTimeoutMillis, Math.min( optionsMaxTimeoutMillis, this.timeoutMillis ) );
				startTime = TimeUtil.now();
				TrackerLogging.infoDiagnostic( log, "Processing a standard deeplink with a timeout of " + TimeUtil.millisToSecondsDecimal( timeoutMillis ) + " seconds" );
				timeoutTask = config.getExecutor().schedule( ThreadType.IO, new Runnable()
				{
					@Override
					public void run()
					{
						log.info( "Deeplink process timed out, aborting" );
						finish( DeeplinkDestinationImpl.fromStorage( JsonObjectImpl.empty(), path ), "unavailable because the process request timed out" );
					}
				} );
				timeoutTask.start( timeoutMillis );
			}

			// Persisting happens before the request, so the path is stored even when the request
			// later fails or times out.
			persistInstantAppDeeplink();
			requestDeeplink();
		}
	}

	private void persistInstantAppDeeplink()
	{
		// Persist the original deeplink for an instant app.
		if( config.hasAppId() && config.isReinstall() ) {
			// Records the active app id, or the empty string if it is null, together with the path
			// and the creation time in seconds.
			final InstallAttributionStore value = InstallAttribution.create(
				ObjectUtil.coalesce( config.getActiveAppId(), "" ),
				path,
				TimeUtil.millisToSeconds( createdAt )
			);
			// The order is session tracker, then session store, then the session state is persisted.
			profile.getSessionTracker()
				.setEvent( value );
			feature.getSessionStore()
				.addItem( value );
			config.getSessionState().persist();
			log.info( "Persisted instant app deeplink" );
		}
	}

	@SuppressLint("SyntheticAccessor")
	private Uri buildSmartlinkUri()
	{
		// Adds the path as a query parameter to the Smartlink endpoint URL; a path of promo adds
		// path=promo to the query.
		return SessionEvent.Smartlink.getUrl()
			.buildUpon()
			.appendQueryParameter( "path", path )
			.build();
	}

	@SuppressLint("SyntheticAccessor")
	private void requestDeeplink()
	{
		log.info( "Has path, querying deeplinks API" );

		// Built from the controller start time, the current session id, the wall-clock time in
		// milliseconds and the smartlink URI.
		final ProfileData profileData = ProfileDataFactory.create( SessionEvent.Smartlink,
			config.getStartTime(),
			profile.getIdentityTracker().getSessionId(),
			System.currentTimeMillis(), buildSmartlinkUri() );
		// A blocking request on this task's IO thread, passing the current attempt count and the
		// tracker's network settings.
		final NetworkResponse response = profileData.request( config.getContext(), getAttemptCount(), profile.getSettingsTracker()
			.getNetworkSettings() );
		// Called after the blocking request and before any of the response is used.
		verifyJobActive();

		final DeeplinkDestination destination;
		final String finishReason;
		// A response that lands after the timeout is handled as a failure. finish then returns
		// early anyway because completed is set.
		if( response.isSuccess() && !completed ) {
			final JsonObject network = response.getData().asObject();
			final String instantAppExportedLink = extractClickUrl( network.getObject( "instant_app_app_link", true ) );
			final String exportedLink = extractClickUrl( network.getObject( "app_link", true ) );

			// The instant app link is used only for a reinstall with an app id when that link is
			// non-empty; otherwise the plain app link is queued, and queueClickUrl skips it if it
			// is empty.
			if( config.hasAppId() && config.isReinstall() && !TextUtils.isEmpty( instantAppExportedLink ) ) {
				queueClickUrl( instantAppExportedLink );
			}
			else {
				queueClickUrl( exportedLink );
			}

			// The service's deeplink object supplies the destination, with the original path when
			// it has none.
			destination = DeeplinkDestinationImpl.fromStorage( network.getObject( "deeplink", true ), path );
			finishReason = "from the smartlink service";
		}
		else {
			log.info( "Process deeplink network request failed or timed out, not retrying" );
			destination = DeeplinkDestinationImpl.fromStorage( JsonObjectImpl.empty(), path );
			finishReason = "unavailable because the network request failed";
		}

		finish( destination, finishReason );
	}

	private String extractClickUrl( final @NonNull JsonObject object )
	{
		return object.getString( "click_url", "" );
	}

	@SuppressLint("SyntheticAccessor")
	private void queueClickUrl( final @NonNull String clickUrl )
	{
		log.info( "Queuing the click url" );
		if( clickUrl.isEmpty() ) {
			log.info( "No click url, skipping" );
		}
		else {
			// Every {device_id} becomes a hash of the device id and its salt, and every {type}
			// becomes kochava_device_id.
			String completeUrl = clickUrl.replace( "{device_id}", ObjectUtil.buildDeviceHash( profile.getIdentityTracker().getDeviceId(), profile.getIdentityTracker().getDeviceIdSalt() ) );
			completeUrl = completeUrl.replace( "{type}", "kochava_device_id" );
			// Uri.EMPTY is passed as the fallback value for the parse.
			final Uri clickUri = ObjectUtil.optUri( completeUrl, Uri.EMPTY );
			final ProfileData profileData = ProfileDataFactory.create( SessionEvent.Click, config.getStartTime(),
				profile.getIdentityTracker().getSessionId(),
				TimeUtil.now(),
				clickUri );
			// The click is only queued on the profile here; this method makes no request of its
			// own.
			profile.getClicksQueue().add( profileData );
		}
	}

	@SuppressLint("SyntheticAccessor")
	private void finish( final @NonNull DeeplinkDestination deeplinkDestination,
						 final @NonNull String reason )
	{
		synchronized( this ) {
			// Cancelling before the completed check means even a late duplicate finish clears any
			// pending timeout.
			if( timeoutTask != null ) {
				timeoutTask.cancel();
				timeoutTask = null;
			}

			if( isCancelled() || completed ) {
				log.info( "Already completed, aborting" );
				return;
			}
			// Set under the lock, so when the timeout and the request race, only one of them gets
			// past this point.
			completed = true;

			// Current milliseconds - start milliseconds = duration milliseconds.
			final double durationSeconds = TimeUtil.millisToSecondsDecimal( TimeUtil.now() - startTime );
			// Seconds since the controller started.
			final double totalSeconds = TimeUtil.secondsSinceDecimal( config.getStartTime() );
			// Fallbacks use the path, so a destination equal to the path is logged as the original
			// and anything else as enhanced.
			final boolean isOriginalDestination = path.equals( deeplinkDestination.getDestination() );

			log.debug( "Completed processing a standard deeplink at " + totalSeconds + " seconds with a duration of " +
				durationSeconds + " seconds" );
			log.debug( "Deeplink result was " + ( isOriginalDestination ? "the original" : "an enhanced" ) +
				" destination" );
			log.debug( "Deeplink result was " + reason );

			log.info( "Process deeplink completed, notifying listener" );
		}

		// The listener runs on the executor outside the lock; there is no endWaiting call here
		// because this job never waits for a resume.
		config.getExecutor()
			.execute( new Runnable()
			{
				@SuppressLint("SyntheticAccessor")
				@Override
				public void run()
				{
					listener.onDeeplinkResult( deeplinkDestination );
				}
			} );
	}
}
