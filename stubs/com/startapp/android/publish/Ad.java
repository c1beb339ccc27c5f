/* Stand-in for StartApp's Ad: the common base of StartApp ads; it holds nothing here. */
package com.startapp.android.publish;

public class Ad {
}
