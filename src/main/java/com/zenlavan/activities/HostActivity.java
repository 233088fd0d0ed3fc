/*
 * Hosts the app's screens. It looks up the header, menu, overlay panel and invitation popup
 * fragments from the layout, shows a splash overlay, and then, if a network is available, checks
 * the stored session id with the server. That check leads either to the registration overlay or to
 * init, which shows the ladies list. The show* methods swap, stack or overlay fragments for the
 * rest of the app; many of them first fetch data in a BHAction, whose doAction runs the server
 * call and whose onResult builds the fragment. Along the way the activity stores the install
 * referrer, logs analytics events, sends new push tokens to the server, toasts finished photo
 * downloads, and shows or hides the progress view from a global publisher.
 */
package com.zenlavan.activities;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.zenlavan.AppNotificationManager;
import com.zenlavan.BHAction;
import com.zenlavan.BHClient;
import com.zenlavan.BHException;
import com.zenlavan.BHPreferences;
import com.zenlavan.BHUtils;
import com.zenlavan.ZenlaVanApplication;
import com.zenlavan.ExceptionType;
import com.zenlavan.R;
import com.zenlavan.adapters.letter_adapter.LetterAdapter;
import com.zenlavan.database.MessageTable;
import com.zenlavan.fragments.FragmentAntiScamPolicy;
import com.zenlavan.fragments.FragmentAskQuestion;
import com.zenlavan.fragments.FragmentChat;
import com.zenlavan.fragments.FragmentChatHistory;
import com.zenlavan.fragments.FragmentChatPart;
import com.zenlavan.fragments.FragmentCredits;
import com.zenlavan.fragments.FragmentEnterBirthday;
import com.zenlavan.fragments.FragmentFAQ;
import com.zenlavan.fragments.FragmentForgotPassword;
import com.zenlavan.fragments.FragmentFullTestimonal;
import com.zenlavan.fragments.FragmentHeader;
import com.zenlavan.fragments.FragmentInvitationPopup;
import com.zenlavan.fragments.FragmentLadies;
import com.zenlavan.fragments.FragmentLadyPreferences;
import com.zenlavan.fragments.FragmentLadyProfile;
import com.zenlavan.fragments.FragmentLadyVideo;
import com.zenlavan.fragments.FragmentLetterForm;
import com.zenlavan.fragments.FragmentLetterView;
import com.zenlavan.fragments.FragmentLetters;
import com.zenlavan.fragments.FragmentLicense;
import com.zenlavan.fragments.FragmentLogin;
import com.zenlavan.fragments.FragmentMenu;
import com.zenlavan.fragments.FragmentMyProfile;
import com.zenlavan.fragments.FragmentOverlayPanel;
import com.zenlavan.fragments.FragmentPaymentHistory;
import com.zenlavan.fragments.FragmentRegister;
import com.zenlavan.fragments.FragmentSearch;
import com.zenlavan.fragments.FragmentSettings;
import com.zenlavan.fragments.FragmentSpashScreen;
import com.zenlavan.fragments.FragmentSupport;
import com.zenlavan.fragments.FragmentTestimonals;
import com.zenlavan.fragments.FragmentTicket;
import com.zenlavan.fragments.FragmentUploadPhoto;
import com.zenlavan.model.ActiveChat;
import com.zenlavan.model.BHFile;
import com.zenlavan.model.ChatInvitation;
import com.zenlavan.model.Event;
import com.zenlavan.model.InterviewItem;
import com.zenlavan.model.LadiesFilter;
import com.zenlavan.model.LadyFullProfile;
import com.zenlavan.model.LadyPhotos;
import com.zenlavan.model.LadyVideo;
import com.zenlavan.model.Letter;
import com.zenlavan.model.LetterShortInfo;
import com.zenlavan.model.ManFullProfile;
import com.zenlavan.model.ManStatus;
import com.zenlavan.services.BHFirebaseMessagingService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torrivia.baseapp.activities.BaseHostActivity;
import com.torrivia.baseapp.dialogs.ActionListener;
import com.torrivia.baseapp.dialogs.Dialogs;
import com.torrivia.utils.Utils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The header, menu, overlayPanel and invitation fields must be found in the layout during
 * onCreate; most methods dereference them without a null check.
 */
public class HostActivity extends BaseHostActivity {

    public static final String TAG = "ZenlaVan";

    /**
     * Each of these four is resolved by findFragmentById in onCreate rather than created here.
     * menu is the only one set back to null, in onDestroy.
     */
    private FragmentHeader header;
    private FragmentMenu menu;
    private FragmentOverlayPanel overlayPanel;
    private FragmentInvitationPopup invitation;
    /**
     * Set to an empty string in onCreate, so getBirthday returns "" rather than null until
     * setBirthday is called.
     */
    private String birthday;
    /**
     * Registered in onCreate on both the online and offline paths, which is why onDestroy
     * unregisters it without a guard.
     */
    private BroadcastReceiver firebaseReceiver;
    /**
     * Built and connected by initReferrer, and ended in onDestroy.
     */
    private InstallReferrerClient referrerClient;
    private Map<String, Object> mConversionData;

