package com.zenvodor.internetpackage.utility_package;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shifts chosen child views of each page sideways as it scrolls, giving a parallax effect.
 * Position is -1 to 1 while a page is on screen.
 */
public class ParallaxPageTransformer implements ViewPager.PageTransformer {
    private List<ParallaxConfig> configs = new ArrayList<ParallaxConfig>();

    /**
     * @param config Which views will be translated between pages.
     */
    public ParallaxPageTransformer addConfig(ParallaxConfig config) {
        if (configs != null)
            configs.add(config);
        return this;
    }

    @Override
    public void transformPage(View view, float position) {
        int pageWith = view.getWidth();
        // Pages fully off screen keep full opacity and get no translation.
        if (position < -1) { // This page is way off-screen to the left.
            view.setAlpha(1);
        } else if (position <= 1 && configs != null) { // [-1,1]
            for (ParallaxConfig config : configs) {
                // A page moving off to the right uses the forward divisor, one moving off to the
                // left uses the backward one.
                applyTranslation(view, position, pageWith, config, position > 0);
            }
        } else { // Off-screen to the right, or nothing to translate.
            view.setAlpha(1);
        }
    }

    private void applyTranslation(View view, float position, int pageWith, ParallaxConfig config, boolean forward) {
        if (!config.isEnabled()) return;
        if (view.findViewById(config.viewId) == null) return;
        if (forward && !config.isForwardIgnored()) {
            // The shift is the page width divided by the divisor; at position 0.5 with width 1080
            // and divisor 2 it is -270 px. pageWith is an int, so pageWith / divisor is computed
            // in float.
            view.findViewById(config.viewId).setTranslationX(-position * (pageWith / config.forwardDivisor));
        } else if (!forward && !config.isBackwardIgnored()) {
            view.findViewById(config.viewId).setTranslationX(-position * (pageWith / config.backwardDivisor));
        }
    }

    public static class ParallaxConfig {
        int viewId = -1;
        float forwardDivisor = 1, backwardDivisor = 1;

        /**
         * @param id                 View to translate.
         * @param forwardDivisor     0 disables the config; -101.1986f skips forward translation.
         * @param backwardDivisor    0 disables the config; -101.1986f skips backward translation.
         */
        public ParallaxConfig(int id, float forwardDivisor, float backwardDivisor) {
            this.viewId = id;
            this.forwardDivisor = forwardDivisor;
            this.backwardDivisor = backwardDivisor;
        }

        public boolean isEnabled() {
            // A divisor of 0 would divide by zero, so either divisor being 0 turns the config off,
            // as does a missing view id.
            return forwardDivisor != 0 && backwardDivisor != 0 && viewId != -1;
        }

        public boolean isForwardIgnored() {
            return forwardDivisor == -101.1986f;
        }

        public boolean isBackwardIgnored() {
            return backwardDivisor == -101.1986f;
        }
    }
}
