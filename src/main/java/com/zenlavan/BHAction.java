package com.zenlavan;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.zenlavan.activities.HostActivity;
import com.torrivia.baseapp.BaseAction;
import com.torrivia.baseapp.dialogs.ActionListener;
import com.torrivia.baseapp.dialogs.Dialogs;

import java.io.IOException;

/**
 * Actions whose client is a BHClient, reporting failures through dialogs on HostActivity.
 */
public abstract class BHAction<T> extends BaseAction<T, BHClient> {

	public BHAction(HostActivity activity) {
		super(activity);
	}

	/**
	 * The fragment must be attached to a HostActivity, or the cast fails.
	 */
	public BHAction(Fragment fragment) {
		this((HostActivity) fragment.getActivity());
	}

	public BHPreferences getPreferences() {
		return ZenlaVanApplication.getInstance().getPreferences();
	}

	@Override
	protected BHClient getClientInstance(Activity activity) {
		return new BHClient(activity);
	}

	/**
	 * Background actions report nothing. Cancelled requests are ignored, and a wrong balance
	 * offers the credits screen. Every other error is printed and shown as a generic message.
	 */
	@Override
	public void processIOException(IOException e) {
		if (isBackground())
			return;
		// process exception that client don't threw
		if (e instanceof BHException) {
			if (((BHException) e).getType() == ExceptionType.CancelRequest)
				// dismiss exception that occurs when we cancel request
				return;
			else if (((BHException) e).getType() == ExceptionType.WrongBalance) {
				Dialogs.confirm(getActivity(), null, " Sorry, you don't have enough credits", "Buy credits!",
						"No, thanks", new ActionListener() {
							@Override
							public void onClick() {
								getHostActivity().showCredits();
							}

							@Override
							public void goToCredits() {
								((HostActivity) getActivity()).showCredits();
							}
							
							@Override
							public void removeChatFragment() {
								((HostActivity)getActivity()).removeCurrentFragment();
							}
						});
				return;
			}
		}
		// process unknown exception
		e.printStackTrace();

		Dialogs.showText(getHostActivity(), "Error! Try later please");
	}


	public HostActivity getHostActivity() {
		return (HostActivity) getActivity();
	}
}
