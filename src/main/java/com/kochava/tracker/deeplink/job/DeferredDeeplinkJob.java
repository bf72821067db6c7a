/*
 * Resolves the deferred deeplink for a first launch and hands one DeeplinkDestination to the
 * listener on the executor. onStart checks the SDK and Smartlink switches, arms a clamped timeout
 * once, and then handleFirstLaunch uses the prefetched match or the stored install attribution, or
 * requests install attribution and waits. onAttribution resumes the task, and the resumed run goes
 * through onStart again against the updated session. The timeout, the resumed run and the direct
 * branches can all race into finish, where the lock and the completed flag let only the first one
 * notify the listener.
 */
package com.kochava.tracker.deeplink.job;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;
import com.kochava.core.log.internal.Logger;
import com.kochava.core.task.BaseTask;
import com.kochava.core.task.Task;
import com.kochava.core.task.TaskCallback;
import com.kochava.core.threading.scheduler.ScheduledTask;
import com.kochava.core.threading.scheduler.ThreadType;
import com.kochava.core.util.internal.TimeUtil;
import com.kochava.tracker.api.FeatureApi;
import com.kochava.tracker.attribution.AttributionListener;
import com.kochava.tracker.attribution.AttributionResponse;
import com.kochava.tracker.attribution.install.AttributionRequester;
import com.kochava.tracker.session.internal.SessionRecord;
import com.kochava.tracker.controller.ControllerConfig;
import com.kochava.tracker.deeplink.DeeplinkDestination;
import com.kochava.tracker.deeplink.DeeplinkDestinationImpl;
import com.kochava.tracker.deeplink.DeeplinkListener;
import com.kochava.tracker.log.internal.TrackerLogging;
import com.kochava.tracker.payload.internal.SessionEvent;
import com.kochava.tracker.profile.ProfileApi;
import com.kochava.tracker.settings.DeferredPrefetch;

/**
 * Resolves the deferred deeplink on first launch from the prefetch response or the install
 * attribution response, and returns a DeeplinkDestination to the listener.
 */
