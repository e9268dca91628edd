/*
 * Turns an Application's per-activity lifecycle callbacks into task events: the first resume
 * reports the task as created, and later resumes after a background report it as foregrounded. A
 * stop reports it as backgrounded only if no activity resumes within a 400 ms delay. activate
 * stores the listener and registers the inner callbacks object, which also forwards every activity
 * callback unchanged to that listener. The callbacks and the delayed confirmer task share the
 * tracker's package-private fields.
 */
package com.cydedor.filedrop.lite.ext;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.Intrinsics;

public final class ForegroundTracker {
    /**
     * Bound to the main looper, so the delayed background confirmation runs on the main thread.
     */
    final Handler backgroundDetectionHandler;
    /**
     * Non-null only while a background check is posted and neither run nor cancelled; this stops
     * onActivityStopped from posting a second one.
     */
    Runnable backgroundConfirmer;
    boolean inForeground;
    /**
     * Set by a pause and cleared by a resume; a stop schedules the background check only after a
     * pause with no resume since.
     */
    boolean backgroundReserved;
    Activity currentActivity;
    /**
     * Stays zero until the first foreground transition, which lets resume choose onTaskCreated
     * over onTaskInForeground.
     */
    long lastForegroundTime;
    /**
     * While set, stops schedule no background check and the next resume skips the foreground
     * transition, then clears the flag.
     */
    boolean disableTaskLifeCycleObserverOnce;
    private Application application;
    TaskLifecycleListener delegate;
    private final LifecycleCallbacks lifecycleCallbacks = new LifecycleCallbacks(this);

    public interface TaskLifecycleListener {
        void onTaskCreated(Activity activity);

        void onTaskInForeground(Activity activity);

        void onTaskInBackground(Activity activity);

        void onActivityCreated(Activity activity, Bundle savedInstanceState);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivitySaveInstanceState(Activity activity, Bundle outState);

        void onActivityDestroyed(Activity activity);
    }

    /**
     * Delay in milliseconds between a stop and the background report; an activity that resumes
     * within it cancels the report.
     */
    private static long FOREGROUND_TRANSITION_THRESHOLD = 400;
    public static final Companion Companion;

    public static final class Companion {
        final long getFOREGROUND_TRANSITION_THRESHOLD() {
            return FOREGROUND_TRANSITION_THRESHOLD;
        }

        private Companion() {
        }
    }

    static {
        Companion = new Companion();
    }

