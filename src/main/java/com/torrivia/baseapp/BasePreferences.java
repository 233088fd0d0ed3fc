package com.torrivia.baseapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Базовый класс для сохранения пар ключ:значение для приложения
 * По-умолчанию сохранение производится через встроенный интерфейс {@link SharedPreferences}.
 * Все ключи задаются в виде {@link Enum}
 */
public class BasePreferences<T extends Enum<?>> {
	static String T = BasePreferences.class.getSimpleName();
	private SharedPreferences sharedPreferences;
	private int version;
	/**
	 * Ключ настройки с суффиксом версии
	 */
    public String constantToString(Object object){
    	return object.toString()+"_"+version;
    }
    /**
     * 
     * @param version версия приложения для сохранения настроек
     */
    public BasePreferences(Context context, int version) {
    	this.version = version;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
    /**
     * 
     * @return {@link SharedPreferences}
     */
	public SharedPreferences getPreferences() {
		return sharedPreferences;
	}
	/**
	 * 
	 * @param key {@link Enum}-ключ
	 * @param value {@link String} значение
	 */
	public void setString(T key, String value) {
		// commit() writes synchronously and blocks the caller until the write is done.
		sharedPreferences.edit().putString(constantToString(key), value).commit();
	}

	/**
	 * 
	 * @param key {@link Enum}-ключ
	 * @param value int значение
	 */
	public void setInt(T key, int value) {
		sharedPreferences.edit().putInt(constantToString(key), value).commit();
	}

	/**
	 * 
	 * @param key {@link Enum}-ключ
	 * @param defValue значение по умолчанию, если preference не имеет значения
	 * @return int значение из настроек, хранящееся по данному ключу,
	 * иначе возвращает значение по умолчанию defValue
	 */
	public int getInt(T key, int defValue) {
		return sharedPreferences.getInt(constantToString(key), defValue);
	}

	/**
	 * 
	 * @param key {@link Enum}-ключ
	 * @return int значение из настроек, хранящееся по данному ключу,
	 * иначе возвращает -1
	 */
	public int getInt(T key) {
		// A stored -1 cannot be told apart from a missing key. Use contains to check.
		return getInt(key, -1);
	}	

	/**
	 * 
	 * @param key {@link Enum}-ключ
	 * @param defValue значение по умолчанию, если preference не имеет значения
	 * @return {@link String} значение из настроек, хранящееся по данному ключу,
	 * иначе возвращает значение по умолчанию defValue
	 */
	public String getString(T key, String defValue) {
		return sharedPreferences.getString(constantToString(key), defValue);
	}

	/**
	 * 
	 * @param key {@link Enum}-ключ
	 * @return {@link String} значение из настроек, хранящееся по данному ключу,
	 * иначе возвращает null
	 */
	public String getString(T key) {
		return getString(key, null);
	}

	/**
	 * 
	 * @param key {@link Enum}-ключ
	 * @return существует ли preference по этому ключу
	 */
	public boolean contains(T key) {
		return sharedPreferences.contains(constantToString(key));
	}

	/**
	 * 
	 * @param key {@link Enum}-ключ
	 * @param value boolean значение
	 */
	public void setBoolean(T key, Boolean value) {
		// A null value throws NullPointerException when it is unboxed.
		sharedPreferences.edit().putBoolean(constantToString(key), value).commit();
		
	}

	/**
	 * 
	 * @param key {@link Enum}-ключ
	 * @param defValue значение по умолчанию, если preference не имеет значения
	 * @return boolean значение из настроек, хранящееся по данному ключу,
	 * иначе возвращает значение по умолчанию defValue
	 */
	public Boolean getBoolean(T key, Boolean defValue) {
		return sharedPreferences.getBoolean(constantToString(key), defValue);
	}
	/**
	 * 
	 * @param key {@link Enum}-ключ
	 * @return boolean значение из настроек, хранящееся по данному ключу,
	 * иначе возвращает false
	 */
	public Boolean getBoolean(T key) {
		// A null defValue in the two-argument form throws NullPointerException when unboxed. This
		// form always passes false.
		return getBoolean(key, false);
	}

}
