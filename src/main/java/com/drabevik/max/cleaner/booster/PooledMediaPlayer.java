/*
 * Reuses MediaPlayer instances through a static singly linked free list of at most five players,
 * guarded by one shared lock. obtain pops the head, or allocates a new player when the list is
 * empty. recycle pushes the player back unless its state is 3 or the pool is full.
 */
package com.drabevik.max.cleaner.booster;

import android.media.MediaPlayer;

public final class PooledMediaPlayer extends MediaPlayer
{
    int retained = 0;

    int state = 0;

    // The pool
    private PooledMediaPlayer      next;
    private static PooledMediaPlayer sPool;
    private static final Object sPoolLock = new Object();
    private static int sPoolSize = 0;

    public static PooledMediaPlayer obtain() {
        final Object sPoolLock2 = PooledMediaPlayer.sPoolLock;
        synchronized (sPoolLock2) {
            if (PooledMediaPlayer.sPool != null) {
                final PooledMediaPlayer pooledMediaPlayer = PooledMediaPlayer.sPool;
                PooledMediaPlayer.sPool = pooledMediaPlayer.next;
                // Clearing next detaches the returned player so it holds no link into the pool.
                pooledMediaPlayer.next = null;
                --PooledMediaPlayer.sPoolSize;
                return pooledMediaPlayer;
            }
        }
        // The pool was empty, so a new player is allocated outside the lock.
        return new PooledMediaPlayer();
    }

    public final void recycle() {
        if (3 == this.state) {
            return;
        }
        final Object sPoolLock2 = PooledMediaPlayer.sPoolLock;
        synchronized (sPoolLock2) {
            // With five players already pooled, this one is not kept and is left to the caller.
            if (PooledMediaPlayer.sPoolSize < 5) {
                this.next = PooledMediaPlayer.sPool;
                PooledMediaPlayer.sPool = this;
                ++PooledMediaPlayer.sPoolSize;
            }
        }
    }
}
