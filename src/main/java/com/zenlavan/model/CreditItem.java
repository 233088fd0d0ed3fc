/*
 * Serializable description of one credit pack that can be bought, keyed by sku, with a credit
 * count and a price per credit.
 */
package com.zenlavan.model;

import java.io.Serializable;

public class CreditItem implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Only the constructor sets the sku; unlike the other two fields it has no setter.
	 */
	private String sku;
	private int cretits;
	private double pricePerCredit;
	
	public CreditItem(String sku, int cretits, double pricePerCredit) {
		super();
		this.sku = sku;
		this.cretits = cretits;
		this.pricePerCredit = pricePerCredit;
	}
	public int getCretits() {
		return cretits;
	}
	public void setCretits(int cretits) {
		this.cretits = cretits;
	}
	public double getPricePerCredit() {
		return pricePerCredit;
	}
	public void setPricePerCredit(double pricePerCredit) {
		this.pricePerCredit = pricePerCredit;
	}
	public String getSku() {
		return sku;
	}
	
}
