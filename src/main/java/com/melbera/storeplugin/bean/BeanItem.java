/*
 * Marker type for adapter items; T names the payload type.
 */
package com.melbera.storeplugin.bean;

public interface BeanItem<T> {
}
