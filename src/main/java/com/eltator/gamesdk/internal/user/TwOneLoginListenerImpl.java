/*
 * Concrete login listener that adds nothing to its abstract parent.
 */
package com.eltator.gamesdk.internal.user;

import com.eltator.gamesdk.onelogin.AbstractTwOneLoginListener;

public class TwOneLoginListenerImpl extends AbstractTwOneLoginListener {

}
