/*
 * Checked exception that signals a failed validation, built with or without a detail message.
 */
package com.android.vending.licensingV1;

/**
 * 検証失敗を表す例外
 */
public class ValidationException extends Exception {
    private static final long serialVersionUID = 1L;

    public ValidationException() {
    }

    public ValidationException(String s) {
        super(s);
    }
}
