/*
 * Holds one balance value that Jackson reads and writes under "balance" and always includes.
 */
package com.torvirio.platform.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.Observable;

@JsonInclude(value = JsonInclude.Include.ALWAYS)
public class Response2002 extends Observable implements Serializable{
	private static final long serialVersionUID = -5353944661127862L;

	private int balance;

	@JsonGetter ("balance")
	public int getBalance() {
		return balance;
	}
	@JsonSetter ("balance")
	public void setBalance(int balance) {
			this.balance = balance;
			// setChanged must come first, because notifyObservers sends the new balance only after
			// it has been called.
			setChanged();
			notifyObservers(balance);
	}

}
