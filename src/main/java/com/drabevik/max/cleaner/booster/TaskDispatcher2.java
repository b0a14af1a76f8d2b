/*
 * Queues Task2 objects in batches and runs at most maxWorking batches at a time, where a batch is
 * a list of tasks sharing one CompositeTask group. add merges a new task into a working or waiting
 * batch whose head it can merge with, or else appends a new waiting batch. dispatch moves batches
 * from the front of the waiting list to the working list and starts their tasks. A finishing task
 * calls onTaskFinished, which drops it from its batch and schedules another dispatch on a later
 * handler pass.
 */
package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.List;

public class TaskDispatcher2 {
    /**
     * Each inner list is one batch and uses a single slot of maxWorking, however many tasks it
     * holds.
     */
    private List<List<Task2>> workList;
    private List<List<Task2>> waitList;
    private boolean paused;
    private boolean autoStart;
    private int maxWorking;
    private HandlerTimer2 idleTimer;

    /**
     * Defaults to ten working batches with automatic start.
     */
    public TaskDispatcher2() {
        this(10);
    }

    public TaskDispatcher2(int maxWorking) {
        this(maxWorking, true);
    }

    public TaskDispatcher2(int maxWorking, boolean autoStart) {
        this.maxWorking = maxWorking;
        workList = new ArrayList<List<Task2>>(maxWorking);
        waitList = new ArrayList<List<Task2>>();
        this.autoStart = autoStart;
    }

    /**
     * Only the head of each non-empty list is checked. On a match, the task joins the head's group
     * and list, and that list's index is returned; with no match it returns -1.
     */
    private int addToMatchingList(Task2 task, List<List<Task2>> tasks) {
        for (int i = 0, tasksSize = tasks.size(); i < tasksSize; i++) {
            List<Task2> list = tasks.get(i);
            if (!list.isEmpty()) {
                Task2 head = list.get(0);
                if (task.canMerge(head)) {
                    task.setGroup(head.getGroup());
                    list.add(task);
                    return i;
                }
            }
        }

        return -1;
    }

    private void startIfAuto() {
        if (autoStart) {
            dispatch();
        }
    }

    /**
     * Removes the task from the first list that holds it and drops the list once it is empty,
     * which frees a working slot. Returns whether the task was found.
     */
    private boolean removeFromList(Task2 task, List<List<Task2>> tasks) {
        boolean found = false;
        List<Task2> list = null;

        for (List<Task2> iteList : tasks) {
            if (iteList.contains(task)) {
                found = true;
                list = iteList;
                break;
            }
        }

        if (found) {
            list.remove(task);
            if (list.isEmpty()) {
                tasks.remove(list);
            }
        }

        return found;
    }

    /**
     * Runs from Task2.finish. The dispatch is deferred through a HandlerTimer2 that cancels any
     * earlier pending one, so several tasks finishing in one pass lead to a single dispatch. This
     * dispatch runs even when autoStart is false.
     */
    public void onTaskFinished(Task2 task) {
        if (!removeFromList(task, workList)) {
            removeFromList(task, waitList);
        }

        if (workList.isEmpty() && waitList.isEmpty()) {
            Logger3.debug("Task dispatcher becomes empty.");
        }

        if (idleTimer != null) {
            idleTimer.cancel();
        }

        idleTimer = new HandlerTimer2();
        idleTimer.runOnce(new Runnable() {
            public void run() {
                dispatch();
            }
        });
    }

    /**
     * findByTag returns a new list, so tasks removing themselves from the dispatcher as they
     * cancel do not disturb this loop.
     */
    public void cancelByTag(Object tag) {
        List<Task2> tasks = findByTag(tag);
        for (Task2 task : tasks) {
            task.cancel();
        }
    }

    /**
     * Tags are compared with equals on each task's tag. Untagged tasks never match, and a null
     * argument matches nothing.
     */
    public List<Task2> findByTag(Object tag) {
        List<Task2> result = new ArrayList<Task2>();
        for (List<Task2> outer : workList) {
            for (Task2 inner : outer) {
                if (inner.getTag() != null && inner.getTag().equals(tag)) {
                    result.add(inner);
                }
            }
        }
        for (List<Task2> outer : waitList) {
            for (Task2 inner : outer) {
                if (inner.getTag() != null && inner.getTag().equals(tag)) {
                    result.add(inner);
                }
            }
        }

        return result;
    }

    /**
     * Nothing runs while paused. For example, with maxWorking 2, one working batch and three
     * waiting, one batch moves over and its tasks start, leaving two waiting.
     */
    protected void dispatch() {
        if (!paused) {
            while (workList.size() < maxWorking && waitList.size() > 0) {
                List<Task2> list = waitList.get(0);
                waitList.remove(0);
                workList.add(list);
                List<Task2> copyList = new ArrayList<Task2>(list);
                for (Task2 task : copyList) {
                    task.start();
                    Logger3.debug("Start task:" + task);
                }
            }
            Logger3.debug("Wait List:" + waitList.size() + "  Work List:" + workList.size());
        }
    }

    public void add(Task2 task) {
        add(task, false);
    }

    /**
     * A task merged into a working batch is only added there; it is not started and no dispatch
     * follows. When front is true, the batch holding the task moves to the head of the waiting
     * list, so a batch at index 3 becomes index 0.
     */
    public void add(Task2 task, boolean front) {
        if (task != null) {
            task.dispatcher = this;
            int index = addToMatchingList(task, workList);
            if (index < 0) {
                index = addToMatchingList(task, waitList);
                if (index < 0) {
                    index = waitList.size();
                    List<Task2> list = new ArrayList<Task2>();
                    list.add(task);
                    waitList.add(list);
                }

                if (front && index != 0) {
                    List<Task2> listToMove = waitList.remove(index);
                    waitList.add(0, listToMove);
                }
                Logger3.debug("Wait List:" + waitList.size() + "  Work List:" + workList.size());

                startIfAuto();
            }
        }
    }

}
