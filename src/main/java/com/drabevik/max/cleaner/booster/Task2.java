/*
 * A single request that belongs to a CompositeTask group. The task joins its group when
 * constructed, and start starts that group. On succeed or fail it notifies its listener, and on
 * those and on cancel it leaves the group and tells its dispatcher, which removes it and schedules
 * the next dispatch.
 */
package com.drabevik.max.cleaner.booster;

public abstract class Task2 {
    /**
     * A dispatcher merges a new task into an existing batch only when this returns true for that
     * batch's head; the default keeps every task separate.
     */
    public boolean canMerge(Task2 task) {
        return false;
    }

    private Object tag;
    private TaskListener2 listener;
    private HandlerTimer2 timer;
    TaskDispatcher2 dispatcher;
    protected TaskState2 state;
    protected CompositeTask group;

    protected void onProgress(float progress) {

    }

    protected CompositeTask getGroup() {
        return group;
    }

    /**
     * Moves the task to another group and copies that group's state. If the task was the last
     * member of its old group, removing it cancels that group.
     */
    void setGroup(CompositeTask group) {
        this.group.removeTask(this);
        this.group = group;
        this.state = group.getState();
        this.group.addTask(this);
    }

    protected Task2(CompositeTask group) {
        state = TaskState2.INIT;
        this.group = group;
        this.group.addTask(this);
    }

    public void start() {
        if (state == TaskState2.INIT) {
            state = TaskState2.RUNNING;
            group.start();
        }
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setListener(TaskListener2 listener) {
        this.listener = listener;
    }

    /**
     * The listener is not called on cancel; finish then clears it.
     */
    public void cancel() {
        state = TaskState2.CANCELED;
        finish();
    }

    /**
     * After this, listener is null, so a later succeed or fail notifies no one.
     */
    private void finish() {
        listener = null;
        group.removeTask(this);
        if (dispatcher != null) {
            dispatcher.onTaskFinished(this);
        }

        if (timer != null) {
            timer.cancel();
        }
    }

    protected void succeed() {
        state = TaskState2.SUCCESS;
        if (listener != null) {
            listener.onSuccess();
        }

        finish();
    }


    protected void fail(TaskError e) {
        state = TaskState2.FAILED;
        if (listener != null) {
            listener.onFailure(e);
        }

        finish();
    }

}
