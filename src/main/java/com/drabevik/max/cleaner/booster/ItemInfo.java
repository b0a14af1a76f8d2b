/*
 * An immutable holder for a code, a label and a count, set once in the constructor and read
 * through getters.
 */
package com.drabevik.max.cleaner.booster;

public class ItemInfo {
	private int code;
	private String label;
	private int count;

	public ItemInfo(int code, String label, int count) {
		this.code = code;
		this.label = label;
		this.count = count;
	}
	
	public String getLabel() {
		return label;
	}
	
	public int getCount() {
		return count;
	}
	
	public int getCode() {
		return code;
	}
	
}
