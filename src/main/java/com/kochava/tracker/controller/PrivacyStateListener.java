/*
 * Receives the new consent state whenever the privacy consent changes.
 */
package com.kochava.tracker.controller;

import androidx.annotation.NonNull;

import com.kochava.tracker.consent.ConsentState;

public interface PrivacyStateListener
{
    void onPrivacyStateChanged(@NonNull ConsentState newPrivacyState);
}
