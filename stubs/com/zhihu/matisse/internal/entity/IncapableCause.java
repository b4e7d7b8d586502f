// Stands in for the Matisse picker's reason an item cannot be taken.
package com.zhihu.matisse.internal.entity;

/**
 * Matisse also has DIALOG and NONE forms.
 */
public class IncapableCause {
    /** Shows the reason as a toast. */
    public static final int TOAST = 0;

    /** How the reason is shown, e.g. {@link #TOAST}. */
    public final int form;
    public final String message;

    public IncapableCause(int form, String message) {
        this.form = form;
        this.message = message;
    }
}
