/*
 * Queues tasks and runs them under a concurrency limit. A task that canMerge with the first task
 * of a list joins that list and shares its TaskGroup, so the limit counts lists, not tasks.
 * startNext moves lists from the head of the waiting queue into the running set and starts each
 * task. A finished or canceled task calls removeTask through Task.release, which posts another
 * startNext on the current thread's Handler to fill the freed slot.
 */
package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求分发
 */
public class TaskDispatcher {
    /**
     * Each inner list holds tasks that share one group; a list is removed as soon as its last task
     * leaves.
     */
    private List<List<Task>> runningLists;
    private List<List<Task>> waitingLists;

    private int maxConcurrent;
    private boolean paused;
    private boolean autoStart;
    private HandlerTimer idleTimer;

    public TaskDispatcher() {
        // Defaults to 10 concurrent lists and automatic starting.
        this(10);
    }

    public TaskDispatcher(int maxConcurrent) {
        this(maxConcurrent, true);
    }

    public TaskDispatcher(int maxConcurrent, boolean autoStart) {
        this.maxConcurrent = maxConcurrent;
        this.runningLists = new ArrayList<>(maxConcurrent);
        this.waitingLists = new ArrayList<>();
        this.autoStart = autoStart;
    }

    private int mergeIntoExisting(Task task, List<List<Task>> taskLists) {
        for (int i = 0; i < taskLists.size(); i++) {
            List<Task> taskList = taskLists.get(i);
            if (!taskList.isEmpty()) {
                Task t = taskList.get(0);
                if (task.canMerge(t)) {
                    // setGroup detaches the task from its own group and copies the shared group's
                    // state, so a task joining a group that has left INIT is not started again by
                    // Task.start.
                    task.setGroup(t.getGroup());
                    taskList.add(task);
                    return i;
                }
            }
        }
        return -1;
    }

    private void scheduleIfAutoStart() {
        if (autoStart) {
            startNext();
        }
    }

    private boolean removeFromList(Task task, List<List<Task>> taskLists) {
        boolean removed = false;
        List<Task> removedList = null;
        for (List<Task> taskList : taskLists) {
            removed = taskList.remove(task);
            if (removed) {
                removedList = taskList;
                break;
            }
        }
        // Removing the emptied list frees its concurrency slot.
        if (removed && removedList.isEmpty()) {
            taskLists.remove(removedList);
        }
        return removed;
    }

    /**
     * Cancel all waiting and working tasks. Each canceled task removes itself from the dispatcher.
     */
    public void cancelAll() {
        while (!waitingLists.isEmpty()) {
            final List<Task> tasks = waitingLists.get(0);
            // This loop ends only because each cancel reaches removeTask, which removes the task
            // and then the emptied list; so every task must have been added through this
            // dispatcher.
            while (!tasks.isEmpty()) {
                Task task = tasks.get(0);
                task.cancel();
            }
        }
        while (!runningLists.isEmpty()) {
            final List<Task> tasks = runningLists.get(0);
            while (!tasks.isEmpty()) {
                Task task = tasks.get(0);
                task.cancel();
            }
        }
    }

    public List<Task> getAllTasks() {
        // Only waiting tasks: AdLoadStrategy.insertBidder clears the waiting lists and adds these
        // back, so running tasks must not be among them.
        List<Task> tasks = new ArrayList<>();
        for (List<Task> taskList : waitingLists) {
            tasks.addAll(taskList);
        }
        return tasks;
    }

    /**
     * Clear wait list tasks without canceling them.
     */
    public void clearWaiting() {
        waitingLists.clear();
    }

    /**
     * Cancel all wait list tasks
     */
    public void cancelWaiting() {
        while (!waitingLists.isEmpty()) {
            final List<Task> tasks = waitingLists.get(0);
            while (!tasks.isEmpty()) {
                Task task = tasks.get(0);
                task.cancel();
            }
        }
    }

