package com.taldevex.collxn;

import java.util.Enumeration;
import java.util.Vector;

/** Stand-in for the database engine: an enumeration over the elements it is given. */
public class collxnIEnumerator implements Enumeration {
	private Enumeration elements;

	public collxnIEnumerator(Vector elements) {
		this.elements = elements.elements();
	}

	public boolean hasMoreElements() {
		return elements.hasMoreElements();
	}

	public Object nextElement() {
		return elements.nextElement();
	}

	/** Holds nothing that needs releasing. */
	public void releaseResources() {
	}
}
