package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务组
 */
public abstract class TaskGroup {
    /**
     * These tasks share this group's single piece of work; the group cancels itself when the last
     * one leaves.
     */
    private final List<Task> tasks = new ArrayList<>();
    protected TaskState state = TaskState.INIT;
    protected boolean finished = false;
    protected HandlerTimer timer;

    /**
     * Mark the state to be CANCELED so next onSuccess or onFailure will not be informed.
     */
    protected void onCancel() {
        state = TaskState.CANCELED;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Called by subclasses to inform tasks succeed.
     */
    protected void onSuccess() {
        finished = true;
        state = TaskState.SUCCESS;
        // Both outcomes check and set the timer, so only the first outcome is delivered.
        // onCancel() resets it.
        if (timer == null) {
            // Results arrive on a later Looper turn of the calling thread, so a subclass may
            // report from inside onStart() before start() returns.
            timer = new HandlerTimer();
            // Inform all tasks OnSucceed. Add them into a temporary buffer to avoid "tasks.remove"
            timer.post(new Runnable() {
                @Override
                public void run() {
                    List<Task> taskList = new ArrayList<>(tasks);
                    for (Task task : taskList) {
                        task.onSuccess();
                    }
                }
            });
        }
    }

    /**
     * Implemented by subclasses to start the work.
     */
    protected abstract void onStart();

    protected final void start() {
        // A group runs at most once, however many of its tasks call start().
        if (state == TaskState.INIT) {
            state = TaskState.RUNNING;
            onStart();
        }
    }

    /**
     * Called by Task when be created.
     */
    void addTask(Task task) {
        // Duplicate adds are ignored, so each task is notified once.
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }

    protected TaskState getState() {
        return state;
    }

    protected void onProgress(float progress) {
        // Inform all tasks OnProgress. Add them into a temporary buffer to avoid "tasks.remove"
        List<Task> taskList = new ArrayList<>(tasks);
        for (Task task : taskList) {
            task.onProgress(progress);
        }
    }

    /**
     * Called by Task when it finishes.
     */
    void onTaskFinished(Task task) {
        tasks.remove(task);
        // An empty group has no one to report to, so it cancels its work.
        if (tasks.isEmpty()) {
            onCancel();
        }
    }

    /**
     * Called by subclasses to inform tasks error.
     */
    protected void onFailure(final AdError2 error) {
        state = TaskState.FAILED;
        if (timer == null) {
            timer = new HandlerTimer();
            // Inform all tasks OnFailure. Add them into a temporary buffer to avoid
            // "tasks.remove"
            timer.post(new Runnable() {
                @Override
                public void run() {
                    List<Task> taskList = new ArrayList<>(tasks);
                    for (Task task : taskList) {
                        task.onFailure(error);
                    }
                }
            });
        }
    }
}
