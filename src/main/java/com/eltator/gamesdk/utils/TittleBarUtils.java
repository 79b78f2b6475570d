/*
 * Configures a title bar inside a given root view through a fluent chain. Each method finds one
 * child by an id name, resolved at runtime through TwUtils.addRInfo with the view's context. It
 * then sets that child's text, image, visibility or click listener and returns this, so several
 * settings can be chained in one expression. Every visibility toggle uses GONE rather than
 * INVISIBLE, so a hidden part also gives up its layout space.
 */
package com.eltator.gamesdk.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TittleBarUtils {
    /**
     * Resource entry names, not numeric ids; each is looked up under the "id" type, so the
     * inflated layout must define views with exactly these names.
     */
    public static final String BACK_ID = "eltator_include_tittle_bar_img_back";
    public static final String IMAGE_ID = "eltator_include_tittle_img";
    public static final String TITTLE_BAR_ID = "eltator_inclue_rl";
    public static final String TITTLE_CLOSE_ID = "eltator_include_tittle_bar_img_close";
    public static final String TITTLE_ID = "eltator_include_tittle_tv";

    /**
     * Root that every lookup searches; it must contain the included title bar layout, or the
     * casting setters fail on the missing child.
     */
    private View view;

    public TittleBarUtils(View view) {
        this.view = view;
    }

    public TittleBarUtils tittle(String str) {
        ((TextView) (view.findViewById(TwUtils.addRInfo(view.getContext(), "id", TITTLE_ID)))).setText(str);
        return this;
    }

    public TittleBarUtils image(int iconId) {
        ((ImageView) (view.findViewById(TwUtils.addRInfo(view.getContext(), "id", IMAGE_ID)))).setImageResource(iconId);
        return this;
    }

    /**
     * GONE removes the image from layout, so neighbouring views can shift into its place; VISIBLE
     * restores it.
     */
    public TittleBarUtils imageEnable(boolean enable) {
        ((ImageView) (view.findViewById(TwUtils.addRInfo(view.getContext(), "id", IMAGE_ID)))).setVisibility(enable ? View.VISIBLE : View.GONE);
        return this;
    }

    public TittleBarUtils closeEnable(boolean enable) {
        ((ImageView) (view.findViewById(TwUtils.addRInfo(view.getContext(), "id", TITTLE_CLOSE_ID)))).setVisibility(enable ? View.VISIBLE : View.GONE);
        return this;
    }

    public TittleBarUtils closeListener(View.OnClickListener OnClickListener) {
        // Here a missing close button is tolerated, and the listener is silently not set.
        ImageView view1 = (ImageView) (view.findViewById(TwUtils.addRInfo(view.getContext(), "id", TITTLE_CLOSE_ID)));
        if (null != view1) {
            view1.setOnClickListener(OnClickListener);
        }
        return this;
    }

    public TittleBarUtils backEnable(boolean enable) {
        ((ImageView) (view.findViewById(TwUtils.addRInfo(view.getContext(), "id", BACK_ID)))).setVisibility(enable ? View.VISIBLE : View.GONE);
        return this;
    }

    public TittleBarUtils backListener(View.OnClickListener OnClickListener) {
        // Same tolerance as closeListener: a layout without the back image just skips the
        // listener.
        ImageView view1 = (ImageView) (view.findViewById(TwUtils.addRInfo(view.getContext(), "id", BACK_ID)));
        if (null != view1) {
            view1.setOnClickListener(OnClickListener);
        }
        return this;
    }

    public TittleBarUtils barEnable(boolean enable) {
        ((RelativeLayout) (view.findViewById(TwUtils.addRInfo(view.getContext(), "id", TITTLE_BAR_ID)))).setVisibility(enable ? View.VISIBLE : View.GONE);
        return this;
    }

    public TittleBarUtils tittleEnable(boolean enable) {
        ((TextView) (view.findViewById(TwUtils.addRInfo(view.getContext(), "id", TITTLE_ID)))).setVisibility(enable ? View.VISIBLE : View.GONE);
        return this;
    }
}