    public int getTaskCount() {
        int workCount = 0;
        for (List<Task> taskList : runningLists) {
            // Counts tasks, not lists: running lists [a, b] and [c] plus waiting list [d] give 4.
            workCount += taskList.size();
        }
        int waitCount = 0;
        for (List<Task> taskList : waitingLists) {
            waitCount += taskList.size();
        }
        return waitCount + workCount;
    }

    /**
     * Clear the paused flag and start waiting tasks.
     */
    public void pause() {
        paused = false;
        startNext();
    }

    public void removeTask(Task task) {
        if (!removeFromList(task, runningLists)) {
            removeFromList(task, waitingLists);
        }
        if (runningLists.isEmpty() && waitingLists.isEmpty()) {
            AdLogger.log("Task dispatcher becomes empty.");
        }
        // Cancelling the previous timer collapses a burst of removals, such as during cancelAll,
        // into a single pending startNext.
        if (idleTimer != null) {
            idleTimer.cancel();
        }
        idleTimer = new HandlerTimer();
        // Posting defers startNext until the current callback has returned, and needs a Looper on
        // the calling thread.
        idleTimer.post(new Runnable() {
            @Override
            public void run() {
                startNext();
            }
        });


    }

    public void cancelByTag(Object tag) {
        // Collecting the matches first keeps cancel's list removals from disturbing the iteration.
        List<Task> tasks = getTasksByTag(tag);
        for (Task task : tasks) {
            task.cancel();
        }
    }

    protected void startNext() {
        if (!paused) {
            // The limit applies to running lists: with 10 running and 3 waiting, nothing starts
            // until a list empties.
            while (runningLists.size() < maxConcurrent && waitingLists.size() > 0) {
                List<Task> tasks = waitingLists.get(0);
                waitingLists.remove(0);
                runningLists.add(tasks);
                // Iterates over a copy so the loop is unaffected if starting a task changes the
                // shared list.
                List<Task> taskList = new ArrayList<>(tasks);
                for (Task task : taskList) {
                    task.start();
                    AdLogger.log("Start task:" + task);
                }
            }
            AdLogger.log("Wait List:" + waitingLists.size() + "  Work List:" + runningLists.size());
        }
    }

    public List<Task> getTasksByTag(Object tag) {
        List<Task> tasks = new ArrayList<>();
        for (List<Task> taskList : runningLists) {
            for (Task task : taskList) {
                // Tasks with a null tag never match, and running tasks come before waiting ones in
                // the result.
                if (task.getTag() != null && task.getTag().equals(tag)) {
                    tasks.add(task);
                }
            }
        }
        for (List<Task> taskList : waitingLists) {
            for (Task task : taskList) {
                if (task.getTag() != null && task.getTag().equals(tag)) {
                    tasks.add(task);
                }
            }
        }
        return tasks;
    }

    public void addTask(Task task) {
        addTaskPrioritized(task, false);
    }

    public void addTaskPrioritized(Task task, boolean beFirst) {
        if (task != null) {
            task.dispatcher = this;
            // A match in a running list returns without queuing or scheduling; from then on the
            // task follows the shared group.
            int index = mergeIntoExisting(task, runningLists);
            if (index < 0) {
                index = mergeIntoExisting(task, waitingLists);
                if (index < 0) {
                    index = waitingLists.size();
                    // Create a new list if not merged
                    List<Task> taskList = new ArrayList<>();
                    taskList.add(task);
                    waitingLists.add(taskList);
                }
                // beFirst moves the whole list to the head: with waiting lists [A], [B], [C] and a
                // task merging into C, the order becomes [C], [A], [B].
                if (beFirst && index != 0) {
                    List<Task> taskList = waitingLists.remove(index);
                    waitingLists.add(0, taskList);
                }
                AdLogger.log(
                    "Wait List:" + waitingLists.size() + "  Work List:" + runningLists.size());
                scheduleIfAutoStart();
            }
        }
    }
}
