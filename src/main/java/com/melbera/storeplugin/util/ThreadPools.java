/*
 * Holds one fixed pool of four threads, created when the class loads and shared by every caller of
 * getExecutor.
 */
package com.melbera.storeplugin.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The plug-in's shared background executor.
 */
public class ThreadPools {
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);

    public static Executor getExecutor() {
        return executor;
    }
}
