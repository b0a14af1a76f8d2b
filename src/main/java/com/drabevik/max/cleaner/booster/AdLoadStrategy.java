/*
 * Drives a waterfall of ad loads in rounds. start resets the per-run state and calls startRound,
 * which increments roundIndex and asks the subclass's startTasks to begin. dispatchRound then runs
 * the tier dispatchers in order, each one starting the next when it finishes. After the last one,
 * onRoundComplete either ends the run through onAdLoadFinished or hands control to the subclass's
 * onRoundFailed. Bidder vendors first run a bid task, and insertBidder places a won bid as a load
 * task by price in a later tier. These callbacks share the stopped flag, ecpmFloor, lastError and
 * waterfallId, and setPlacement must come before start because start reads the placement name.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class AdLoadStrategy {
    protected AdPlacement placement;
    /**
     * addTasks skips vendors whose effective ecpm is at or below this value. A negative value also
     * makes start begin the first round without any start delay.
     */
    protected float ecpmFloor;
    /**
     * Holds the latest error from any bid or load callback in the current run. start clears it,
     * and it is passed on when the run ends.
     */
    protected AdError2 lastError;
    private StrategyCallback listener;
    protected String strategyType;
    /**
     * start resets this to 0 and startRound increments it first, so the first round is 1 and
     * onAdsLoaded reports it as round 0.
     */
    protected int roundIndex;
    protected VendorConfig currentVendor;
    protected List<AdPlacement.Tier> waterfallTiers;
    /**
     * Holds one dispatcher per waterfall tier, with the same index that getTimeout uses for
     * waterfallTiers; insertBidder may append more. It may be null, which cleanPendingTask treats
     * as nothing pending.
     */
    protected List<AdGroupDispatcher> dispatchers;
    /**
     * -1 means no run is waiting for its final event. start sets it and onAdLoadFinished resets it
     * after logging, so each run logs strategy_success or strategy_failed once.
     */
    protected long startTime = -1;
    /**
     * Set by onAdsLoaded; it decides whether the end of the run is logged as success or as
     * failure.
     */
    protected boolean loadReported = false;
    private String tag = "AcbAdStrategy";
    protected AdPlacement.StrategyConfig config;
    protected HandlerTimer delayTimer;
    protected Context context;
    protected float highestEcpm = 0;
    protected List<LoadTaskWrapper> bidderTasks = new ArrayList<>();
    protected boolean stopped;// set when loading is stopped or has finished
    protected StrategyState state;
    /**
     * A new random id for each run, given to every bid and load task that addTasks creates and to
     * the strategy_cancel event.
     */
    protected String waterfallId;

    protected AdLoadStrategy(AdPlacement.StrategyConfig config, String tag) {
        this.tag = tag;
        context = AppContextHolder.getContext();
        this.config = config;
        state = StrategyState.IDLE;
        // stopped starts true so a run counts as active only after start clears it.
        stopped = true;
    }

    /**
     * Builds the listener for one plain or inserted load task. It passes the result to the
     * subclass's onBidderLoaded together with this listener. Only after that is a non-null error
     * recorded, so the subclass still sees the previous lastError.
     */
    private LoadTaskWrapper.LoadResultCallback createLoadCallback() {
        return new LoadTaskWrapper.LoadResultCallback() {

            @Override
            public void onLoadResult(LoadTaskWrapper task, List<BaseAd> ads, AdError2 error) {
                if (ads == null || ads.size() == 0) {
                    AdLogger.log(tag, "load Ad(" + task.release().getName() + ") fail : " + error);
                }

                onBidderLoaded(task, ads, error, this);

                if (error != null) {
                    lastError = error;
                }
            }
        };
    }

    /**
     * Cancel all pending load tasks and log the cancellation once.
     */
    public void cleanPendingTask() {
        AdLogger.log(tag, "cleanPendingTask");

        if (dispatchers == null) {
            state = StrategyState.IDLE;
            return;
        }

        // Logs at most one strategy_cancel event per call, for the first non-empty dispatcher
        // whose first task is a bid or load wrapper.
        boolean logCancelForTrident = true;
        boolean canSetToIdle = true;
        for (int i = 0; i < dispatchers.size(); i++) {
            List<Task> tasks = dispatchers.get(i).getAllTasks();
            if (tasks.isEmpty() == false) {
                if (logCancelForTrident) {
                    Task task = tasks.get(0);
                    VendorConfig vendor = null;
                    if (task instanceof LoadTaskWrapper) {
                        vendor = ((LoadTaskWrapper) task).release();
                    }
                    if (task instanceof BidTaskWrapper) {
                        vendor = ((BidTaskWrapper) task).release();
                    }

                    if (vendor != null) {
                        logCancelForTrident = false;

                        Map<String, String> params = com.drabevik.max.cleaner.booster.EventReporter.buildParams(vendor);
                        com.drabevik.max.cleaner.booster.EventReporter.logEvent("strategy_cancel", params, vendor.getEventLevel());
                        AdLogger.log(tag, "logCancelForTrident : strategy_cancel" + vendor.getDescription());

                        JsonObject jsonObject = new JsonObject();
                        // The event leaves out the waterfall id when it is empty, and leaves out
                        // ecpm unless it is positive.
                        if (!TextUtils.isEmpty(waterfallId)) {
                            jsonObject.addProperty("waterfall_id", waterfallId);
                        }
                        JsonObject infoObj = new JsonObject();
                        float ecpm = vendor.getEcpm();
                        if (ecpm > 0) {
                            infoObj.addProperty("ecpm", ecpm);
                        }
                        infoObj.addProperty("gSeq", vendor.getGroupSeq());
                        infoObj.addProperty("seqInG", vendor.getSeqInGroup());
                        infoObj.addProperty("pCnt", vendor.getPlacementCount());
                        // The info object is sent as one encoded string, not as nested JSON.
                        jsonObject.addProperty("info", StringEncoder.encode(infoObj.toString()));

                        com.drabevik.max.cleaner.booster.Analytics.getInstance().logEvent("strategy_cancel", params, jsonObject);
                    }
                }

                dispatchers.get(i).cancelWaiting();
            }

            // Checked after cancelWaiting: if any dispatcher still holds tasks, the state is left
            // as it was instead of becoming IDLE.
            if (dispatchers.get(i).getTaskCount() != 0) {
                canSetToIdle = false;
            }
        }

        if (canSetToIdle) {
            state = StrategyState.IDLE;
        }
    }

    public StrategyState getState() {
        return state;
    }

    /**
     * Cancels every dispatcher and marks the strategy DESTROYED, after which start returns without
     * doing anything.
     */
    public void destroy() {
        if (dispatchers != null) {
            for (int i = 0; i < dispatchers.size(); i++) {
                dispatchers.get(i).cancelAll();
            }
        }

        state = StrategyState.DESTROYED;

        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
    }

    /**
     * Get the start delay time.
     *
     * @return The start delay time.
     */
    protected long getStartDelay() {
        return 0;
    }

    /**
     * Stop strategy and cancel all pending loads.
     */
    public void stopLoad() {
        AdLogger.log(tag, "stopLoad");

        cleanPendingTask();

        // Set after cleanPendingTask. From here on, bid results are dropped and a later startRound
        // ends the run with an error instead of loading.
        stopped = true;

        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
    }

    protected abstract void onRoundFailed();

    /**
     * Chains the dispatchers: when one finishes, it starts the next with that tier's timeout, and
     * the last one calls onRoundComplete. With 3 dispatchers the order is 0, 1, 2, then
     * onRoundComplete. dispatchers.size() is read when each one finishes, so a dispatcher that
     * insertBidder appends during the round is also run.
     */
    protected void dispatchRound(final int index) {
        dispatchers.get(index).startWithTimeout(getTimeout(index), new AdGroupDispatcher.FinishCallback() {
            @Override
            public void onFinished() {
                AdLogger.verbose(tag, "onDispacherFinished" + "   " + index + "   dispatcherList size" + "   " + dispatchers.size());
                if (index + 1 < dispatchers.size()) {
                    dispatchRound(index + 1);
                } else {
                    onRoundComplete();
                }
            }
        });
    }

    protected boolean isIdle() {
        return (getState() == StrategyState.IDLE);
    }

    protected long getTimeout(int index) {
        // An index out of range, such as a dispatcher appended beyond the tiers, gets -1, which
        // AdGroupDispatcher treats as no timeout.
        if (index >= waterfallTiers.size() || index < 0) return -1;
        return waterfallTiers.get(index).getTimeout();
    }

    /**
     * Start a waterfall round with the given ecpm floor; a negative floor starts it at once.
     */
    public void start(float floor) {
        // A destroyed strategy never starts again.
        if (getState() == StrategyState.DESTROYED) {
            return;
        }
        // Only an idle strategy starts a new run. While a run is going, the call just replaces
        // ecpmFloor, which addTasks reads for any tasks it adds afterwards.
        if (isIdle()) {
            //update state and report
            state = StrategyState.RUNNING;
            Map<String, String> param = new HashMap<>();
            param.put("placement_name", placement.getName());
            param.put("strategy_type", strategyType);
            EventReporter.logEvent("strategy_start", param, 1);

            if (delayTimer != null) {
                delayTimer.cancel();
                delayTimer = null;
            }

            startTime = System.currentTimeMillis();
            loadReported = false;
            ecpmFloor = floor;
            lastError = null;
            roundIndex = 0;
            waterfallId = UUID.randomUUID().toString();
            stopped = false;

            // For example, start(-1) from startImmediately runs the first round synchronously.
            // start(1.5f) goes through scheduleStart with getStartDelay(), which returns 0 here,
            // so it also starts at once unless a subclass overrides that delay.
            if (ecpmFloor < 0) {
                startRound();
            } else {
                scheduleStart(getStartDelay());
            }
        } else {
            ecpmFloor = floor;
        }
    }

    /**
     * Places a won bid as a load task. It scans the later dispatchers in order, and in each one
     * the new task goes before the first task whose positive bid price is at most the bid times
     * the placement's bid price factor. For example, a bid of 2.0 with factor 1.0 against prices
     * [3.0, 1.5] lands at position 1. A group with no such task is skipped, unless it is empty or
     * the last group, where the task is appended at the end.
     */
    protected void insertBidder(final int dispatcherIndex, AdAdapter adapter, LoadTaskWrapper.LoadResultCallback callback) {

        boolean isLastDispatcher = (dispatcherIndex == dispatchers.size() - 1);
        LoadTaskWrapper taskWrapper = new LoadTaskWrapper(adapter);
        taskWrapper.setListener(callback);
        if (!isLastDispatcher) {
            for (int i = dispatcherIndex + 1; i < dispatchers.size(); i++) {

                AdGroupDispatcher dispatcher = dispatchers.get(i);
                List<Task> taskList = dispatcher.getAllTasks();
                boolean insertIndex = false;
                int insertPosition = 0;

                Task lastTask = taskList.size() > 0 ? taskList.get(taskList.size() - 1) : null;
                boolean isLastGroup = (i == dispatchers.size() - 1);

                for (int j = 0; j < taskList.size(); j++) {

                    Task task = taskList.get(j);
                    try {
                        // Every task in the later groups is expected to be a LoadTaskWrapper. Any
                        // other task throws ClassCastException; with logging off, that is reported
                        // and the task is counted as a position that does not match.
                        if (((LoadTaskWrapper) task).getBidPrice() > 0
                                && ((LoadTaskWrapper) task).getBidPrice() <= ((BidderAdapter) adapter).getBidPrice() * placement.getBidPriceFactor()) {
                            insertIndex = true;
                            break;
                        }
                    } catch (ClassCastException e) {
                        try {
                            CrashReporter.getInstance().logException(e);
                        } catch (Throwable ex) {
                            // for safety
                        }

                        if (AdLogger.isEnabled()) {
                            throw new AssertionError("check ad config: ID #" + j + " of group #" + i + " is NOT expected to be a bidder ID");
                        }
                    }
                    insertPosition++;
                }
                if (!insertIndex && (!isLastGroup && lastTask != null)) {
                    continue;
                }

                // The task list taken above is changed, and every task, old and new, is added back
                // after clearWaiting, with the new task at insertPosition.
                dispatcher.clearWaiting();
                taskList.add(insertPosition, taskWrapper);

                if (taskWrapper.release().getName().startsWith("ADCAFFE")) {
                    bidderTasks.add(taskWrapper);
                }

                for (Task tempTask : taskList) {
                    dispatcher.addTask(tempTask);
                }
                // The bid is inserted into one group only.
                break;
            }
        } else {
            // A bid from the last dispatcher gets its own one-task dispatcher at the end, which
            // dispatchRound reaches because it reads the size when the previous dispatcher
            // finishes.
            AdGroupDispatcher dispatcher = new AdGroupDispatcher(1);
            dispatcher.addTask(taskWrapper);
            dispatchers.add(dispatcher);
        }
    }

    /**
     * Only one delayed start may be pending. An existing timer is cancelled, and with logging
     * enabled this case raises an AssertionError.
     */
    protected void scheduleStart(long delay) {
        if (delayTimer != null) {
            if (AdLogger.isEnabled()) {
                throw new AssertionError("DelayStartRoundTimer should be null in delayStartPreemptionRound");
            }
            delayTimer.cancel();
        }

        // A delay of 0 or less starts the round synchronously.
        if (delay > 0) {
            delayTimer = new HandlerTimer();
            delayTimer.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Clearing the field before startRound keeps a later scheduleStart from seeing
                    // a stale timer.
                    delayTimer = null;
                    startRound();
                }
            }, delay);
        } else {
            startRound();
        }
    }

    /**
     * Ends a run by marking it stopped and idle. It logs strategy_success if ads were reported, or
     * otherwise strategy_failed with the error's description, then resets startTime so the event
     * is not logged twice. The listener then gets onStrategyFailed with e, which may be null.
     */
    protected void onAdLoadFinished(AdError2 e) {
        AdLogger.log(tag, "onAdLoadFinished : " + (e == null ? null : e.getMessage()));

        stopped = true;
        state = StrategyState.IDLE;

        if (startTime != -1) {
            if (loadReported) {
                Map<String, String> param = new HashMap<>();
                param.put("placement_name", placement.getName());
                param.put("elapsed_time", EventReporter.formatElapsedTime(System.currentTimeMillis() - startTime));
                param.put("strategy_type", strategyType);
                EventReporter.logEvent("strategy_success", param, 1);
            } else {
                Map<String, String> param = new HashMap<>();
                param.put("placement_name", placement.getName());
                param.put("elapsed_time", EventReporter.formatElapsedTime(System.currentTimeMillis() - startTime));
                if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                    param.put("reason", AdErrorFactory.describe(e));
                }
                param.put("strategy_type", strategyType);
                EventReporter.logEvent("strategy_failed", param, 1);
            }
            startTime = -1;
        }

        if (listener != null) {
            listener.onStrategyFailed(this, e);
        }
    }

    public void setPlacement(AdPlacement placement) {
        this.placement = placement;
    }

    public void setListener(StrategyCallback listener) {
        this.listener = listener;
    }

    protected abstract void onBidderLoaded(LoadTaskWrapper currentTask, List<BaseAd> ads, AdError2 error, LoadTaskWrapper.LoadResultCallback loadResultCallback);

    /**
     * Marks the run as successful for the final event. It logs one strategy_ad_loaded event per
     * ad, with the round given as roundIndex - 1, which is 0 for the first round.
     */
    protected void onAdsLoaded(List<BaseAd> ads) {
        loadReported = true;
        if (ads != null) {
            for (BaseAd baseAd : ads) {
                Map<String, String> param = com.drabevik.max.cleaner.booster.EventReporter.buildParams(baseAd.getPlacement());
                param.put("current_round", String.valueOf(roundIndex - 1));
                com.drabevik.max.cleaner.booster.EventReporter.logEvent("strategy_ad_loaded", param, 1);
            }
        }

        if (listener != null) {
            listener.onStrategyLoaded(this, ads);
        }
    }

    /**
     * Start one load round.
     *
     * @return true if tasks is started. Otherwise false.
     */
    protected abstract boolean startTasks();

    /**
     * Adds one tier's tasks to dispatchers[index]: bidders become bid tasks and the others load
     * tasks, all tagged with waterfallId. Returns true if at least one task was added.
     */
    protected synchronized boolean addTasks(Context context, final int index, AdPlacement.Tier item) {
        AdGroupDispatcher dispatcher = dispatchers.get(index);
        boolean addSucc = false;

        for (final VendorConfig vendor : item.getVendors()) {
            // Each vendor gets up to getLoadCount() tasks. With a floor of 1.0, a vendor with
            // effective ecpm 1.5 and a load count of 2 gets two tasks, and one at exactly 1.0 gets
            // none.
            for (int i = 0; i < vendor.getLoadCount(); i++) {
                AdLogger.log("[" + tag + ":addtask]" + " add vendor whose CPM is greater than " + " " + ecpmFloor + ": " + vendor.getVendorInfo());

                // Skip the rest of this vendor's loads if its ecpm is not above the floor.
                if (vendor.getEffectiveEcpm() <= ecpmFloor) {
                    break;
                }
                if (vendor.isBidder()) {
                    BidTaskWrapper taskWrapper = new BidTaskWrapper(context, vendor, waterfallId);
                    taskWrapper.setListener(new BidTaskWrapper.BidResultCallback() {
                        @Override
                        public void onBidResult(BidTaskWrapper task, AdError2 error, AdAdapter adapter) {
                            // Bid results that arrive after stopLoad or after the run has ended
                            // are dropped.
                            if (stopped) {
                                return;
                            }
                            if (adapter != null) {
                                // The won bid is inserted after this tier, into a later dispatcher
                                // or a newly appended one.
                                insertBidder(index, adapter, createLoadCallback());
                            } else {
                                AdLogger.log(tag, "load Ad(" + task.release().getName() + ") fail : " + error);
                            }
                            if (error != null) {
                                lastError = error;
                            }
                        }
                    });

                    dispatcher.addTask(taskWrapper);

                } else {
                    LoadTaskWrapper taskWrapper = new LoadTaskWrapper(context, vendor, waterfallId);
                    taskWrapper.setListener(createLoadCallback());
                    dispatcher.addTask(taskWrapper);
                }
                addSucc = true;
            }
        }
        return addSucc;
    }

    protected void onRoundComplete() {
        AdLogger.log(tag, "adLoadFinish : " + lastError);
        if (AdLogger.isEnabled()) {
            AdLogger.log(tag, "adLoadFinish : " + lastError);
        }

        // A stopped run ends here with lastError; otherwise control passes to the subclass's
        // onRoundFailed.
        if (stopped) {
            onAdLoadFinished(lastError);
        } else {
            onRoundFailed();
        }
    }

    protected void startRound() {
        // A round started after stopLoad ends the run with an error, and with logging enabled it
        // raises an AssertionError first.
        if (stopped) {
            if (AdLogger.isEnabled()) {
                throw new AssertionError("should not be stopped");
            }
            onAdLoadFinished(AdErrorFactory.create(0, "StopLoad has been called"));
            return;
        }

        roundIndex++;
        AdLogger.log(tag, "Start one round : " + roundIndex);

        // When the subclass starts nothing, the strategy goes idle and the failure is posted to a
        // new Handler, so listeners are called after startRound returns. The no-argument Handler
        // constructor needs the calling thread to have a Looper.
        if (!startTasks()) {
            AdLogger.log(tag, "No load task started");

            state = StrategyState.IDLE;

            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    onAdLoadFinished(AdErrorFactory.create(3));
                }
            });
        } else {
            dispatchRound(0);
        }
    }

    /**
     * Start the strategy immediately
     */
    public void startImmediately() {
        start(-1);
    }

    /**
     * Receives the outcome of a run: loaded ads each time onAdsLoaded runs, and the end of the run
     * through onStrategyFailed.
     */
    public interface StrategyCallback {

        void onStrategyLoaded(AdLoadStrategy strategy, List<BaseAd> ads);

        void onStrategyFailed(AdLoadStrategy strategy, AdError2 error);
    }

    public enum StrategyState {
        RUNNING,
        IDLE,
        DESTROYED
    }
}
