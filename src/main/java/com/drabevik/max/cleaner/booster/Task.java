package com.drabevik.max.cleaner.booster;

/**
 * 请求的任务，由任务组执行
 */
public abstract class Task {

    protected TaskGroup group;
    private TaskListener callback;
    protected TaskState state = TaskState.INIT;
    private HandlerTimer timer;
    private Object tag;
    TaskDispatcher dispatcher;

    /**
     * Put this task into group to manage.
     */
    protected Task(TaskGroup group) {
        this.group = group;
        // Registering here means a task belongs to a group from construction on.
        this.group.addTask(this);
    }

    /**
     * This is the common exit for success, failure and cancel. It detaches the task from its group
     * and its dispatcher. If it was the group's last task, the group cancels itself.
     */
    private void release() {
        callback = null;
        group.onTaskFinished(this);
        if (dispatcher != null) {
            dispatcher.removeTask(this);
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * To check if the task is the same type and information.
     */
    public boolean canMerge(Task other) {
        return false;
    }

    /**
     * The tag used to identify this task.
     */
    public Object getTag() {
        return tag;
    }

    protected void onSuccess() {
        state = TaskState.SUCCESS;
        if (callback != null) {
            callback.onSuccess();
        }
        release();
    }

    /**
     * Mark the state to be RUNNING and call group to start the whole task.
     */
    public void start() {
        // Only the first start has an effect; a task that has left INIT is never started again.
        if (state == TaskState.INIT) {
            state = TaskState.RUNNING;
            group.start();
        }
    }

    /**
     * Mark the state to be CANCELED so later onSuccess or onFailure will not be informed.
     */
    public void cancel() {
        state = TaskState.CANCELED;
        release();
    }

    protected TaskGroup getGroup() {
        return group;
    }

    protected void onProgress(float progress) {
    }

    /**
     * Replace the original task group with a new one
     */
    void setGroup(TaskGroup group) {
        // The task leaves its old group first, which cancels that group if the task was its only
        // one. It then takes the new group's state, possibly RUNNING, so start() will not start it
        // again.
        this.group.onTaskFinished(this);
        this.group = group;
        state = this.group.getState();
        this.group.addTask(this);
    }

    protected void onFailure(AdError2 error) {
        state = TaskState.FAILED;
        if (callback != null) {
            callback.onFailure(error);
        }
        release();
    }

    /**
     * Used to identify this task.
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }
}
