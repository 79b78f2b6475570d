/*
 * Concrete subclass of AbstractTwOneLoginListener that adds no members of its own.
 */
package com.eltator.gamesdk.internal.eltator;

import com.eltator.gamesdk.onelogin.AbstractTwOneLoginListener;

public class TwOneLoginListener extends AbstractTwOneLoginListener {
}
