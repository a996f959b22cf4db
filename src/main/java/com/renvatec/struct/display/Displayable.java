package com.renvatec.struct.display;

/**
 * A value that writes its own text dump into a shared builder at the given indent depth (see
 * IndentedWriter).
 */
public interface Displayable {

	void display(StringBuilder out, int depth);
}
