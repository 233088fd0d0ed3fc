package com.zenlavan.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the credit history, filled by Gson from {"result":[...]}.
 */
public class CreditHistory {

	private List<Transaction> result;

	/**
	 * This never returns null: a missing list is replaced by an empty one.
	 */
	public List<Transaction> getResult() {
		if(result == null) {
			result = new ArrayList<Transaction>();
		}
		return result;
	}

}