    /**
     * Holds the subscription to the global publisher. Clearing it in onDestroy stops the
     * main-thread callback from touching the progress view after the activity is gone.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragment lookups below can only find the header, menu, overlay_panel and invitation
        // ids once the activity's layout is in place.
        super.onCreate(savedInstanceState);
        header = (FragmentHeader) getSupportFragmentManager().findFragmentById(R.id.header);
        menu = (FragmentMenu) getSupportFragmentManager().findFragmentById(R.id.menu);
        overlayPanel = (FragmentOverlayPanel) getSupportFragmentManager().findFragmentById(R.id.overlay_panel);
        invitation = (FragmentInvitationPopup) getSupportFragmentManager().findFragmentById(R.id.invitation);
        // The overlay stack is emptied before the splash is pushed, so the splash becomes the
        // current overlay. back() then treats it as an exit.
        clearOverlay();

        showSplashScreen();

        // Only the online path starts the session check and registers the download receiver.
        // Offline, the user gets a message and the activity finishes 3000 ms later.
        boolean isOnline = isOnline();
        if (isOnline) {
            TextUtils.isEmpty(getPreferences().getLogin());
            // The background step returns false when Build.BRAND contains "generic" and true
            // otherwise. onPostExecute only logs that result; the real startup work happens there
            // on the main thread.
            initTask = new AsyncTask<Object, Object, Boolean>() {
                @Override
                protected Boolean doInBackground(Object... params) {
                    try {
                        //don't load vitamio on virtual devices
                        if(android.os.Build.BRAND.contains("generic")) {
                            return false;
                        } else {
                            return true;
                        }
                    } catch (SecurityException e) {
                        //ignoring exception here
                        Log.e("ignored", "SecurityException");
                        return true;
                    }
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    Log.d(TAG, "vitamio initialized: " + result);
                    try {
                        // onDestroy cancels an unfinished task, and a cancelled AsyncTask does not
                        // deliver onPostExecute normally. This check is a second guard against
                        // starting the checker or showing screens on a dead activity.
                        if(!isCancelled()) {
                            header.startChecker();
                            // A null or empty sid means no saved session, so registration is shown
                            // at once. Any stored sid is first validated by checkSid.
                            if (TextUtils.isEmpty(getPreferences().getSid())) {
                                showRegister();
                            } else {
                                checkSid();
                            }
                        }
                        // Clearing the reference tells onDestroy that there is nothing left to
                        // cancel.
                        initTask = null;
                    } catch (SecurityException e) {
                        //ignoring exception here
                        Log.e("ignored", "SecurityException");
                    }
                }
            }.execute();
            // This is the only place onComplete is registered, so onDestroy must tolerate it being
            // absent.
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } else {
            Dialogs.showText(this, "Cannot connect to the server. Please make sure you are connected to the Internet.");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 3000);
        }

        birthday = "";
        // Every token broadcast is passed straight to updateToken, which sends it only if a
        // session id exists.
        firebaseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String newToken = intent.getStringExtra(BHFirebaseMessagingService.EXTRA_NEW_TOKEN);
                updateToken(newToken);
            }
        };
        // On TIRAMISU and later the receiver is registered with RECEIVER_NOT_EXPORTED, so only
        // broadcasts from inside the app reach it. Earlier levels use the overload without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(firebaseReceiver, new IntentFilter(BHFirebaseMessagingService.ACTION_NEW_TOKEN), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(firebaseReceiver, new IntentFilter(BHFirebaseMessagingService.ACTION_NEW_TOKEN));
        }

        AppNotificationManager.createNotificationChannel(this);
        changeLocale();

        // Runs on both the online and offline paths, so the referrer may still be stored even when
        // the activity is about to finish.
        initReferrer();

        // BUFFER queues every event instead of dropping any when the consumer lags. Observing on
        // the main thread is required because the callback changes a view. Messages that are not
        // ShowProgressState are ignored.
        this.disposables.addAll(ZenlaVanApplication.getInstance().globalPublisher
                .toFlowable(BackpressureStrategy.BUFFER)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msg -> {
                    if(msg instanceof ShowProgressState) {
                        // The message's boolean is handed directly to the progress view's
                        // setVisibility.
                        getProgress().setVisibility(((ShowProgressState) msg).progress);
                    }
                })
        );
    }

    /**
     * Connects to the install referrer service asynchronously. Each of the three handled response
     * codes stores a referrer string in preferences; any other code, or a disconnect, leaves the
     * stored value as it was.
     */
    private void initReferrer() {
        referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established
                        try {
                            // Any exception while reading the details, including a null referrer
                            // string, is swallowed by the catch below. The stored referrer then
                            // stays as it was.
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            String value = response.getInstallReferrer();
                            Log.w("BHDate", "Received referrer " + value);
                            // A referrer containing "gclid" anywhere is replaced whole. For
                            // example, "gclid=abc&utm_source=x" becomes
                            // "utm_source=google&utm_medium=cpc", and the other parameters are
                            // dropped.
                            if(value.contains("gclid")) {
                                Log.w("BHDate", "Gclid detected");
                                value = "utm_source=google&utm_medium=cpc";
                            }
                            getPreferences().setReferrer(value);
                        }
                        catch (Exception ignored){}
                        break;
                    // "(not set)" marks a device without the referrer feature, while "(error)"
                    // below marks a service that could not be reached. Together they keep the two
                    // failure cases apart in the stored value.
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        getPreferences().setReferrer("utm_source=(not set)&utm_medium=(not set)");
                        Log.w("BHDate", "Referrer: FEATURE_NOT_SUPPORTED");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established
                        Log.w("BHDate", "Referrer: SERVICE_UNAVAILABLE");
                        getPreferences().setReferrer("utm_source=(error)&utm_medium=(error)");
                        break;
                }
            }

            // A disconnect is ignored and no reconnection is attempted, so a lost connection
            // before setup finishes stores nothing.
            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }


    /**
     * Sets en_US both as the JVM default Locale, which affects String.format and similar calls,
     * and in the resources configuration. The configuration is a copy of the current one, so its
     * other fields are kept.
     */
    private void changeLocale() {
        // force an English locale for the whole app

        Locale locale = new Locale("en", "US");
        Locale.setDefault(locale);

        Resources resources = getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());

        // Configuration.setLocale exists from JELLY_BEAN_MR1; earlier levels only have the public
        // locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }

        // Applies the modified copy to this activity's Resources so later string and layout
        // lookups use the English configuration.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    @Override
    public void onDestroy() {
        try {
            unregisterReceiver(onComplete);
        } catch (IllegalArgumentException e) {
            // receiver is only registered when the app started online
        }
        // No guard is needed here because onCreate registers firebaseReceiver on every path.
        unregisterReceiver(firebaseReceiver);
        referrerClient.endConnection();
        // checkSid and loadUserProfile test menu for null in onResult, so nulling it makes their
        // late results skip all UI work.
        menu = null;
        // Cancels only a task that is still pending or running; onPostExecute sets the field to
        // null once it finishes.
        if (initTask != null && initTask.getStatus() != AsyncTask.Status.FINISHED) {
            initTask.cancel(true);
        }
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Reports the isInBackground flag inherited from the base class.
     */
    public boolean isInBackground() {
        return isInBackground;
    }

    /**
     * Joins the entries as key=value pairs separated by "&", in the map's iteration order and
     * without URL encoding. For example, {a=1, b=x} gives "a=1&b=x". Returns null when no
     * conversion data is held.
     */
    public String getDeferredDeepLink() {
        if(mConversionData != null) {
            StringBuilder result = new StringBuilder();
            for (String key : mConversionData.keySet()) {
                if(result.length() > 0) {
                    result.append("&");
                }
                result.append(key + "=" + mConversionData.get(key));
            }
            return result.toString();
        }
        return null;
    }

    /**
     * Sets the analytics user id to the stored login, and only when the login is non-empty.
     */
    public void sendCurrentUserId() {
        String login = getPreferences().getLogin();
        if (!TextUtils.isEmpty(login)) {
            ((ZenlaVanApplication) getApplication()).getFirebaseAnalytics().setUserId(login);
        }
    }

    /**
     * Logs the standard analytics LOGIN event, with the sign-in method as its "method" parameter.
     */
    public void sendLoginEvent(String method) {
        Bundle params = new Bundle();
        params.putString("method", method);
        ((ZenlaVanApplication) getApplication()).getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.LOGIN, params);
    }

    /**
     * Same as sendLoginEvent, but logs the standard SIGN_UP event.
     */
    public void sendSignUpEvent(String method) {
        Bundle params = new Bundle();
        params.putString("method", method);
        ((ZenlaVanApplication) getApplication()).getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SIGN_UP, params);
    }

    /**
     * valueUsd is unboxed by putDouble, so the argument must not be null.
     */
    public void sendPurchaseEvent(Double valueUsd) {
        Bundle params = new Bundle();
        params.putDouble(FirebaseAnalytics.Param.VALUE, valueUsd);
        ((ZenlaVanApplication) getApplication()).getFirebaseAnalytics().logEvent("ecommerce_purchase", params);
    }

    public void sendEvent(String name, String param) {
    }

    /**
     * Logs two "ecommerce_purchase" events that share a transaction id taken from the current time
     * in milliseconds. The first carries the order totals: usd as value, with zero tax and
     * shipping. The second describes the item, with gems as its price and credits widened to
     * double as quantity; for example, 50 credits gives quantity 50.0.
     */
    public void sendEcommercePurchase(double usd, double gems, int credits) {
        String trId = Long.toString(System.currentTimeMillis());
        Bundle params = new Bundle();
        params.putString("currency", "USD");
        params.putDouble("tax", 0.0);
        params.putString("transaction_id", trId);
        params.putString("affiliation", "GooglePlay");
        params.putDouble("value", usd);
        params.putDouble("shipping", 0.0);
        ((ZenlaVanApplication) getApplication()).getFirebaseAnalytics().logEvent("ecommerce_purchase", params);

        Bundle params2 = new Bundle();
        params2.putString("transaction_id", trId);
        params2.putString("item_name", "credit");
        params2.putDouble("price", gems);
        params2.putString("item_category", "interaction");
        params2.putDouble("quantity", credits);
        params2.putString("currency", "USD");
        ((ZenlaVanApplication) getApplication()).getFirebaseAnalytics().logEvent("ecommerce_purchase", params2);
    }

    public BHPreferences getBHPreferences() {
        return getPreferences();
    }

    /**
     * Lets the base class ask whether the overlay panel is currently visible.
     */
    @Override
    protected boolean isOverlayPanelVisible() {
        return overlayPanel.isItVisible();
    }

    @Override
    protected void hideOverlayPanel() {
        overlayPanel.hide();
    }

    /**
     * Returns true when this back press was used up by hiding a visible overlay panel, and false
     * when the press should go on to normal navigation.
     */
    @Override
    protected boolean prepareBack() {
        if (overlayPanel.isItVisible()) {
            overlayPanel.hide();
            return true;
        }
        return false;
    }

    /**
     * With the splash or register overlay on top, back finishes the activity and execution still
     * goes on to super.back(). With forgot-password on top, back opens login and returns early.
     */
    @Override
    public void back() {
        if (isOverlayVisible()) {
            Fragment fragment = getCurrentOverlay();
            if (fragment instanceof FragmentSpashScreen || fragment instanceof FragmentRegister){
                // exit from app
                finish();
            }

            if (fragment instanceof FragmentForgotPassword) {
                // go to login
                showLogin();
                return;
            }
        }
        super.back();
    }

    /**
     * Hides the overlay panel along with the menu, so closing the menu never leaves the panel
     * showing.
     */
    @Override
    public void closeMenu() {
        super.closeMenu();
        overlayPanel.hide();
    }

    @Override
    public void onScreenAdded() {
        invitation.isStarted();
    }

    public FragmentHeader getHeader() {
        return header;
    }

    public FragmentOverlayPanel getOverlayPanel() {
        return overlayPanel;
    }

    /**
     * Offline means there is no active network, or the active one is neither connected nor
     * connecting.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Asks the server, in a BHAction, whether the stored sid is still logged in. If not, the sid
     * and login are cleared, so the following check routes to registration. Otherwise init() opens
     * the main screens. Cancelling the action finishes the activity.
     */
    private void checkSid() {
        new BHAction<Map<String, Object>>(this) {
            {
                setBackground(true);
            }

            @Override
            public Map<String, Object> doAction(BHClient client) throws IOException, BHException, InterruptedException {
                Map<String, Object> map = new HashMap<>();

                boolean isLoggedIn = client.isLoggedIn(getPreferences().getSid());

                map.put("isLoggedIn", isLoggedIn);
                return map;
            }

            @Override
            public void onResult(Map<String, Object> result) {
                // menu is null only after onDestroy, so a result that arrives too late is dropped.
                if(menu != null) {
                    // Unboxing is safe here because doAction always puts a Boolean under this key.
                    boolean isLoggedIn = (Boolean) result.get("isLoggedIn");
                    if (!isLoggedIn) {
                        getPreferences().setSid(null);
                        getPreferences().setLogin(null);
                    }
                    if (TextUtils.isEmpty(getPreferences().getSid())) {
                        showRegister();
                    } else {
                        init();
                    }
                }
            }

            @Override
            public void onCancel() {
                finish();
            }
        }.execute();
    }

    /**
     * Clearing the overlays and the back stack removes the splash or login screens before the
     * ladies list is shown. When the launching intent carries a lady id from a notification,
     * startChat is then called on top of the list; it may first ask for confirmation.
     */
    public void init() {
        clearOverlay();
        clearBackstack();
        loadUserProfile();
        invitation.start();
        showLadies();
        String ladyId = getIntent().getStringExtra(AppNotificationManager.EXTRA_LADY_ID); //open chat by clicking on notification
        if (ladyId != null) {
            startChat(ladyId);
        }
    }

    /**
     * Fetches the profile and then the photo map, one after the other in the same background
     * action, so a failure in either call skips the menu update.
     */
    public void loadUserProfile() {
        new BHAction<Map<String, Object>>(this) {
            @Override
            public Map<String, Object> doAction(BHClient client) throws IOException, BHException, InterruptedException {
                Map<String, Object> map = new HashMap<>();

                ManFullProfile profile = client.getProfile(getPreferences().getSid());
                Map<Integer, BHFile> photos = client.getMyPhotos(getPreferences().getSid());


                map.put("manFullProfile", profile);
                map.put("photos", photos);
                return map;
            }

            @Override
            public void onResult(Map<String, Object> result) {
                if(menu != null) {
                    ManFullProfile profile = (ManFullProfile) result.get("manFullProfile");
                    // An unchecked cast that matches the map type put under "photos" in doAction.
                    Map<Integer, BHFile> photos = (Map<Integer, BHFile>) result.get("photos");
                    menu.updateUserData(profile, photos);
                }
            }

            @Override
            public void onCancel() {
                finish();
            }
        }.execute();
    }

    public void showLadies() {
        showScreen(new FragmentLadies());
    }

    public void showInbox() {
        showScreen(new FragmentLetters());
    }

    /**
     * Opens a separate full-screen activity for the image instead of a fragment, passing the path
     * as an extra.
     */
    public void showPhoto(String filePath) {
        Intent intent = new Intent(this, ActivityImageFullscreen.class);
        intent.putExtra(ActivityImageFullscreen.EXTRA_PATH, filePath);
        startActivity(intent);
    }

    /**
     * Reuses the search-results screen with a filter whose only setting is favorite=true.
     */
    public void showFavorites() {
        LadiesFilter filters = new LadiesFilter();
        filters.setFavorite(true);
        showSearchResult(filters);
    }

    /**
     * The filter travels as a Serializable argument, so the fragment can read it again if it is
     * recreated.
     */
    public void showSearchResult(LadiesFilter filters) {
        FragmentLadies fragment = new FragmentLadies();
        fragment.setArguments(new Bundle());
        fragment.getArguments().putSerializable(FragmentLadies.PARAM_FILTERS, filters);
        Log.i("OVC", "BREAK SEARCH RESULT");
        showScreen(fragment);
    }

    public void showRegister() {
        showOverlay(new FragmentRegister());
    }

    public void showLogin() {
        showOverlay(new FragmentLogin());
    }

    public void showForgotPassword() {
        showOverlay(new FragmentForgotPassword());
    }

    public void showSettings() {
        showScreen(new FragmentSettings());
    }

    public void showFAQ() {
        showScreen(FragmentFAQ.newInstance(FragmentFAQ.PARENT_MENU));
    }

    public void showOverlayFAQ() {
        showOverlay(FragmentFAQ.newInstance(FragmentFAQ.PARENT_REGISTER));
    }

    /**
     * When replay is true, the letter is fetched only after the user agrees to the 10-credit
     * charge shown with the lady's name; "No" does nothing. When replay is false, the letter is
     * fetched at once.
     */
    public void showLetter(LetterShortInfo letterShortInfo, boolean replay, LetterAdapter adapter) {
        if(replay) {
            Dialogs.confirmReverseButtonOrder(this, "Confirmation",
                    String.format("10 credits will be deducted from your account for reading %s's letter. Agree to continue?",
                            letterShortInfo.getLadyName()),
                    "Yes",
                    "No",
                    new ActionListener() {

                        @Override
                        public void onClick() {
                            processLetter(letterShortInfo, replay, adapter);
                        }

                        @Override
                        public void goToCredits() {

                        }

                        @Override
                        public void removeChatFragment() {

                        }
                    });
        } else {
            processLetter(letterShortInfo, replay, adapter);
        }
    }

    /**
     * Loads the full letter and shows it as an overlay. It then copies the letter's read flag back
     * into the short info and refreshes the adapter, if one was given, so the list row updates.
     */
    private void processLetter(LetterShortInfo letterShortInfo, boolean replay, LetterAdapter adapter) {
        new BHAction<Map<String, Object>>(this) {
            @Override
            public Map<String, Object> doAction(BHClient client) throws IOException, BHException, InterruptedException {
                Letter letter = client.getLetter(getPreferences().getSid(), letterShortInfo.getId());

                Map<String, Object> map = new HashMap<>();
                map.put("letter", letter);
                return map;
            }

            @Override
            public void onResult(Map<String, Object> result) {
                Letter letter = (Letter) result.get("letter");
                FragmentLetterView fragment = new FragmentLetterView();
                fragment.setArguments(new Bundle());
                fragment.getArguments().putSerializable(FragmentLetterView.PARAM_LETTER, letter);
                fragment.getArguments().putBoolean(FragmentLetterView.PARAM_REPLAY, replay);
                showOverlay(fragment);
                // Runs after showOverlay, so the list row changes even though the letter view is
                // already on top.
                letterShortInfo.setRead(letter.isRead());
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }



    /**
     * Loads the lady's profile and photos before opening the letter form. Any BHException empties
     * the result map, and onResult then shows nothing. A WrongRequest error also sets notFound so
     * that the deleted-profile message is shown.
     */
    public void showLetterForm(String ladyId, String letterId) {
        new BHAction<Map<String, Object>>(this) {
            // Written in doAction and read in onResult of the same anonymous action, so it carries
            // the error type from the background step to the result step.
            boolean notFound = false;
            @Override
            public Map<String, Object> doAction(BHClient client) throws IOException, BHException, InterruptedException {
                Map<String, Object> map = new HashMap<>();
                try {
                    LadyFullProfile profile = client.getLadyFullProfile(getPreferences().getSid(), ladyId);

                    LadyPhotos ladyPhotos = client.getLadyPhotos(getPreferences().getSid(), ladyId);

                    map.put("ladyFullProfile", profile);
                    map.put("ladyPhotos", ladyPhotos);
                } catch (BHException e) {
                    if(e.getType() == ExceptionType.WrongRequest) {
                        notFound = true;
                    }
                    // Clearing the map also discards a profile that loaded before the photo call
                    // failed, so a partial load is treated as a failure.
                    map.clear();
                }
                return map;
            }

            @Override
            public void onResult(Map<String, Object> result) {
                if(result.isEmpty()) {
                    if(notFound) {
                        Dialogs.showText(getHostActivity(), "Sorry, this profile was deleted from our website.\nYou can not send your letter to this lady.");
                    }
                    return;
                }
                LadyFullProfile profile = (LadyFullProfile) result.get("ladyFullProfile");
                LadyPhotos photos = (LadyPhotos)result.get("ladyPhotos");
                FragmentLetterForm fragment = new FragmentLetterForm();
                fragment.setArguments(new Bundle());
                fragment.getArguments().putSerializable(FragmentLetterForm.PARAM_FULL_LADY_PROFILE, profile);
                fragment.getArguments().putSerializable(FragmentLetterForm.PARAM_LADY_PHOTOS, photos);
                fragment.getArguments().putSerializable(FragmentLetterForm.PARAM_LETTER_ID, letterId);
                showOverlay(fragment);
            }
        }.execute();
    }

    /**
     * A chat already listed by the header as active is reopened without a prompt. Otherwise the
     * per-minute charge must be accepted before the balance is checked.
     */
    public void startChat(String ladyId) {
        if(header.isInActiveChats(ladyId)) { // restore chat
            restoreChat(ladyId);
        } else {
            Dialogs.confirmReverseButtonOrder(this, "Confirmation",
                    "Live Chat costs 1 credit per minute. Agree to continue?",
                    "Yes", "No",
                    new ActionListener() {
                        @Override
                        public void onClick() {
                            checkBalance(ladyId);
                        }

                        @Override
                        public void goToCredits() {

                        }

                        @Override
                        public void removeChatFragment() {

                        }
                    });
        }
    }

    /**
     * Fetches the full ManStatus. A credit count below 1 offers the credits screen. Otherwise the
     * chat is pushed onto the back stack under the chat tag.
     */
    public void checkBalance(String ladyId) {
        new BHAction<ManStatus>(this) {
            @Override
            public ManStatus doAction(BHClient client) throws IOException, InterruptedException {
                return client.getManStatus(getPreferences().getSid(), ManStatus.TYPE_FULL);
            }

            @Override
            public void onResult(ManStatus result) {
                if (result.getCredits() < 1) {
                    Dialogs.confirm(getActivity(), null, " Sorry, you don't have enough credits",
                            "Buy credits!", "No, thanks",
                            new ActionListener() {
                                @Override
                                public void onClick() {
                                    // ladyId must be a decimal integer string here, or
                                    // Integer.valueOf throws NumberFormatException.
                                    showCredits(Integer.valueOf(ladyId));
                                }

                                @Override
                                public void goToCredits() {
                                    showCredits(Integer.valueOf(ladyId));
                                }

                                @Override
                                public void removeChatFragment() {

                                }
                            });
                } else {
                    FragmentChat fragment = new FragmentChat();
                    fragment.setArguments(new Bundle());
                    fragment.getArguments().putString(FragmentChat.PARAM_LADY_ID, ladyId);
                    showScreenWithBackStack(fragment, BHUtils.FragmentTAGS.FRAGAMENT_CHAT);
                }
            }
        }.execute();
    }

    /**
     * Sets PARAM_SKIP_ENTER to true, unlike the chat that checkBalance opens, and pushes the chat
     * under the same back stack tag.
     */
    public void restoreChat(String ladyId) {
        FragmentChat fragment = new FragmentChat();
        fragment.setArguments(new Bundle());
        fragment.getArguments().putString(FragmentChat.PARAM_LADY_ID, ladyId);
        fragment.getArguments().putBoolean(FragmentChat.PARAM_SKIP_ENTER, true);
        showScreenWithBackStack(fragment, BHUtils.FragmentTAGS.FRAGAMENT_CHAT);
    }

    /**
     * A null or empty id is ignored. The current screen is hidden only if it is a chat with
     * exactly this lady, so a chat with another lady stays open.
     */
    public void closeCurrChat(String ladyId) {
        if (!TextUtils.isEmpty(ladyId)) {
            Fragment fragment = getCurrentScreen();
            if ((fragment instanceof FragmentChat) && (ladyId.equals(((FragmentChat)fragment).getLadyId()))) {
                hideScreen();
            }
        }
    }

    /**
     * Passes the path under the literal key "VideoURL" and hands the fragment to the base class's
     * video display.
     */
    public void showVideo(String filePath) {
        FragmentLadyVideo fragment = new FragmentLadyVideo();
        Bundle bundle = new Bundle();
        bundle.putString("VideoURL", filePath);
        fragment.setArguments(bundle);
        showVideo(fragment);
    }

    public void showCredits() {
        showScreen(new FragmentCredits());
    }

    /**
     * backTo is used twice: as the fragment's FRAGMENT_TAG argument and as the back stack name.
     */
    public void showCredits(String backTo) {
        FragmentCredits fragment =  new FragmentCredits();
        Bundle bundle = new Bundle();
        bundle.putString(BHUtils.FragmentArguments.FRAGMENT_TAG, backTo);
        fragment.setArguments(bundle);
        showScreenWithBackStack(fragment, backTo);
    }

    /**
     * Goes onto the back stack under the chat tag, with the lady id as an argument.
     */
    public void showCredits(int ladyId) {
        FragmentCredits fragment =  new FragmentCredits();
        Bundle bundle = new Bundle();
        bundle.putInt(BHUtils.FragmentArguments.LADY_ID, ladyId);
        fragment.setArguments(bundle);
        showScreenWithBackStack(fragment, BHUtils.FragmentTAGS.FRAGAMENT_CHAT);
    }

    public void removeCurrentFragment(){
        getSupportFragmentManager().findFragmentById(R.id.overlay);
    }

    public void showCreditsHistoryFragment(){
        showScreen(new FragmentPaymentHistory());
    }

    public void showSupport() {
        showScreen(new FragmentSupport());
    }

    /**
     * Uses showScreenAbove rather than showScreen; showTicket, the lady profile methods and
     * showChatPart below do the same.
     */
    public void showAskQuestion() {
        showScreenAbove(new FragmentAskQuestion());
    }

    public void showTicket(long ticketId){
        showScreenAbove(FragmentTicket.newInstance(ticketId));
    }

    public void showLadyProfile(String ladyId) {
        showScreenAbove(FragmentLadyProfile.create(this, ladyId, true));
    }

    public void showLadyProfilePhotos(String ladyId, int photoId) {
        FragmentLadyProfile fragment =  new FragmentLadyProfile();
        fragment.setArguments(new Bundle());
        fragment.getArguments().putString(FragmentLadyProfile.PARAM_LADY_ID, ladyId);
        fragment.getArguments().putBoolean(FragmentLadyProfile.PARAM_OPEN_PHOTOS, true);
        fragment.getArguments().putInt(FragmentLadyProfile.PARAM_OPEN_PHOTO_ID, photoId);
        showScreenAbove(fragment);
    }

    /**
     * photos must not be null, because the log line reads its size. Both lists are wrapped with
     * Utils.makeSerializable so they can be stored as Serializable arguments in the Bundle.
     */
    public void showLadyPreferences(FragmentLadyPreferences.Tab tab, LadyFullProfile profile,
                                    List<BHFile> photos, LadyVideo video,
                                    List<InterviewItem> interview, boolean openPhotos, int selectedPhoto, int freePhotos) {
        Log.d(TAG, "Showing lady preferences: photos.size=" + photos.size());
        FragmentLadyPreferences fragment = new FragmentLadyPreferences();
        fragment.setArguments(new Bundle());
        fragment.getArguments().putSerializable(FragmentLadyPreferences.PARAM_TAB, tab);
        fragment.getArguments().putSerializable(FragmentLadyPreferences.PARAM_PROFILE, profile);
        fragment.getArguments().putSerializable(FragmentLadyPreferences.PARAM_PHOTOS, Utils.makeSerializable(photos));
        fragment.getArguments().putSerializable(FragmentLadyPreferences.PARAM_VIDEOS, video);
        fragment.getArguments().putSerializable(FragmentLadyPreferences.PARAM_INTERVIEW, Utils.makeSerializable(interview));
        fragment.getArguments().putBoolean(FragmentLadyPreferences.PARAM_ARE_PHOTOS_BOUGHT, openPhotos);
        fragment.getArguments().putInt(FragmentLadyPreferences.PARAM_PHOTO_TO_SHOW, selectedPhoto);
        fragment.getArguments().putInt(FragmentLadyPreferences.PARAM_NUM_EXTRAS, freePhotos);
        showOverlay(fragment);
    }

    public void showSearch() {
        showScreen(new FragmentSearch());
    }

    public void showMyProfile() {
        showScreen(new FragmentMyProfile());
    }

    public void showUploadPhotoForm() {
        showOverlay(new FragmentUploadPhoto());
    }

    public void showEnterBirhtdayForm() {
        showOverlay(new FragmentEnterBirthday());
    }

    public void showSplashScreen() {
        showOverlay(new FragmentSpashScreen());
    }


    /**
     * Opens the license viewer on URL_PRIVACY. fromRegistration is passed on as an argument.
     */
    public void showPrivacy(boolean fromRegistration){
        FragmentLicense fragment =  new FragmentLicense();
        fragment.setArguments(new Bundle());
        fragment.getArguments().putString(FragmentLicense.PARAM_FILE_URL, FragmentLicense.URL_PRIVACY);
        fragment.getArguments().putBoolean(FragmentLicense.PARAM_FROM_REGISTRATION, fromRegistration);
        showOverlay(fragment);
    }

    /**
     * Same as showPrivacy, but loads the terms page bundled in the app's assets.
     */
    public void showTerms(boolean fromRegistration){
        FragmentLicense fragment =  new FragmentLicense();
        fragment.setArguments(new Bundle());
        fragment.getArguments().putString(FragmentLicense.PARAM_FILE_URL, "file:///android_asset/html/zenlavan_tos_new.html");
        fragment.getArguments().putBoolean(FragmentLicense.PARAM_FROM_REGISTRATION, fromRegistration);
        showOverlay(fragment);
    }

    public void showChatHistory() {
        showScreen(new FragmentChatHistory());
    }

    public void showChatPart(int messageId, String ladyId, long time) {
        showScreenAbove(FragmentChatPart.newInstance(messageId, ladyId, time));
    }

    /**
     * The acceptance is sent to the server right away, in parallel with startChat. It is sent
     * whatever the user answers to the chat's charge confirmation.
     */
    public void acceptInvitation(final ChatInvitation invitation) {
        startChat(invitation.getLady().getId());
        new BHAction<Void>(this) {
            {
                setBackground(true);
            }

            @Override
            public Void doAction(BHClient client) throws IOException, InterruptedException {
                client.acceptInvitation(getPreferences().getSid(), invitation);
                return null;
            }
        }.execute();
    }

    /**
     * Tells the server the invitation was declined, using the same background action setting as
     * acceptance; nothing changes on screen.
     */
    public void declineInvitation(final ChatInvitation invitation) {
        new BHAction<Void>(this) {
            {
                setBackground(true);
            }

            @Override
            public Void doAction(BHClient client) throws IOException, InterruptedException {
                client.declineInvitation(getPreferences().getSid(), invitation);
                return null;
            }
        }.execute();
    }

    /**
     * Sends a leave event for the chat's lady. Unlike the invitation calls, it does not call
     * setBackground(true).
     */
    public void leaveChat(final ActiveChat chat) {
        new BHAction<Void>(this) {
            @Override
            public Void doAction(BHClient client) throws IOException, InterruptedException {
                client.chatEvent(getPreferences().getSid(), chat.getLady().getId(), Event.leave);
                return null;
            }
        }.execute();
    }

    public String getBirthday(){
        return this.birthday;
    }

    public void setBirthday(String birthday){
        this.birthday = birthday;
    }

    /**
     * Forwards the permission result to every fragment the manager currently holds, so the
     * fragment that made the request can handle it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if(fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void showAntiScam() {
        showScreen(new FragmentAntiScamPolicy());
    }

    public void showTestimonals() {
        showScreen(new FragmentTestimonals());
    }

    public void showTestimonal(int index) {
        showOverlay(FragmentFullTestimonal.newInstance(index));
    }


    /**
     * Static, so download ids queued through enqueueDownload are shared by all instances of this
     * activity. Ids of downloads that were not queued here never produce a toast.
     */
    static Set<Long> downloadQueue = new TreeSet<>();
    public static void enqueueDownload(long id) {
        downloadQueue.add(id);
    }
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            // -1 is the fallback when the extra is missing, and it matches nothing unless -1 was
            // queued.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Removing the id once it is found means a repeated completion broadcast for the same
            // download shows no second toast.
            if(downloadQueue.contains(id)) {
                downloadQueue.remove(id);
                Toast.makeText(HostActivity.this, "Photo is downloaded", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Holds the startup AsyncTask from onCreate until its onPostExecute runs, so that onDestroy
     * can cancel it.
     */
    private AsyncTask<?, ?, ?> initTask;

    // sends the new token together with the previously stored one, if it differs
    private void updateToken(final String token) {
        // Nothing is sent without a session id; the new token is simply not posted.
        if(getBHPreferences().getSid() != null) {
            new BHAction<Void>(this) {
                @Override
                public Void doAction(BHClient client) throws IOException, InterruptedException {
                    // The old token is sent only when it is non-empty and differs from the new
                    // one. For example, saved "A" with new "B" sends "B" with old "A", while saved
                    // "B" with new "B" sends "B" with null.
                    String oldToken = BHFirebaseMessagingService.getSavedToken(HostActivity.this);
                    client.postFirebaseToken(getPreferences().getSid(), token,
                            oldToken.equals("") || oldToken.equals(token) ? null : oldToken );
                    return null;
                }
            }.execute();
        }
    }

    /**
     * On resume, all of the app's notifications are cancelled, the stored message rows are
     * deleted, and the paused flag is cleared; onPause sets it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        MessageTable.deleteAll(this);
        AppNotificationManager.isPaused = false;
    }

    /**
     * Sets the flag that AppNotificationManager exposes, for as long as the activity is not in the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppNotificationManager.isPaused = true;
    }

    /**
     * Message type for the global publisher. The subscriber in onCreate reads progress and passes
     * it to the progress view's visibility.
     */
    public static class ShowProgressState {
        final boolean progress;

        public ShowProgressState(boolean progress) {
            this.progress = progress;
        }
    }

    /**
     * Returns the application's single preferences instance, so every screen reads and writes the
     * same sid, login and referrer values.
     */
    public BHPreferences getPreferences() {
        return ZenlaVanApplication.getInstance().getPreferences();
    }

}
