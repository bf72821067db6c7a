/*
 * Mutations from setConfigs, setFlag and addConfig all go through change, which works under the
 * object lock. It takes the merged keys, targets and blocking state, runs the update, and computes
 * them again. It then queues one async callback per listener for each kind of difference, outside
 * the lock. Reads rebuild everything from the two profile maps and the flags on every call, so
 * nothing derived is cached. A flag may be set before any profile of that name exists and takes
 * effect when one arrives.
 */
package com.kochava.tracker.privacy.internal;

import androidx.annotation.NonNull;

import com.kochava.core.task.manager.internal.TaskManager;
import com.kochava.tracker.consent.PrivacyProfileStore;
import com.kochava.tracker.consent.ConsentConfig;
import com.kochava.tracker.payload.internal.SessionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The privacy profiles from the init response and the app, by name, with their on/off flags. The
 * deny lists are the union over the enabled profiles; an enabled sleeping profile blocks sending.
 */
public final class PrivacyProfileStoreImpl
        implements PrivacyProfileStore
{
    /**
     * Used only to run listener callbacks asynchronously, so a listener never runs on the caller's
     * thread or while the lock is held.
     */
    @NonNull
    private final TaskManager taskManager;

    /**
     * A copy-on-write list lets change iterate listeners after leaving the lock while addListener
     * runs concurrently; each iteration sees the listeners present when it began.
     */
    private final List<PrivacyProfileStoreListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Replaced as a whole by each setConfigs call; guarded by this, like the two maps below.
     */
    private final Map<String, ConsentConfig> remoteProfiles = new LinkedHashMap<>();

    /**
     * Only grows here: a later addConfig with the same name replaces the profile but keeps its
     * original position in the map.
     */
    private final Map<String, ConsentConfig> registeredProfiles = new LinkedHashMap<>();

    /**
     * A missing or false entry means the profile is off.
     */
    private final Map<String, Boolean> flags = new HashMap<>();

    private PrivacyProfileStoreImpl(@NonNull final TaskManager taskManager)
    {
        this.taskManager = taskManager;
    }

    @NonNull
    public static PrivacyProfileStore build(@NonNull final TaskManager taskManager)
    {
        return new PrivacyProfileStoreImpl(taskManager);
    }

    @NonNull
    private List<ConsentConfig> getEnabledProfiles()
    {
        // Registered profiles go in first and remote ones overwrite by name. With registered {a,
        // b} and remote {b, c}, the order is a, b, c, and b is the remote one. Callers hold the
        // lock.
        final Map<String, ConsentConfig> profiles = new LinkedHashMap<>(registeredProfiles);
        profiles.putAll(remoteProfiles);
        final List<ConsentConfig> enabled = new ArrayList<>();
        for (final ConsentConfig profile : profiles.values()) {
            // Comparing with Boolean.TRUE treats an absent flag (null) as off without unboxing.
            if (Boolean.TRUE.equals(flags.get(profile.getName()))) {
                enabled.add(profile);
            }
        }
        return enabled;
    }

    /**
     * Runs a change and tells the listeners what it changed.
     */
    private void change(@NonNull final Runnable update)
    {
        final List<String> keys;
        final List<SessionEvent> targets;
        final boolean blocking;
        final boolean listsChanged;
        final boolean blockingChanged;
        // Snapshot, update and recomputation share one lock, so no other change can slip in
        // between and be reported twice or missed; the synchronized getters re-enter the same
        // lock.
        synchronized (this) {
            keys = getKeys();
            targets = getTargets();
            blocking = isBlocking();
            update.run();
            // The comparison is order-sensitive. Enabling a profile whose keys and targets are all
            // already contributed by another enabled profile leaves both lists equal, so no
            // deny-list callback is sent.
            listsChanged = !keys.equals(getKeys()) || !targets.equals(getTargets());
            blockingChanged = blocking != isBlocking();
        }
        // A single change can queue both callbacks for the same listener; a listener added later
        // gets no callback for earlier changes.
        for (final PrivacyProfileStoreListener listener : listeners) {
            if (listsChanged) {
                taskManager.runAsync(listener::onDenyListsChanged);
            }
            if (blockingChanged) {
                taskManager.runAsync(listener::onBlockingChanged);
            }
        }
    }

    @Override
    public void setConfigs(@NonNull final List<ConsentConfig> configs)
    {
        change(() -> {
            // An empty list removes every remote profile; for duplicate names in the list, the
            // last one wins.
            remoteProfiles.clear();
            for (final ConsentConfig config : configs) {
                remoteProfiles.put(config.getName(), config);
            }
        });
    }

    @Override
    public synchronized boolean isBlocking()
    {
        for (final ConsentConfig profile : getEnabledProfiles()) {
            if (profile.isSleep()) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public synchronized List<SessionEvent> getTargets()
    {
        // Targets keep first-seen order across enabled profiles, with duplicates dropped by
        // equals.
        final List<SessionEvent> targets = new ArrayList<>();
        for (final ConsentConfig profile : getEnabledProfiles()) {
            for (final SessionEvent target : profile.getTargets()) {
                if (!targets.contains(target)) {
                    targets.add(target);
                }
            }
        }
        return targets;
    }

    @NonNull
    @Override
    public synchronized List<String> getKeys()
    {
        final List<String> keys = new ArrayList<>();
        for (final ConsentConfig profile : getEnabledProfiles()) {
            for (final String key : profile.getKeys()) {
                if (!keys.contains(key)) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }

    @Override
    public void setFlag(@NonNull final String flag, final boolean value)
    {
        change(() -> flags.put(flag, value));
    }

    @Override
    public void addConfig(@NonNull final ConsentConfig profile)
    {
        change(() -> registeredProfiles.put(profile.getName(), profile));
    }

    @Override
    public void addListener(@NonNull final PrivacyProfileStoreListener listener)
    {
        // There is no duplicate check, so a listener added twice is called twice per change.
        listeners.add(listener);
    }
}
