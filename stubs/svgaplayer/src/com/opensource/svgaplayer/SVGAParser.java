// Stand-in for SVGAPlayer's SVGAParser (no registry serves SVGAPlayer).
package com.opensource.svgaplayer;

import android.content.Context;

public class SVGAParser {
    public static final Companion Companion = new Companion();
    private static final SVGAParser SHARED = new SVGAParser();

    /** Nothing is played in this build, so there is nothing to prepare. */
    public void init(Context context) {
    }

    public static final class Companion {
        public SVGAParser shareParser() {
            return SHARED;
        }
    }
}
