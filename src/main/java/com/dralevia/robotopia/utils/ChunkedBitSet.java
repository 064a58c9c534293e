/*
 * Abstract contract over two long fields: subclasses implement per-chunk read, insert and remove,
 * plus clear and last-index lookup.
 */
package com.dralevia.robotopia.utils;

public abstract class ChunkedBitSet {
	protected long data;
	protected long chunkBitCountData;

	public abstract int read(int chunkIndex);

	public abstract void insert(int chunkIndex);

	public abstract void remove(int chunkIndex);

	public abstract void clear();

	public abstract int getLastIndex();
}
