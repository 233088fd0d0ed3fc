/*
 * Shows credit history as a list that loads 50 entries at a time and asks for the next page as the
 * user scrolls near the end. Loads cover the whole history or, once both date fields hold text,
 * only the span between them. Changing a date or pressing view all clears the list and starts
 * again from offset 0. The loading flags keep one page in flight, nothingToLoad stops paging after
 * an empty page, and the query counter drops pages meant for a superseded reload.
 */
package com.zenlavan.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.zenlavan.BHAction;
import com.zenlavan.BHClient;
import com.zenlavan.R;
import com.zenlavan.adapters.CreditHistoryAdapter;
import com.zenlavan.adapters.dividers.DividerItemDecorationVertical;
import com.zenlavan.model.CreditHistory;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class FragmentPaymentHistory extends Fragment {
	private RecyclerView rvCreditHistory;
	private CreditHistoryAdapter creditHistoryAdapter;
	private EditText etStartDate;
	private EditText etStopDate;
	private Button buttonViewAll;

	/**
	 * totalItemCount and lastVisibleItem are refreshed on each scroll event; visibleThreshold is
	 * how many items from the end the last visible row may be before a load starts.
	 */
	private int totalItemCount;
	private int lastVisibleItem;
	/**
	 * Set by the scroll listener once it asks for more and cleared only by an accepted result, so
	 * it blocks further scroll loads until then.
	 */
	private boolean loading;
	private int visibleThreshold = 2;

	private Calendar calendar;

	private int currentOffset = 0;
	/**
	 * Set while a load is in flight, so scrolling cannot request another page before it arrives.
	 */
	private boolean wasPreviousloading;

	/**
	 * Set when a page comes back empty, which stops any further scroll loads until the list is
	 * reloaded from offset 0.
	 */
	private boolean nothingToLoad = false;

	/**
	 * day, month and year hold the date taken in init, and both pickers open on it; month is
	 * zero-based as Calendar gives it.
	 */
	private int day;

	private int year;

	private int month;

	private static final int LIMIT = 50;

	/**
	 * True when loads ignore the date fields and fetch the whole history; false when they send the
	 * two field texts as the range.
	 */
	private boolean fromStart;

	/**
	 * Counts the loads from offset 0, so that a page still coming for an earlier one is dropped.
	 */
	private int query;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_payment_history, container, false);
		rvCreditHistory = (RecyclerView) v.findViewById(R.id.transactions_recycler_view);
		etStartDate = (EditText) v.findViewById(R.id.from_edit_text);
		etStopDate = (EditText) v.findViewById(R.id.to_edit_text);
		buttonViewAll = (Button) v.findViewById(R.id.view_all_button);

		return v;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		init();
	}

	public void init() {

		// Sets up the list and its listeners, then issues the first load of the whole history.
		final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		creditHistoryAdapter = new CreditHistoryAdapter();
		rvCreditHistory.setAdapter(creditHistoryAdapter);
		rvCreditHistory.setLayoutManager(linearLayoutManager);
		rvCreditHistory.setNestedScrollingEnabled(true);


		rvCreditHistory.addItemDecoration(new DividerItemDecorationVertical((int)getContext().getResources().getDimension(R.dimen.small_padding)));

		rvCreditHistory.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

				super.onScrolled(recyclerView, dx, dy);

				totalItemCount = linearLayoutManager.getItemCount();
				lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
				// Example: with 50 items loaded and the last visible at position 48, 50 <= 48 + 2,
				// so the next page is asked for. loading is set even when loadMore skips the
				// request, and only an accepted result clears it.
				if (!loading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
					// End has been reached
					loadMore();
					loading = true;
				}
			}
		});

		// fromStart is set before the fields are cleared. Clearing them fires the watchers, but
		// they skip empty text, so only the getHistory call below reloads.
		buttonViewAll.setOnClickListener(view -> {
			currentOffset = 0;
			nothingToLoad = false;
			creditHistoryAdapter.clearList();
			fromStart = true;
				etStopDate.setText("");
				etStartDate.setText("");
				getHistory();
			}
		);

		etStartDate.setOnClickListener(startDateClickListener);
		etStopDate.setOnClickListener(stopDateClickListener);
		calendar = Calendar.getInstance();
		day = calendar.get(Calendar.DAY_OF_MONTH);
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		fromStart = true;
		getHistory();

		etStartDate.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// A ranged reload starts only when this field gets text and the stop field is
				// already filled; the stop watcher below mirrors this.
				if (s.length() > 0 && !TextUtils.isEmpty(etStopDate.getText().toString())) {
					currentOffset = 0;
					nothingToLoad = false;
					creditHistoryAdapter.clearList();
					fromStart = false;
					getHistory();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {


			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {


			}
		});

		etStopDate.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0 && !TextUtils.isEmpty(etStartDate.getText().toString())) {
					
					currentOffset = 0;
					nothingToLoad = false;
					creditHistoryAdapter.clearList();
					fromStart = false;
					getHistory();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {


			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {


			}
		});
	}

	View.OnClickListener startDateClickListener = view -> DateDialogStart();

	View.OnClickListener stopDateClickListener = view ->

			DateDialogStop();

	public void showMessage(int resourceId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(getString(resourceId))
			   .setCancelable(false)
			   .setNegativeButton("ОК", (dialog, which) -> dialog.cancel());
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void DateDialogStart() {
		DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener()

		{
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// DatePicker months are zero-based, hence month + 1; the text has no zero padding
				// and is sent to the server as it stands.
				etStartDate.setText(year + "-" + String.valueOf((month + 1)) + "-" + dayOfMonth);
			}
		};
		// The picker opens at the date taken in init, not at the date already chosen, and
		// setMaxDate rules out days after now.
		DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), listener, year, month, day);

		dpDialog.getDatePicker().setMaxDate(new Date().getTime());
		dpDialog.show();


	}

	public void DateDialogStop() {

		DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener()

		{
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			   etStopDate.setText(year + "-" + String.valueOf((month + 1)) + "-" + dayOfMonth);
			}
		};
		DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), listener, year, month, day);

		dpDialog.getDatePicker().setMaxDate(new Date().getTime());
		dpDialog.show();
	}

	public void loadMore() {
		if (!nothingToLoad && !wasPreviousloading) {
			// Moves the offset one page, from 0 to 50 for example, and loads it, unless the last
			// page was empty or a load is still running.
			currentOffset += LIMIT;
			getHistory();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The loaded entries go with the view, so a new view loads again from offset 0.
		currentOffset = 0;
		nothingToLoad = false;
	}

	public void getHistory() {
		// Only loads from offset 0 start a new query number, and later pages reuse it. Example:
		// view all makes query 3 and its scroll pages keep 3; picking dates then makes 4, so a
		// page still due for 3 is dropped.
		final int thisQuery = currentOffset == 0 ? ++query : query;
		// No further page is asked for until this one is in.
		wasPreviousloading = true;

		new BHAction<CreditHistory>(this) {

			@Override
			public boolean prepare() {
				return true;
			}

			@Override
			public CreditHistory doAction(final BHClient client) throws IOException, InterruptedException {

				// Sends the date field texts when fromStart is false and nulls otherwise;
				// currentOffset is read from the field when this runs.
				if (!fromStart) {
					return client.getMenCreditsHistory(getPreferences().getSid(), etStartDate.getText().toString(), etStopDate.getText().toString(),LIMIT, currentOffset);
				}
				return client.getMenCreditsHistory(getPreferences().getSid(), null, null, LIMIT, currentOffset);

			}

			@Override
			public void onResult(final CreditHistory result) {
				super.onResult(result);

				// A result arriving after the fragment is detached, or for an earlier query, is
				// dropped, and the loading flags stay set.
				if (!isAdded() || thisQuery != query) {
					return;
				}

				loading = false;
				wasPreviousloading = false;

				// An empty page marks the end, and the empty list is still passed to the adapter.
				if (result.getResult().size() == 0) {
					Log.d("size", "array size: " + result.getResult().size());
					nothingToLoad = true;
				}
				creditHistoryAdapter.addTransactions(result.getResult());

			}
		}.execute();

	}


}
