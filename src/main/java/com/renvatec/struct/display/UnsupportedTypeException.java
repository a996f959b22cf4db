package com.renvatec.struct.display;

/**
 * Thrown by IndentedWriter for a value of a type it cannot write.
 */
public class UnsupportedTypeException extends RuntimeException {

	public UnsupportedTypeException(final String message) {
		super(message);
	}
}
