package com.torvirio.platform.models;

/**
 * One sender of the sender list: the same fields as the sender that a create call returns
 */
public class Response2001 extends Response200 {
	private static final long serialVersionUID = 1L;

}
