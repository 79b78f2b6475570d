/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.eltator.gamesdk.tracking;

class SdkMarker {
}
