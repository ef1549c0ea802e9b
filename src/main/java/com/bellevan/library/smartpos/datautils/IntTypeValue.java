package com.bellevan.library.smartpos.datautils;

/**
 * Holder through which an SDK call hands back an int.
 */
public class IntTypeValue {
    /**
     * Starts at 0, so an unset value cannot be told apart from a returned 0.
     */
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
