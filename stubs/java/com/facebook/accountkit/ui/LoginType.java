// Stands in for the Account Kit login type.
package com.facebook.accountkit.ui;

public enum LoginType {
    PHONE
}
