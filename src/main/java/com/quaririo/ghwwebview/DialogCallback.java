/*
 * Marker interface with no methods, used as WebDialog's listener type.
 */
package com.quaririo.ghwwebview;

public abstract interface DialogCallback {
}
