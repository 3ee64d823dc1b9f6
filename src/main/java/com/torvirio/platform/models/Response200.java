/*
 * Jackson maps a sender's JSON "id" and "name" onto this model, ignores unknown fields, and always
 * writes both fields, null included. Each setter passes the value it was given to any
 * java.util.Observable observers.
 */
package com.torvirio.platform.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.Observable;

/**
 * The sender created by a sender create call
 */
@JsonInclude(value = JsonInclude.Include.ALWAYS)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Response200 extends Observable implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Id of the new sender
	 */
	private int id;

	/**
	 * Name of the new sender
	 */
	private String name;

	@JsonGetter ("id")
	public int getId() {
		return id;
	}
	@JsonSetter ("id")
	public void setId(int id) {
			this.id = id;
			// setChanged must come first: notifyObservers does nothing unless the object is marked
			// changed, and it clears the mark afterwards.
			setChanged();
			notifyObservers(id);
	}

	@JsonGetter ("name")
	public String getName() {
		return name;
	}
	@JsonSetter ("name")
	public void setName(String name) {
			this.name = name;
			setChanged();
			notifyObservers(name);
	}

}
