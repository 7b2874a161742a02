/*
 * Key holder whose equals and hashCode depend only on the key string; extras are stored but play
 * no part in equality.
 */
package com.melbera.storeplugin.bean;

public class ItemKey implements Keyed {
    private String key;
    private int[] extras;

    public ItemKey(String key, int[] extras) {
        this.key = key;
        this.extras = extras;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object obj) {
        return key.equals(((ItemKey) obj).getKey());
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
