package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

/**
 * The captcha of a screen, as the screen contract (getCaptcha/setCaptcha) carries it.
 */
public class CaptchaType {
}
