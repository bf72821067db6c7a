package com.kochava.tracker.modules.push.internal;

/**
 * The controller as the push module sees it.
 */
public interface PushControllerApi {}