    public final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(final Activity act) {
            Intrinsics.checkParameterIsNotNull(act, "activity");
            tracker.currentActivity = act;
            final TaskLifecycleListener delegate = tracker.delegate;
            if (delegate != null) {
                delegate.onActivityResumed(act);
            }
            if (tracker.backgroundConfirmer != null) {
                tracker.backgroundDetectionHandler.removeCallbacks(tracker.backgroundConfirmer);
                tracker.backgroundConfirmer = null;
            }
            tracker.backgroundReserved = false;
            if (tracker.disableTaskLifeCycleObserverOnce) {
                tracker.disableTaskLifeCycleObserverOnce = false;
                return;
            }
            if (!tracker.inForeground) {
                tracker.inForeground = true;
                // Example: the first resume sees lastForegroundTime 0 and calls onTaskCreated;
                // after a confirmed background, the next resume sees the stored timestamp and
                // calls onTaskInForeground.
                if (tracker.lastForegroundTime > 0) {
                    tracker.currentActivity = act;
                    final TaskLifecycleListener listener = tracker.delegate;
                    if (listener != null) {
                        listener.onTaskInForeground(act);
                    }
                }
                else {
                    tracker.currentActivity = act;
                    final TaskLifecycleListener listener = tracker.delegate;
                    if (listener != null) {
                        listener.onTaskCreated(act);
                    }
                }
                tracker.lastForegroundTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onActivityStopped(final Activity act) {
            Intrinsics.checkParameterIsNotNull(act, "activity");
            // The field is cleared only if the stopped activity is still current, because the next
            // activity may already have started and replaced it.
            if (tracker.currentActivity == act) {
                tracker.currentActivity = null;
            }
            final TaskLifecycleListener delegate = tracker.delegate;
            if (delegate != null) {
                delegate.onActivityStopped(act);
            }
            // Report the task as backgrounded only if no activity resumes within the threshold
            if (tracker.backgroundReserved && tracker.inForeground && tracker.backgroundConfirmer == null && !tracker.disableTaskLifeCycleObserverOnce) {
                // The confirmer keeps the activity whose stop posted it and passes that activity
                // to onTaskInBackground.
                tracker.backgroundConfirmer = new BackgroundConfirmTask(this, act);
                tracker.backgroundDetectionHandler.postDelayed(tracker.backgroundConfirmer, ForegroundTracker.Companion.getFOREGROUND_TRANSITION_THRESHOLD());
            }
        }

        @Override
        public void onActivityDestroyed(Activity act) {
            Intrinsics.checkParameterIsNotNull(act, "activity");
            if (tracker.currentActivity == act) {
                tracker.currentActivity = null;
            }
            final TaskLifecycleListener delegate = tracker.delegate;
            if (delegate != null) {
                delegate.onActivityDestroyed(act);
            }
        }

        @Override
        public void onActivityPaused(final Activity act) {
            Intrinsics.checkParameterIsNotNull(act, "activity");
            final TaskLifecycleListener delegate = tracker.delegate;
            if (delegate != null) {
                delegate.onActivityPaused(act);
            }
            tracker.backgroundReserved = true;
        }

        @Override
        public void onActivityCreated(final Activity act, final Bundle bundle) {
            Intrinsics.checkParameterIsNotNull(act, "activity");
            final TaskLifecycleListener delegate = tracker.delegate;
            if (delegate != null) {
                delegate.onActivityCreated(act, bundle);
            }
        }

        @Override
        public void onActivityStarted(Activity act) {
            Intrinsics.checkParameterIsNotNull(act, "activity");
            tracker.currentActivity = act;
            final TaskLifecycleListener delegate = tracker.delegate;
            if (delegate != null) {
                delegate.onActivityStarted(act);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity act, Bundle bundle) {
            Intrinsics.checkParameterIsNotNull(act, "activity");
            final TaskLifecycleListener delegate = tracker.delegate;
            if (delegate != null) {
                delegate.onActivitySaveInstanceState(act, bundle);
            }
        }

        LifecycleCallbacks(ForegroundTracker tracker) {
            this.tracker = tracker;
        }

        final class BackgroundConfirmTask implements Runnable {
            @Override
            public final void run() {
                // Runs only if no resume removed it within the delay, and it resets the foreground
                // state before notifying the listener.
                callbacks.tracker.inForeground = false;
                callbacks.tracker.backgroundConfirmer = null;
                callbacks.tracker.currentActivity = null;
                TaskLifecycleListener taskLifecycleObserver = callbacks.tracker.delegate;
                if (taskLifecycleObserver != null) {
                    taskLifecycleObserver.onTaskInBackground(activity);
                }
            }

            BackgroundConfirmTask(LifecycleCallbacks outer, Activity attachedActivity) {
                this.callbacks = outer;
                this.activity = attachedActivity;
            }

            private final Activity activity;
            final LifecycleCallbacks callbacks;
        }

        private final ForegroundTracker tracker;
    }

    public final void activate(Application app, TaskLifecycleListener taskLifecycleObserver) {
        Intrinsics.checkParameterIsNotNull(app, "application");
        Intrinsics.checkParameterIsNotNull(taskLifecycleObserver, "delegate");
        application = app;
        delegate = taskLifecycleObserver;
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * A background check that is already posted stays on the handler; when it runs with delegate
     * null it only resets the state fields.
     */
    public final void deactivate() {
        Application app = application;
        if (app != null) {
            app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        application = null;
        delegate = null;
    }

    public ForegroundTracker() {
        backgroundDetectionHandler = new Handler(Looper.getMainLooper());
    }

}
