package com.kochava.tracker.controller;

/**
 * Merges all controller behavior together.
 */
public interface ControllerContract
        extends com.kochava.tracker.api.ControllerApi,
                com.kochava.tracker.attribution.install.AttributionRequester,
                com.kochava.tracker.deeplink.job.DeeplinkProcessor,
                com.kochava.tracker.modules.engagement.internal.EngagementControllerApi,
                com.kochava.tracker.modules.push.internal.PushControllerApi
{}
