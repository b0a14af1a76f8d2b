/*
 * Shared run state for a group of Task2 objects that stand for the same piece of work. Each Task2
 * adds itself to a group, and starting any member starts the group's execute once. The subclass
 * reports the outcome with succeed or fail, which forwards it to every member on a later handler
 * pass. When the last member leaves, the group cancels itself.
 */
package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.List;

public abstract class CompositeTask {
    private final List<Task2> tasks;
    protected TaskState2 state;
    protected HandlerTimer2 timer;
    protected boolean succeeded;

    protected TaskState2 getState() {
        return state;
    }

    /**
     * Runs execute only from INIT, so several members starting the same group trigger the work
     * once.
     */
    protected final void start() {
        if (state == TaskState2.INIT) {
            state = TaskState2.RUNNING;
            execute();
        }
    }

    protected CompositeTask() {
        tasks = new ArrayList<Task2>();
        state = TaskState2.INIT;
        succeeded = false;
    }

    protected abstract void execute();

    /**
     * The timer doubles as a guard: only the first of succeed or fail schedules a notification.
     * Members are copied before the loop because each one removes itself from tasks while it
     * finishes.
     */
    protected void succeed() {
        succeeded = true;
        state = TaskState2.SUCCESS;
        if (timer == null) {
            timer = new HandlerTimer2();
            timer.runOnce(new Runnable() {
                public void run() {
                    for (Task2 task : new ArrayList<Task2>(tasks)) {
                        if (task != null) {
                            task.succeed();
                        }
                    }
                }
            });
        }
    }

    protected void onProgress(float progress) {
        for (Task2 task : new ArrayList<Task2>(tasks)) {
            if (task != null) {
                task.onProgress(progress);
            }
        }
    }

    protected void fail(final TaskError error) {
        state = TaskState2.FAILED;
        if (timer == null) {
            timer = new HandlerTimer2();
            timer.runOnce(new Runnable() {
                public void run() {
                    for (Task2 task : new ArrayList<Task2>(tasks)) {
                        if (task != null) {
                            task.fail(error);
                        }
                    }
                }
            });
        }
    }

    /**
     * Drops any pending notification. Because timer becomes null again, a later succeed or fail
     * can schedule a new one.
     */
    protected void cancel() {
        state = TaskState2.CANCELED;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    void addTask(Task2 task) {
        if (task != null && !tasks.contains(task)) {
            tasks.add(task);
        }
    }

    /**
     * Removing the last member cancels the group, so a pending result is never delivered.
     */
    void removeTask(Task2 task) {
        tasks.remove(task);
        if (tasks != null && tasks.isEmpty()) {
            cancel();
        }
    }
}
