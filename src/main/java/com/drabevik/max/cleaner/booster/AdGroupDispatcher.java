/*
 * Runs one group of tasks and reports through a FinishCallback when the group is done. That
 * happens when a removal leaves no tasks, when an optional timeout fires, or at once if the group
 * is empty or the timeout is zero. Nobody is notified until startWithTimeout has stored the
 * callback.
 */
package com.drabevik.max.cleaner.booster;

public class AdGroupDispatcher extends TaskDispatcher {
    private HandlerTimer timer;
    private FinishCallback callback;

    public AdGroupDispatcher(int numTasks) {
        super(numTasks, false);
    }


    /**
     * Cancels any pending timeout before notifying the stored callback; every finish path in this
     * class goes through here.
     */
    private void scheduleIfAutoStart() {
        if (timer != null) {
            timer.cancel();
        }

        if (callback != null) {
            callback.onFinished();
        }
    }

    @Override
    public void removeTask(Task task) {
        super.removeTask(task);

        if (getTaskCount() == 0) {
            scheduleIfAutoStart();
        }
    }

    public void startWithTimeout(final long timeout, FinishCallback callback) {
        this.callback = callback;
        if (timer != null) {
            timer.cancel();
        }

        if (getTaskCount() == 0) {
            scheduleIfAutoStart();
        } else {
            // A positive timeout arms a timer and zero finishes now. A negative value, such as the
            // -1 passed by start, waits only for the tasks to drain.
            if (timeout > 0) {
                timer = new HandlerTimer();
                timer.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        AdGroupDispatcher.this.cancelWaiting();
                        scheduleIfAutoStart();
                    }
                }, timeout);
            } else if (timeout == 0) {
                cancelWaiting();
                scheduleIfAutoStart();
            }
            pause();
        }
    }

    public void start(FinishCallback finishCallback) {
        this.startWithTimeout(-1, finishCallback);
    }

    public interface FinishCallback {

        public void onFinished();
    }
}
