/*
 * A named integer value with a checked flag; the two-argument constructor leaves checked false.
 */
package com.zt.tools.battery.model;

public class Option {
	public String name;
	public int value;
	public boolean checked;

	public Option(String name, int value) {
		this.name = name;
		this.value = value;
		this.checked = false;
	}

	public Option(String name, int value, boolean checked) {
		this.name = name;
		this.value = value;
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public int getValue() {
		return value;
	}

	public String getName(){
		return name;
	}
}
