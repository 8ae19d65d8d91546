package com.vs.wifishare.common;

import android.os.AsyncTask;

import java.util.Stack;

/**
 * Process-wide holder for threads and async tasks so they can all be stopped with one call.
 */
public class BackgroundTaskCache {
    private static BackgroundTaskCache mBackgroundTaskCache;
    private Stack<Thread> backgroundThreads;
    private Stack<AsyncTask> asyncTasks;

    private BackgroundTaskCache() {
        backgroundThreads = new Stack<>();
        asyncTasks = new Stack<>();
    }

    public static BackgroundTaskCache getInstance() {
        if (mBackgroundTaskCache == null)
            mBackgroundTaskCache = new BackgroundTaskCache();
        return mBackgroundTaskCache;
    }

    /**
     * Stack.pop throws EmptyStackException when nothing is left to pop.
     */
    public Thread popBackgroundThreads() {
        return backgroundThreads.pop();
    }

    public void pushBackgroundThreads(Thread mThread) {
        backgroundThreads.push(mThread);
    }

    public AsyncTask popAsyncTasks() {
        return asyncTasks.pop();
    }

    public void pushAsyncTasks(AsyncTask asyncTask) {
        asyncTasks.push(asyncTask);
    }


    /**
     * Empties both stacks. Live threads are interrupted and stop only if they check for it; a
     * listener still waiting in accept closes its server socket. Finished threads are dropped.
     * Every task is cancelled with interruption allowed.
     */
    public void stopAll() {
        while (!backgroundThreads.isEmpty()) {
            Thread mThread = backgroundThreads.pop();
            if (mThread.isAlive()) {
                mThread.interrupt();
            }
        }

        while (!asyncTasks.isEmpty()) {
            asyncTasks.pop().cancel(true);
        }
    }

    /**
     * Throws so the single instance cannot be copied.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
