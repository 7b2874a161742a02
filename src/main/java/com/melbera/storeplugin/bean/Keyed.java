/*
 * Contract for objects identified by a string key.
 */
package com.melbera.storeplugin.bean;

public interface Keyed {
    String getKey();
}
