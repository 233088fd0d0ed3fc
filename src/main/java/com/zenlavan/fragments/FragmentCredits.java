/*
 * Shows four credit packs as a single-choice list of checkboxes, sells them through Play Store
 * in-app billing via IabHelper, and reports each purchase to the backend. onActivityCreated builds
 * the rows, selects the first one and starts billing setup. Only after setup succeeds is the buy
 * button wired up and the owned purchases queried. Every purchase found, old or just completed,
 * goes to sendPurchaseToServer, which verifies it with the server, consumes it if the server
 * accepts it, and then refreshes the balance and sends analytics events. selectedItem is shared
 * between the checkbox listener and the buy button, and onActivityResult must forward billing
 * results to IabHelper for a purchase to finish.
 */
package com.zenlavan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavan.BHAction;
import com.zenlavan.BHClient;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.billing.util.IabHelper;
import com.zenlavan.billing.util.IabResult;
import com.zenlavan.billing.util.Inventory;
import com.zenlavan.billing.util.Purchase;
import com.zenlavan.model.CreditItem;
import com.zenlavan.model.ManStatus;
import com.torrivia.baseapp.dialogs.Dialogs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FragmentCredits extends Fragment {
    /**
     * Log tag used by the billing and activity-result logging.
     */
    static String T = FragmentCredits.class.getSimpleName();

    /**
     * Order matters: row i of the list, checkbox i and selectedItem i all refer to element i here.
     */
    private List<CreditItem> creditItems = new ArrayList<>();

    private TextView balance;
    private LinearLayout itemsContainer;
    private Button buyButton;
    /**
     * Filled in onActivityCreated in the same order as creditItems, so a checkbox's position in
     * this list is the pack index.
     */
    private List<CheckBox> checkBoxsList;
    /**
     * Index into creditItems. The checkbox listener writes it and the buy button reads it.
     */
    private int selectedItem;

    /**
     * Passed to launchPurchaseFlow; IabHelper.handleActivityResult uses it to recognise its own
     * result.
     */
    private static final int REQUEST_CODE_PURCHASE = 1;

    public static final String PARAM_LETTER = "PARAM_LETTER";

    private IabHelper iabHelper;

    private IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener;
    private IabHelper.OnIabPurchaseFinishedListener onIabPurchaseFinishedListener;
    private IabHelper.OnConsumeMultiFinishedListener onConsumeMultiFinishedListener;
    private View.OnClickListener clickListener;

    private HostActivity hostActivity;

    /**
     * Builds the packs and the listeners up front. The listeners use hostActivity, iabHelper and
     * the views, which are only set in onActivityCreated, so they must not fire before that runs.
     */
    public FragmentCredits() {
        // Arguments are SKU, credit count and price per credit; the row total is their product,
        // e.g. 40 × 0.65 shows "$26.00". Each SKU must also appear in the inventory query list
        // below.
        creditItems.add(new CreditItem("credits_20", 20, 0.70));

        creditItems.add(new CreditItem("credits_40", 40, 0.65));

        creditItems.add(new CreditItem("credits_80", 80, 0.60));

        creditItems.add(new CreditItem("credits_160", 160, 0.54));

        // Re-sends any pack the store still reports as owned, for example one whose earlier
        // verification failed and so was never consumed. After a successful verify and consume it
        // no longer shows up here.
        queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                List<String> skus = new ArrayList<>();

                // These strings repeat the SKUs of creditItems; a new pack has to be added in both
                // places.
                skus.add("credits_20");
                skus.add("credits_40");
                skus.add("credits_80");
                skus.add("credits_160");

                for (final String sku : skus) {
                    Purchase purchase = inv.getPurchase(sku);

                    if (purchase != null) {
                        sendPurchaseToServer(purchase);
                    }
                }
            }
        };

        // On success, when the fragment has arguments, reopens the chat for the int "lady_id" (0
        // if the key is absent). The purchase is still sent to the server whenever a Purchase
        // object came back.
        onIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {

                if (result.isSuccess() && getArguments() != null) {
                    hostActivity.restoreChat(String.valueOf(getArguments().getInt("lady_id")));
                }

                // Without a Purchase there is no JSON or signature to verify.
                if(info == null) return;

                sendPurchaseToServer(info);
            }
        };

        // Consuming finishes with no follow-up, since the balance refresh in sendPurchaseToServer
        // does not wait for it.
        onConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
            @Override
            public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {

            }
        };

        // Gives the checkboxes radio-button behaviour: it unchecks every box, re-checks the
        // clicked one and stores its position. Example: tapping the third box leaves only it
        // checked and sets selectedItem to 2. A view not in the list leaves every box unchecked
        // and selectedItem unchanged.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = 0;
                for (CheckBox item : checkBoxsList) {
                    item.setChecked(false);
                    if (v == item) {
                        item.setChecked(true);
                        selectedItem = position;
                    }
                    position++;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_credits, container, false);
        balance = (TextView) root.findViewById(R.id.balance);
        itemsContainer = (LinearLayout) root.findViewById(R.id.container);
        buyButton = (Button) root.findViewById(R.id.buy_button);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Inflater for the per-pack rows, which are added to itemsContainer one by one below.
        LayoutInflater inflater = getLayoutInflater(savedInstanceState);

        checkBoxsList = new ArrayList<>();

        hostActivity = (HostActivity) getActivity();

        for (CreditItem item : creditItems) {
            View root = inflater.inflate(R.layout.item_credit_line, itemsContainer, false);
            CheckBox checkbox = (CheckBox) root.findViewById(R.id.checkbox);
            TextView credits = (TextView) root.findViewById(R.id.credits);
            TextView price = (TextView) root.findViewById(R.id.price);
            TextView total = (TextView) root.findViewById(R.id.total);
            credits.setText("" + item.getCretits());
            // Prices go through moneyToString, so they are truncated to cents and padded to two
            // decimals.
            price.setText("$" + FragmentCredits.moneyToString(item.getPricePerCredit()));
            total.setText("$" + FragmentCredits.moneyToString(item.getCretits() * item.getPricePerCredit()));
            checkBoxsList.add(checkbox);
            checkbox.setOnClickListener(clickListener);
            itemsContainer.addView(root);

        }
        // Only the last row gets the bottom selector background.
        checkBoxsList.get(checkBoxsList.size() - 1)
                .setBackgroundResource(R.drawable.credits_bottom_selector);
        // Selects the first pack through the listener, so selectedItem is 0 and the first box is
        // checked before the user taps anything.
        clickListener.onClick(checkBoxsList.get(0));

        // Setup is asynchronous; the buy button does nothing until it succeeds.
        initPurchases();
        // A null SKU refreshes only the balance text and sends no purchase events.
        updateBalance(null);
    }

    private void initPurchases() {
        Log.d(T, "Creating IAB helper.");
        // Key handed to IabHelper for checking purchase signatures.
        String RSA = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        iabHelper = new IabHelper(getActivity(), RSA);
        iabHelper.enableDebugLogging(true);
        // The callback decides whether buying is possible at all: on failure it shows a dialog and
        // returns, leaving the buy button without a listener and skipping the inventory query.
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // Hooray, IAB is fully set up!
                Log.d(T, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Dialogs.showText(getActivity(), "Sorry, this application requires latest Play Store version. Please update Play Store in order to make purchases.");
                    Log.e(T, "Problem setting up in-app billing: " + result);
                    return;
                }

                buyButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reads selectedItem at click time, so it buys whichever pack is checked
                        // at that moment.
                        purchaseItem(creditItems.get(selectedItem).getSku());
                    }
                });

                // Great, setup successful: query the inventory.
                Log.d(T, "Setup successful. Querying inventory.");

                // Owned purchases found here are verified and consumed through
                // queryInventoryFinishedListener.
                iabHelper.queryInventoryAsync(queryInventoryFinishedListener);

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the billing service connection held by the helper.
        iabHelper.dispose();

        if (getArguments() != null) {
            String fragmentTag = getArguments().getString("fragment_tag", "");

            if (!TextUtils.isEmpty(fragmentTag)) {
                getActivity().getSupportFragmentManager().findFragmentByTag(fragmentTag);
                Log.d("dsf", "dfg");
            }
        }
    }


    private void purchaseItem(String sku) {
        Log.d("", "sku: " + sku);
        // Buys a one-time "inapp" item with an empty developer payload. The result comes back
        // through onActivityResult, then handleActivityResult, then onIabPurchaseFinishedListener.
        iabHelper.launchPurchaseFlow(getActivity(), sku, "inapp", REQUEST_CODE_PURCHASE, onIabPurchaseFinishedListener, "");
    }

    /**
     * Runs the check through BHAction: doAction sends the session id, the purchase's original JSON
     * and its signature to the server, and onResult acts on the answer. Only a true answer
     * consumes the purchase, which lets the pack be bought again. The balance is refreshed with
     * the SKU either way.
     */
    private void sendPurchaseToServer(final Purchase info){
        new BHAction<Boolean>(this){
            @Override
            public Boolean doAction(BHClient client) throws IOException, InterruptedException {
                return client.verifyPurchase(getPreferences().getSid(), info.getOriginalJson(), info.getSignature());
            }

            @Override
            public void onResult(Boolean result) {
                if (result) {
                    List<Purchase> purchases = new ArrayList<>();
                    purchases.add(info);
                    iabHelper.consumeAsync(purchases, onConsumeMultiFinishedListener);
                }
                updateBalance(info.getSku());
            }
        }.execute();
    }

    /**
     * Fetches the "full" ManStatus and shows its credit count. When a SKU is given, it finds the
     * first pack whose SKU matches, ignoring case, and reports its total three ways. Example:
     * credits_40 gives a total of 26.0, sent as "26.0", as 26.0 and as an ecommerce event with
     * price 0.65 and 40 credits.
     */
    private void updateBalance(final String sku){
        new BHAction<ManStatus>(this){
            @Override
            public ManStatus doAction(BHClient client) throws IOException, InterruptedException {
                return client.getManStatus(getPreferences().getSid(), "full");
            }

            @Override
            public void onResult(ManStatus result) {
                balance.setText("" + result.getCredits());

                if(!TextUtils.isEmpty(sku)) {
                    for (CreditItem item : creditItems) {
                        if (item.getSku().equalsIgnoreCase(sku)) {
                            double total = item.getPricePerCredit() * item.getCretits();
                            getHostActivity().sendEvent("purchase", Double.toString(total));

                            // Rounded to whole units first, e.g. a total of 13.6 would be sent as
                            // 14.0.
                            getHostActivity().sendPurchaseEvent((double) Math.round(total));
                            getHostActivity().sendEcommercePurchase(total, item.getPricePerCredit(), item.getCretits());

                            break;
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * The activity must route results here, or the purchase flow never completes. IabHelper
     * returns false for request codes that are not its own, and those go to the default handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(T, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (iabHelper == null) return;

        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(T, "onActivityResult handled by IABUtil.");
        }
    }


    /**
     * Formats a price with exactly two decimals by truncating, not rounding. Examples: 2.0 gives
     * "2.00", 1.5 gives "1.50" and 0.655 gives "0.65".
     */
    public static String moneyToString(double value) {

        // The int cast drops everything past the cents, e.g. 65.5 becomes 65.
        double truncated = (int) (value * 100);
        double result = truncated / 100;

        // Whole amounts get "00" appended, because Double.toString would give only one decimal
        // ("2.0").
        if (result % 1 == 0) {
            return Integer.toString((int) result) + ".00";
        } else {
            // One-decimal results such as 1.5 need a trailing "0".
            if ((result * 10) % 1 == 0) {
                return Double.toString(result) + "0";
            } else {
                return Double.toString(result);
            }
        }
    }

}
