/*
 * Guards a cache with one reentrant read/write lock, so many readers can hold it at once but a
 * writer holds it alone.
 */
package com.brabelor.framework.api.cache.assist;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The read/write lock of a cache.
 */
public class CacheLock {

	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	public void readLock() {
		lock.readLock().lock();
	}

	public void readUnLock() {
		lock.readLock().unlock();
	}

	public void writeLock() {
		// A thread that holds only the read lock blocks forever here, because a read lock cannot
		// be raised to a write lock; release the read lock first.
		lock.writeLock().lock();
	}

	public void writeUnLock() {
		lock.writeLock().unlock();
	}
}
