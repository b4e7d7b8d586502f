// Stands in for the Matisse picker's reason an item cannot be taken.
package com.zhihu.matisse.internal.entity;

public class IncapableCause {
    /** How the reason is shown: 0 = a toast. */
    public final int form;
    public final String message;

    public IncapableCause(int form, String message) {
        this.form = form;
        this.message = message;
    }
}
