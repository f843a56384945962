/*
 * Declares an empty native ad loader class with no fields or methods.
 */
package com.cyvabex.ads.natve;

public class FacebookNativeAdLoader {
}
