/*
 * Runs a single in-app purchase through the Play billing service inside an invisible activity
 * without animations. launchPurchase claims a static in-progress flag, stores the callback and
 * delivery handler in static fields, and starts this activity with the purchase details as extras.
 * onCreate binds the billing service, builds a buy intent on a background HandlerThread and
 * launches it with request code 10001; onActivityResult then parses the reply. Every outcome
 * passes through a compare-and-set on the same flag, so the callback hears at most one result per
 * claimed purchase, on the billing handler's thread.
 */
package com.tormerio.iap.workflow.task;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.Window;

import com.android.vending.billing.IInAppBillingService;
import com.drabevik.max.cleaner.booster.AppContextHolder;
import com.drabevik.max.cleaner.booster.BillingServiceConnection;
import com.drabevik.max.cleaner.booster.BillingUtils;
import com.drabevik.max.cleaner.booster.Purchase;
import com.drabevik.max.cleaner.booster.PurchaseResult;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PurchaseLaunchpad extends Activity {
    /**
     * Static because the system creates the activity, so the callback cannot be passed to it
     * directly; launchPurchase sets it before starting the activity.
     */
    static PurchaseCallback listener;
    /**
     * Shared worker thread for billing calls, created on first use and reused for as long as it is
     * alive.
     */
    private static HandlerThread billingThread;
    /**
     * Set by a successful claim in launchPurchase and cleared by the first delivery; every
     * delivery path clears it with compareAndSet, so only one result reaches the listener.
     */
    private static AtomicBoolean purchasing = new AtomicBoolean(false);
    /**
     * Results are delivered on this handler's looper, taken from BillingUtils.getHandler(null) at
     * launch.
     */
    private static Handler billingHandler;
    Handler workerHandler;
    private BillingServiceConnection billingHelper;
    String sku;
    String itemType;
    List<String> oldSkus;
    String developerPayload;

    /**
     * If the flag is still set, it is cleared, the billing service is unbound, onError runs on
     * billingHandler's thread (directly when already on it, otherwise posted) and the activity
     * finishes; once a result has been delivered, a further call does nothing, finish included.
     */
    final void deliverResult(final String sku, final int responseCode, final String msg) {
        if (purchasing.compareAndSet(true, false)) {
            billingHelper.unbind();
            if (billingHandler.getLooper() == Looper.myLooper()) {
                if (listener != null) {
                    listener.onError(sku, responseCode, msg);
                }
            } else {
                billingHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(sku, responseCode, msg);
                        }
                    }
                });
            }
            finish();
        }
    }

    public static void launchPurchase(final String sku, String itemType, String developerPayload, final PurchaseCallback callback) {
        // While another purchase is in flight, the new caller gets -2000 and the stored listener
        // and running activity stay untouched.
        if (!purchasing.compareAndSet(false, true)) {
            if (BillingUtils.getHandler(null).getLooper() == Looper.myLooper()) {
                callback.onError(sku, -2000, "Is Restoring");
            } else {
                BillingUtils.getHandler(null).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(sku, -2000, "Is Restoring");
                        }
                    }
                });
            }
        } else {
            // Both are stored before startActivity, so onCreate and every later delivery find
            // them.
            listener = callback;
            billingHandler = BillingUtils.getHandler(null);
            Intent launchPurchase = new Intent(AppContextHolder.getContext(), PurchaseLaunchpad.class);
            // NEW_TASK is required because the application context is not an activity; the other
            // flags keep this screen out of recents, skip animations and suppress the user-leave
            // hint.
            launchPurchase.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            launchPurchase.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            launchPurchase.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            launchPurchase.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            launchPurchase.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchPurchase.putExtra("sku", sku);
            launchPurchase.putExtra("itemType", itemType);
            // oldSkus is always null from this path, so onCreate reads null and takes the plain
            // getBuyIntent branch.
            launchPurchase.putStringArrayListExtra("oldSkus", null);
            launchPurchase.putExtra("developerPayload", developerPayload);
            AppContextHolder.getContext().startActivity(launchPurchase);
        }
    }

    // Executed on mainThread
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        new StringBuilder("onActivityResult(").append(requestCode).append(",").append(resultCode).append(",").append(data);
        // 10001 is the request code passed to startIntentSenderForResult; any other code ends the
        // purchase with -1002.
        if (requestCode != 10001) {
            deliverResult(sku, -1002, "requestCode not match");
            return;
        }

        if (data == null) {
            deliverResult(sku, -1002, "Null data in IAB result");
            return;
        }

        // The response code may arrive as Integer or Long: a missing value counts as 0 (success)
        // and any other type as 6, while a Long 7, for example, becomes the int 7.
        Object responseCodeValue = data.getExtras().get("RESPONSE_CODE");
        int responseCode;
        if (responseCodeValue == null) {
            responseCode = 0;
        } else if (responseCodeValue instanceof Integer) {
            responseCode = (Integer) responseCodeValue;
        } else if (responseCodeValue instanceof Long) {
            responseCode = (int) ((Long) responseCodeValue).longValue();
        } else {
            new StringBuilder("Unexpected type for intent response code. ").append(responseCodeValue.getClass().getName());
            responseCode = 6;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        new StringBuilder("handleActivityResult request Code=").append(requestCode).append(" result Code=").append(resultCode);
        new StringBuilder("Data Extras:").append(data.getExtras());
        new StringBuilder("Data Extras - RESPONSE_INAPP_PURCHASE_DATA:").append(data.getStringExtra("INAPP_PURCHASE_DATA"));
        new StringBuilder("Data Extras - RESPONSE_INAPP_SIGNATURE:").append(data.getStringExtra("INAPP_DATA_SIGNATURE"));
        new StringBuilder("Data Extras - KEY_ACCOUNT:").append(data.getStringExtra("com.google.android.finsky.analytics.LoggingContext.KEY_ACCOUNT"));
        new StringBuilder("Data Extras - KEY_LAST_EVENT_ID:").append(data.getLongExtra("com.google.android.finsky.analytics.LoggingContext.KEY_LAST_EVENT_ID", 0));
        new StringBuilder("Data Extras - KEY_USE_DEFAULT_LOGGER:").append(data.getStringExtra("com.google.android.finsky.analytics.LoggingContext.KEY_USE_DEFAULT_LOGGER"));
        new StringBuilder("Expected item type: ").append(itemType);

        // Success needs both RESULT_OK and response code 0; for example RESULT_CANCELED with code
        // 0 goes to the failure branch with code 0 and its description.
        if (resultCode == Activity.RESULT_OK && responseCode == 0) {
            if (purchaseData != null && dataSignature != null) {
                Purchase purchase = new Purchase(itemType, purchaseData, dataSignature);
                // The account and last event id come from optional extras, and the id defaults to
                // 0 when absent.
                PurchaseResult inAppPurchase = new PurchaseResult(purchase,
                        data.getStringExtra("com.google.android.finsky.analytics.LoggingContext.KEY_ACCOUNT"),
                        data.getLongExtra("com.google.android.finsky.analytics.LoggingContext.KEY_LAST_EVENT_ID", 0));
                final String finalSku = sku;
                final PurchaseResult finalInAppPurchase = inAppPurchase;
                // Same once-only delivery as deliverResult but through onSuccess; if a result was
                // already delivered, nothing is sent and finish is not called.
                if (purchasing.compareAndSet(true, false)) {
                    billingHelper.unbind();
                    if (billingHandler.getLooper() == Looper.myLooper()) {
                        if (listener != null) {
                            listener.onSuccess(finalSku, finalInAppPurchase);
                        }
                    } else {
                        billingHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onSuccess(finalSku, finalInAppPurchase);
                                }
                            }
                        });
                    }
                    finish();
                }
            } else {
                deliverResult(sku, -1008, "IAB BUG: either purchaseData or dataSignature is null.");
            }
        } else {
            new StringBuilder("Purchase failed: ").append(BillingUtils.getResponseDesc(responseCode));
            deliverResult(sku, responseCode, BillingUtils.getResponseDesc(responseCode));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(0, 0);
        // Creates the worker thread again if it never started or has quit, so every activity
        // instance gets a live looper.
        if (billingThread == null || !billingThread.isAlive()) {
            billingThread = new HandlerThread("GooglePurchaseThread");
            billingThread.start();
        }

        workerHandler = new Handler(billingThread.getLooper());
        billingHelper = new BillingServiceConnection();
        // These are the extras written by launchPurchase, where oldSkus arrives as null.
        Intent data = this.getIntent();
        sku = data.getStringExtra("sku");
        itemType = data.getStringExtra("itemType");
        oldSkus = data.getStringArrayListExtra("oldSkus");
        developerPayload = data.getStringExtra("developerPayload");
        new StringBuilder("Purchasing sku:").append(sku).append(" itemType:").append(itemType).append(" oldSkus:").append(oldSkus).append(" developerPayload:").append(developerPayload);
        billingHelper.bind(BillingUtils.getContext(), new BillingServiceConnection.Listener() {
            @Override
            public void onUnavailable() {
                // Code 2 reports the billing service as unavailable.
                deliverResult(sku, 2, "Billing Service Unavailable");
            }

            @Override
            public void onConnected(final IBinder binder) {
                // The work is handed to the worker thread, so the remote buy-intent calls run off
                // the thread that delivered the binder.
                workerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        IInAppBillingService mService = IInAppBillingService.Stub.asInterface(binder);
                        try {
                            new StringBuilder("Constructing buy intent for ").append(sku).append(", item type: ").append(itemType);
                            Bundle buyIntentBundle;
                            // A non-empty oldSkus list selects the replace-SKUs call at API
                            // version 5; otherwise getBuyIntent at version 3 is used.
                            if (oldSkus != null && !oldSkus.isEmpty()) {
                                int API_VERSION = 5;
                                buyIntentBundle = mService.getBuyIntentToReplaceSkus(API_VERSION, AppContextHolder.getContext().getPackageName(), oldSkus, sku, itemType, developerPayload);
                                new StringBuilder("buyIntentBundle:").append(buyIntentBundle.toString());
                            } else {
                                int API_VERSION = 3;
                                buyIntentBundle = mService.getBuyIntent(API_VERSION, AppContextHolder.getContext().getPackageName(), sku, itemType, developerPayload);
                                new StringBuilder("buyIntentBundle:").append(buyIntentBundle.toString());
                            }

                            // A non-zero code in the bundle ends the purchase with that code and
                            // its description.
                            int mResponseCode = BillingUtils.getResponseCodeFromBundle(buyIntentBundle);
                            if (mResponseCode != 0) {
                                new StringBuilder("Unable to buy item, Error response: ").append(BillingUtils.getResponseDesc(mResponseCode));
                                deliverResult(sku, mResponseCode, "Unable to buy item:" + BillingUtils.getResponseDesc(mResponseCode));
                            } else {
                                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                                if (pendingIntent != null) {
                                    new StringBuilder("Launching buy intent for ").append(sku);
                                    // Opens the Play purchase screen, whose reply arrives in
                                    // onActivityResult with request code 10001; the zeros add no
                                    // intent flags and no extra flags.
                                    startIntentSenderForResult(pendingIntent.getIntentSender(), 10001, new Intent(), 0, 0, 0);
                                } else {
                                    new StringBuilder("pendingIntent is null for sku ").append(sku);
                                    deliverResult(sku, -1004, "pendingIntent is null.");
                                }
                            }
                        } catch (IntentSender.SendIntentException e) {
                            new StringBuilder("SendIntentException while launching purchase flow for sku ").append(sku);
                            deliverResult(sku, -1004, "Failed to send intent.");
                        } catch (RemoteException e) {
                            new StringBuilder("RemoteException while launching purchase flow for sku ").append(sku);
                            deliverResult(sku, -1001, "Remote exception while starting purchase flow");
                        } catch (Exception e) {
                            new StringBuilder("Exception while launching purchase flow for sku ").append(sku).append(" err:").append(e.getMessage());
                            deliverResult(sku, -1008, "Exception while starting purchase flow");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Suppresses the exit animation, matching the zero transition set in onCreate.
        overridePendingTransition(0, 0);
    }

    /**
     * Both methods run on the handler from BillingUtils.getHandler, at most once per claimed
     * purchase, and a rejected concurrent launch receives onError with -2000.
     */
    public interface PurchaseCallback {
        void onSuccess(String sku, PurchaseResult purchase);

        void onError(String sku, int code, String msg);
    }
}
