/*
 * A platform WebView subclass with one context-only constructor and no behaviour of its own.
 */
package com.melbetia.discount.view;

import android.content.Context;
import android.webkit.WebView;

public class X5WebView extends WebView {
    public X5WebView(Context context) {
        super(context);
    }
}
