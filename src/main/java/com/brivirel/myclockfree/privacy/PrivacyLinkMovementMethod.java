package com.brivirel.myclockfree.privacy;

import android.text.method.LinkMovementMethod;

/**
 * Lets the privacy text's links be tapped: a tapped link opens as a view intent.
 */
public class PrivacyLinkMovementMethod extends LinkMovementMethod {
}
