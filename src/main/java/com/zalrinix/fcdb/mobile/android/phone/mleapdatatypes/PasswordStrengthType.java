package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

/**
 * The password strength widget of a screen, as the screen contract (getPasswordStrength/
 * setPasswordStrength) carries it.
 */
public class PasswordStrengthType {
}
