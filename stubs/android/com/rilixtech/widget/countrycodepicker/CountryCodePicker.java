// Stand-in for the ccp library's CountryCodePicker: a TextView showing the chosen country's phone code ("+44"); a tap lists
// the countries of its own table ("GB +44") to choose from.
package com.rilixtech.widget.countrycodepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountryCodePicker extends TextView {
	/** ISO 3166 name code and phone code pairs this stand-in knows. */
	private static final String[] COUNTRIES = ("us 1 ca 1 gb 44 ie 353 au 61 nz 64 de 49 fr 33 it 39 es 34 pt 351 nl 31 be 32"
			+ " ch 41 at 43 se 46 no 47 dk 45 fi 358 pl 48 cz 420 gr 30 tr 90 il 972 ae 971 za 27 in 91 jp 81 cn 86 kr 82"
			+ " sg 65 br 55 mx 52 ar 54 ru 7 ua 380").split(" ");

	private int phoneCode = 1;

	public CountryCodePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		show();
		setOnClickListener(v -> pick());
	}

	private void pick() {
		String[] items = new String[COUNTRIES.length / 2];
		for (int i = 0; i < items.length; i++)
			items[i] = COUNTRIES[2 * i].toUpperCase(Locale.ROOT) + " +" + COUNTRIES[2 * i + 1];
		new AlertDialog.Builder(getContext())
				.setItems(items, (dialog, which) -> setCountryForPhoneCode(Integer.parseInt(COUNTRIES[2 * which + 1])))
				.show();
	}

	public void setCountryForPhoneCode(int code) {
		phoneCode = code;
		show();
	}

	/** An unknown or empty name code keeps the current country. */
	public void setDefaultCountryUsingNameCodeAndApply(String nameCode) {
		for (int i = 0; i < COUNTRIES.length; i += 2) {
			if (COUNTRIES[i].equalsIgnoreCase(nameCode)) {
				setCountryForPhoneCode(Integer.parseInt(COUNTRIES[i + 1]));
				return;
			}
		}
	}

	public String getSelectedCountryCodeWithPlus() {
		return "+" + phoneCode;
	}

	private void show() {
		setText(getSelectedCountryCodeWithPlus());
	}
}
