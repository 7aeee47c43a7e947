/*
 * Static fade controller shared by the mod's screens: go starts a fade to black, render draws the
 * overlay and switches screens once fully black, and markEnter starts the fade back in. render
 * must be called by the current screen on every frame, because it alone advances the timers and
 * performs the switch. entryExpected links the two halves, so only a screen opened by a fade gets
 * a fade-in.
 */
package com.galtavan.client.screen;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class ScreenFade {

    private static final long FADE_MS = 200;
    private static final long HOLD_MS = 30;

    private static class_437 pending      = null;
    private static long   fadeOutStart    = -1;
    private static long   fadeInStart     = -1;
    private static boolean entryExpected  = false;

    public static void go(class_437 next) {
        // Ignores new requests while one is pending, so repeated clicks cannot queue a second
        // target screen.
        if (pending != null) return;
        pending      = next;
        fadeOutStart = System.currentTimeMillis();
    }

    public static void markEnter() {
        if (entryExpected) {
            fadeInStart   = System.currentTimeMillis();
            entryExpected = false;
        }
    }

    public static boolean isBusy() { return pending != null; }

    public static void render(class_332 ctx, class_310 client, int width, int height) {
        long t = System.currentTimeMillis();

        if (fadeInStart >= 0) {
            long elapsed = t - fadeInStart;
            if (elapsed < FADE_MS) {
                // Alpha runs from opaque to clear: at 100 ms of 200, p = 0.5, smoothstep gives 0.5
                // and alpha is (int)(0.5 * 255) = 127.
                float p = 1.0f - (float) elapsed / FADE_MS;
                ctx.method_25294(0, 0, width, height, (int)(smoothstep(p) * 255) << 24);
            } else {
                fadeInStart = -1;
            }
        }

        if (fadeOutStart >= 0) {
            long elapsed = t - fadeOutStart;
            if (elapsed < FADE_MS) {
                float p = (float) elapsed / FADE_MS;
                ctx.method_25294(0, 0, width, height, (int)(smoothstep(p) * 255) << 24);
            } else {
                ctx.method_25294(0, 0, width, height, 0xFF000000);
                // Hold on a black frame briefly before switching screens
                if (elapsed >= FADE_MS + HOLD_MS) {
                    class_437 next = pending;
                    // pending is cleared before method_1507 so the screen being opened can start a
                    // new transition.
                    pending      = null;
                    fadeOutStart = -1;
                    entryExpected = true;
                    client.method_1507(next);
                }
            }
        }
    }

    /**
     * Clamps t to 0..1 and eases it as 3t² - 2t³, giving a slow start and end.
     */
    private static float smoothstep(float t) {
        t = Math.max(0f, Math.min(1f, t));
        return t * t * (3f - 2f * t);
    }
}
