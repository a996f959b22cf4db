/*
 * Renders primitives, strings, arrays, maps, lists and Displayable values as tab-indented text
 * appended to one shared StringBuilder, one value per line. Each write method prints the current
 * depth's tabs and an optional "label: " prefix, then the value and a newline, and returns the
 * writer so calls can be chained. Containers print their size and an opening bracket, then create
 * child writers on the same builder at depth + 1 (map entries also use depth + 2) for their
 * elements, and close with a bracket back at the original depth. Elements go through writeValue,
 * which picks the writer by runtime type, so nested structures recurse through it.
 */
package com.renvatec.struct.display;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class IndentedWriter {
	
	/**
	 * Shared with every child writer made for nested containers, so all output lands in one buffer
	 * in call order.
	 */
	private StringBuilder out;
	/**
	 * Number of tabs written before each line; child writers use depth + 1 so nested elements sit
	 * one tab deeper.
	 */
	private int depth = 0;
	
	public IndentedWriter(final StringBuilder out, final int depth) {
		this.out = out;
		this.depth = depth;
	}
	
	/**
	 * Writes the indent and, when a label is given, "label: "; a null label leaves only the tabs,
	 * which is how elements inside containers are printed without names. E.g. depth 2 with label
	 * "id" yields "\t\tid: ".
	 */
	private void writeIndent(final String format) {
		for (int i = 0; i < this.depth; ++i) {
			this.out.append('\t');
		}
		
		if (format != null) {
			this.out.append(format).append(": ");
		}
	}
	
	public IndentedWriter writeBoolean(final boolean val, final String format) {
		this.writeIndent(format);
		// Booleans are shown as the single letter T or F, not as true or false.
		this.out.append(val ? 'T' : 'F').append('\n');
		return this;
	}
	
	public IndentedWriter writeByte(final byte val, final String format) {
		this.writeIndent(format);
		this.out.append(val).append('\n');
		return this;
	}
	
	public IndentedWriter writeChar(final char val, final String format) {
		this.writeIndent(format);
		this.out.append(val).append('\n');
		return this;
	}
	
	public IndentedWriter writeShort(final short val, final String format) {
		this.writeIndent(format);
		this.out.append(val).append('\n');
		return this;
	}
	
	public IndentedWriter writeInt(final int val, final String format) {
		this.writeIndent(format);
		this.out.append(val).append('\n');
		return this;
	}
	
	public IndentedWriter writeLong(final long val, final String format) {
		this.writeIndent(format);
		this.out.append(val).append('\n');
		return this;
	}
	
	public IndentedWriter writeFloat(final float val, final String format) {
		this.writeIndent(format);
		this.out.append(val).append('\n');
		return this;
	}
	
	public IndentedWriter writeDouble(final double val, final String format) {
		this.writeIndent(format);
		this.out.append(val).append('\n');
		return this;
	}
	
	public IndentedWriter writeString(final String val, final String format) {
		this.writeIndent(format);
		if (val != null) {
			this.out.append(val).append('\n');
		} else {
			this.out.append("null").append('\n');
		}
		return this;
	}
	
	public IndentedWriter writeBytes(final byte[] val, final String format) {
		this.writeIndent(format);
		if (val != null) {
			// Output shape: null prints "null", an empty array prints "0, []" on one line, and
			// otherwise e.g. {1, 2} at depth 0 prints "2, [", then "\t1" and "\t2", then "]". The
			// closing bracket uses this writer's depth, so it lines up with the header line.
			if (val.length == 0) {
				this.out.append(val.length).append(", []").append('\n');
			} else {
				this.out.append(val.length).append(", [").append('\n');
				IndentedWriter writer = new IndentedWriter(this.out, this.depth + 1);
				for (byte b : val) {
					writer.writeByte(b, null);
				}
				this.writeChar(']', null);
			}
		} else {
			this.out.append("null").append('\n');
		}
		return this;
	}
	
	/**
	 * Same layout as writeBytes, with each element written by writeShort; the int, long, float and
	 * double variants below follow the same pattern.
	 */
	public IndentedWriter writeShorts(final short[] val, final String format) {
		this.writeIndent(format);
		if (val != null) {
			if (val.length == 0) {
				this.out.append(val.length).append(", []").append('\n');
			} else {
				this.out.append(val.length).append(", [").append('\n');
				IndentedWriter writer = new IndentedWriter(this.out, this.depth + 1);
				for (short s : val) {
					writer.writeShort(s, null);
				}
				this.writeChar(']', null);
			}
		} else {
			this.out.append("null").append('\n');
		}
		return this;
	}
	
	public IndentedWriter writeInts(final int[] val, final String format) {
		this.writeIndent(format);
		if (val != null) {
			if (val.length == 0) {
				this.out.append(val.length).append(", []").append('\n');
			} else {
				this.out.append(val.length).append(", [").append('\n');
				IndentedWriter writer = new IndentedWriter(this.out, this.depth + 1);
				for (int i : val) {
					writer.writeInt(i, null);
				}
				this.writeChar(']', null);
			}
		} else {
			this.out.append("null").append('\n');
		}
		return this;
	}
	
	public IndentedWriter writeLongs(final long[] val, final String format) {
		this.writeIndent(format);
		if (val != null) {
			if (val.length == 0) {
				this.out.append(val.length).append(", []").append('\n');
			} else {
				this.out.append(val.length).append(", [").append('\n');
				IndentedWriter writer = new IndentedWriter(this.out, this.depth + 1);
				for (long l : val) {
					writer.writeLong(l, null);
				}
				this.writeChar(']', null);
			}
		} else {
			this.out.append("null").append('\n');
		}
		return this;
	}
	
	public IndentedWriter writeFloats(final float[] val, final String format) {
		this.writeIndent(format);
		if (val != null) {
			if (val.length == 0) {
				this.out.append(val.length).append(", []").append('\n');
			} else {
				this.out.append(val.length).append(", [").append('\n');
				IndentedWriter writer = new IndentedWriter(this.out, this.depth + 1);
				for (float f : val) {
					writer.writeFloat(f, null);
				}
				this.writeChar(']', null);
			}
		} else {
			this.out.append("null").append('\n');
		}
		return this;
	}
	
	public IndentedWriter writeDoubles(final double[] val, final String format) {
		this.writeIndent(format);
		if (val != null) {
			if (val.length == 0) {
				this.out.append(val.length).append(", []").append('\n');
			} else {
				this.out.append(val.length).append(", [").append('\n');
				IndentedWriter writer = new IndentedWriter(this.out, this.depth + 1);
				for (double d : val) {
					writer.writeDouble(d, null);
				}
				this.writeChar(']', null);
			}
		} else {
			this.out.append("null").append('\n');
		}
		return this;
	}
	
	/**
	 * Each entry is wrapped in parentheses one level in, with the key and then the value two
	 * levels in, so {a=1} at depth 0 prints "1, {", "\t(", "\t\ta", "\t\t1", "\t)", "}". Keys and
	 * values go through writeValue, so they may themselves be containers; entries appear in the
	 * map's entrySet iteration order.
	 */
	public <K, V> IndentedWriter writeMap(final Map<K, V> map, final String format) {
		this.writeIndent(format);
		if (map != null) {
			if (map.isEmpty()) {
				this.out.append(map.size()).append(", {}").append('\n');
			} else {
				this.out.append(map.size()).append(", {").append('\n');
				IndentedWriter writer1 = new IndentedWriter(this.out, this.depth + 1);
				IndentedWriter writer2 = new IndentedWriter(this.out, this.depth + 2);
				for (final Map.Entry<K, V> entry : map.entrySet()) {
					writer1.writeChar('(', null);
					writer2.writeValue(entry.getKey(), null);
					writer2.writeValue(entry.getValue(), null);
					writer1.writeChar(')', null);
				}
				this.writeChar('}', null);
			}
		} else {
			this.out.append("null").append('\n');
		}
		return this;
	}
	
	/**
	 * Elements go through writeValue, so nested arrays, lists and maps recurse with growing depth,
	 * and null elements print as "null".
	 */
	public <T> IndentedWriter writeArray(final T[] array, final String format) {
		this.writeIndent(format);
		if (array != null) {
			if (array.length == 0) {
				this.out.append(array.length).append(", []").append('\n');
			} else {
				this.out.append(array.length).append(", [").append('\n');
				IndentedWriter writer = new IndentedWriter(this.out, this.depth + 1);
				for (T item : array) {
					writer.writeValue(item, null);
				}
				this.writeChar(']', null);
			}
		} else {
			this.out.append("null").append('\n');
		}
		return this;
	}
	
	public <T> IndentedWriter writeCollection(final Collection<T> collection, final String format) {
		if (collection != null) {
			// The collection is copied to an Object[] and printed exactly like an array, in the
			// collection's iteration order.
			return this.writeArray(collection.toArray(), format);
		} else {
			this.writeIndent(format);
			this.out.append("null").append('\t');
			return this;
		}
	}
	
	/**
	 * Checks boxed primitives and String first, then Map, List and Displayable, then each
	 * primitive array type, and finally Object[]. Because of this order, a Displayable that is
	 * also a Map or List is printed as the map or list. Only List is matched among collections, so
	 * a Set that is not Displayable reaches the final branch and throws UnsupportedTypeException.
	 */
	public <T> IndentedWriter writeValue(final T val, final String format) {
		// A null value prints only "null" and a newline, with no indent or label.
		if (val == null) {
			this.out.append("null").append('\n');
		} else if (val instanceof Byte) {
			this.writeByte((Byte) val, format);
		} else if (val instanceof Boolean) {
			this.writeBoolean((Boolean) val, format);
		} else if (val instanceof Character) {
			this.writeChar((Character) val, format);
		} else if (val instanceof Short) {
			this.writeShort((Short) val, format);
		} else if (val instanceof Integer) {
			this.writeInt((Integer) val, format);
		} else if (val instanceof Long) {
			this.writeLong((Long) val, format);
		} else if (val instanceof Float) {
			this.writeFloat((Float) val, format);
		} else if (val instanceof Double) {
			this.writeDouble((Double) val, format);
		} else if (val instanceof String) {
			this.writeString((String) val, format);
		} else if (val instanceof Map) {
			this.writeMap((Map) val, format);
		} else if (val instanceof List) {
			this.writeCollection((List) val, format);
		} else if (val instanceof Displayable) {
			this.writeDisplayable((Displayable) val, format);
		} else if (val instanceof byte[]) {
			this.writeBytes((byte[]) val, format);
		} else if (val instanceof boolean[]) {
			// boolean[] has no dedicated writer, so it is boxed and written as an array
			final boolean[] bools = (boolean[]) val;
			final Boolean[] boxed = new Boolean[bools.length];
			for (int i = 0; i < bools.length; ++i) {
				boxed[i] = bools[i];
			}
			this.writeArray(boxed, format);
		} else if (val instanceof short[]) {
			this.writeShorts((short[]) val, format);
		} else if (val instanceof int[]) {
			this.writeInts((int[]) val, format);
		} else if (val instanceof long[]) {
			this.writeLongs((long[]) val, format);
		} else if (val instanceof float[]) {
			this.writeFloats((float[]) val, format);
		} else if (val instanceof double[]) {
			this.writeDoubles((double[]) val, format);
		} else if (val instanceof Object[]) {
			this.writeArray((Object[]) val, format);
		} else {
			throw new UnsupportedTypeException("write object error: unsupport type.");
		}
		return this;
	}
	
	/**
	 * The label and "{" go on one line at this depth, the value's own display output is written
	 * straight into the shared builder at depth + 1, and "}" follows back at this depth.
	 */
	public IndentedWriter writeDisplayable(final Displayable val, final String format) {
		this.writeChar('{', format);
		if (val != null) {
			val.display(this.out, this.depth + 1);
		} else {
			this.out.append('\t').append("null");
		}
		this.writeChar('}', null);
		return this;
	}

}