public final class DeferredDeeplinkJob
	extends BaseTask
	implements AttributionListener
{
	private final static Logger log = TrackerLogging
		.getInstance()
		.buildClassLogger( "Tracker", "JobProcessDeferredDeeplink" );
	/**
	 * Supplies the Smartlink on/off switch checked in onStart.
	 */
	private final FeatureApi feature;
	/**
	 * Called on a background thread with this job as the AttributionListener, so its answer
	 * arrives in onAttribution.
	 */
	private final AttributionRequester attributionRequester;
	/**
	 * The caller's requested timeout; onStart clamps it into the policy range before use.
	 */
	private final long timeoutMillis;
	private final DeeplinkListener listener;

	private final ProfileApi profile;
	private final ControllerConfig config;

	/**
	 * Set only when the timeout is armed; finish uses it to compute the logged duration.
	 */
	private long startTime = 0;
	/**
	 * Non-null while a timeout is pending; finish reads and clears it under the lock, so a finish
	 * from any path cancels it.
	 */
	private @Nullable ScheduledTask timeoutTask = null;
	/**
	 * Set by the first finish, under the lock; once this is true, later finish calls and
	 * attribution responses are ignored.
	 */
	private volatile boolean completed = false;

	@NonNull
	public static Task create( final @NonNull TaskCallback callback,
							   final @NonNull ProfileApi profile,
							   final @NonNull ControllerConfig config,
							   final @NonNull FeatureApi feature,
							   final @NonNull AttributionRequester attributionRequester,
							   final long timeoutMillis,
							   final @NonNull DeeplinkListener listener )
	{
		return new DeferredDeeplinkJob( callback, profile, config, feature, attributionRequester, timeoutMillis, listener );
	}

	private DeferredDeeplinkJob( final @NonNull TaskCallback callback,
								 final @NonNull ProfileApi profile,
								 final @NonNull ControllerConfig config,
								 final @NonNull FeatureApi feature,
								 final @NonNull AttributionRequester attributionRequester,
								 final long timeoutMillis,
								 final @NonNull DeeplinkListener listener )
	{
		// Runs on the IO thread of the controller's executor and reports through the given
		// callback.
		super( "JobProcessDeferredDeeplink", config.getExecutor(), ThreadType.IO, callback );

		this.profile = profile;
		this.config = config;
		this.feature = feature;
		this.attributionRequester = attributionRequester;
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
		// The job only runs once the settings tracker is ready.
		return profile.getSettingsTracker().isReady();
	}

	@SuppressLint("SyntheticAccessor")
	@Override
	protected void onStart()
	{
		log.debug( "Started at " + TimeUtil.secondsSinceDecimal( config.getStartTime() ) + " seconds" );

		if( profile.getSettingsTracker().getPolicy().getGeneral().isSdkDisabled() ) {
			log.info( "SDK disabled, aborting" );
			// An empty JSON object with an empty-string fallback gives an empty destination, which
			// finish logs as the original destination.
			finish( DeeplinkDestinationImpl.fromStorage( JsonObjectImpl.empty(), "" ), "ignored because the sdk is disabled" );
		}
		else if( !feature.isFeatureEnabled( SessionEvent.Smartlink ) ) {
			log.info( "Payload disabled, aborting" );
			finish( DeeplinkDestinationImpl.fromStorage( JsonObjectImpl.empty(), "" ), "ignored because the feature is disabled" );
		}
		else {
			// The timeout is only scheduled on the first run; a resumed run keeps it.
			if( timeoutTask == null ) {
				final long optionsMinTimeoutMillis = profile.getSettingsTracker().getPolicy().getDeeplinks().getTimeoutMinimumMillis();
				final long optionsMaxTimeoutMillis = profile.getSettingsTracker().getPolicy().getDeeplinks().getTimeoutMaximumMillis();
				// Clamps the request into the policy range: with a minimum of 3000 and a maximum
				// of 30000, a request of 60000 gives max(3000, min(30000, 60000)) = 30000, and a
				// request of 1000 gives max(3000, 1000) = 3000. If the minimum exceeds the
				// maximum, the minimum wins.
				final long timeoutMillis = Math.max( optionsMinTimeoutMillis, Math.min( optionsMaxTimeoutMillis, this.timeoutMillis ) );
				startTime = TimeUtil.now();
				TrackerLogging.infoDiagnostic( log, "Processing a deferred deeplink with a timeout of " + TimeUtil.millisToSecondsDecimal( timeoutMillis ) + " seconds" );
				// The timeout finishes with an empty destination; if another path finished first,
				// finish returns early without notifying.
				timeoutTask = config.getExecutor().schedule( ThreadType.IO, new Runnable()
				{
					@Override
					public void run()
					{
						log.info( "Deeplink process timed out, aborting" );
						finish( DeeplinkDestinationImpl.fromStorage( JsonObjectImpl.empty(), "" ), "unavailable because the process request timed out" );
					}
				} );
				timeoutTask.start( timeoutMillis );
			}

			// Also reached on every resumed run, so the first-launch checks are made again against
			// the latest session record.
			handleFirstLaunch();
		}
	}

	@Override
	public void onAttribution( final @NonNull AttributionResponse attributionResponse )
	{
		// A response that arrives after a timeout, a finish or a cancellation is dropped instead
		// of resuming a job that is already done.
		if( isCancelled() || completed ) {
			log.info( "Already completed, ignoring install attribution response" );
		}
		else {
			log.info( "Retrieved install attribution, resuming" );
			resume();
		}
	}

	/**
	 * If it's a first launch, assign deeplink and finish.
	 */
	private void handleFirstLaunch()
	{
		final boolean deeplinkEnabled =
			profile.getSettingsTracker().getPolicy().getDeeplinks().isAllowDeferred();

		// If it's not first launch, or the deferred deeplink API is disabled, stop.
		if( !profile.getSessionTracker().isFirstLaunch() ) {
			finish( DeeplinkDestinationImpl.empty(), "ignored because it's not the first launch" );
		}
		else if( !deeplinkEnabled ) {
			finish( DeeplinkDestinationImpl.empty(), "ignored because the deferred feature is disabled" );
		}
		else {
			// Check the prefetched init response.
			final DeferredPrefetch deferredPrefetch = profile.getSettingsTracker()
				.getPolicy()
				.getDeeplinks()
				.getDeferredPrefetch();
			// A prefetched match takes priority over install attribution; its deeplink object, or
			// an empty one when it is null, supplies the destination.
			if( deferredPrefetch != null && deferredPrefetch.isMatch() ) {
				log.info( "First launch, using init deeplink" );
				finish( DeeplinkDestinationImpl.fromStorage( deferredPrefetch.getDeeplink(), "" ),
					"from the prefetch service"
				);
			}
			// Evaluate attribution results.
			else {
				// See if install attribution has a response yet.
				final SessionRecord state = profile.getSessionTracker().getSession();

				// With no session record or no response yet, the job asks for attribution and
				// parks; onAttribution later resumes it and this method runs again.
				if( state == null || !state.hasResponse() ) {
					log.info( "First launch, requesting install attribution" );
					requestInstallAttribution();
					waitForResume();
				}
				else if( !state.isNewInstall() ) {
					log.info( "First launch, reinstall, not using install attribution" );
					finish( DeeplinkDestinationImpl.empty(), "ignored because it's not the first install" );
				}
				else {
					log.info( "First launch, using install attribution" );
					// The destination comes from the deferred_deeplink object of the attribution
					// payload, or the empty string when that object has no destination.
					final JsonObject deeplink = state.getPayload().getObject( "deferred_deeplink", true );
					finish( DeeplinkDestinationImpl.fromStorage( deeplink, "" ),
						"from the attribution service"
					);
				}
			}
		}
	}

	@SuppressLint("SyntheticAccessor")
	private void requestInstallAttribution()
	{
		// Request install attribution in the background.
		taskManager
			.runInBackground( new Runnable()
			{
				@Override
				public void run()
				{
					// Passes this job as the listener, so the result comes back through
					// onAttribution.
					attributionRequester.requestAttribution( DeferredDeeplinkJob.this );
				}
			} );
	}

	@SuppressLint("SyntheticAccessor")
	private void finish( final @NonNull DeeplinkDestination deeplinkDestination,
						 final @NonNull String reason )
	{
		// The timeout is cancelled before the completed check, so even a late duplicate finish
		// clears any pending timeout.
		synchronized( this ) {
			if( timeoutTask != null ) {
				timeoutTask.cancel();
				timeoutTask = null;
			}

			if( isCancelled() || completed ) {
				log.info( "Already completed, aborting" );
				return;
			}
			// Set inside the lock, so when the timeout and the attribution path race, only one of
			// them gets past this point.
			completed = true;

			// Current milliseconds - start milliseconds = duration milliseconds.
			final double durationSeconds = TimeUtil.millisToSecondsDecimal( TimeUtil.now() - startTime );
			// Seconds since the controller started.
			final double totalSeconds = TimeUtil.secondsSinceDecimal( config.getStartTime() );
			// Every fallback here uses the empty string, so an empty destination counts as the
			// original and any non-empty one as enhanced.
			final boolean isOriginalDestination = "".equals( deeplinkDestination.getDestination() );

			log.debug( "Completed processing a deferred deeplink at " + totalSeconds + " seconds with a duration of " +
				durationSeconds + " seconds" );
			log.debug( "Deeplink result was " + ( isOriginalDestination ? "the original" : "an enhanced" ) +
				" destination" );
			log.debug( "Deeplink result was " + reason );

			log.info( "Process deeplink completed, notifying listener" );

			// When the job is parked waiting for attribution, the wait is ended so the task can
			// complete.
			if( isWaitingForResume() ) {
				endWaiting( true );
			}
		}

		// The listener is invoked on the executor outside the lock, so a slow listener does not
		// hold the lock.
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
