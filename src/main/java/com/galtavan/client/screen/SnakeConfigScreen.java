/*
 * Lets the user edit a snake button's anchor corner, X/Y offsets, size and sound volume, and
 * previews the result before any of it is saved. Edits go into the pending fields, not into the
 * SnakeConfig singleton. Only the save button copies all five into the singleton, calls save() and
 * returns to the parent; the back button returns without copying. The widget setup fills
 * anchorPos, and render reads it to highlight the chosen anchor, so setup must run before the
 * first frame. Render rebuilds the same layout numbers on its own to place the labels and the
 * preview.
 */
package com.galtavan.client.screen;

import com.galtavan.data.Lang;
import com.galtavan.data.SnakeConfig;

import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_357;
import net.minecraft.class_437;

public class SnakeConfigScreen extends class_437 {

    /**
     * Screen that back, save and the language switch return to; the rebuilt screen made on a
     * language switch gets it too.
     */
    private final class_437 parent;

    /**
     * Null means the pending values have not yet been copied from the config; method_25426 uses
     * this as its load-once test.
     */
    private String pendingAnchor;
    private int pendingOffsetX, pendingOffsetY, pendingButtonSize;
    private float pendingSoundVolume;

    /**
     * Kept as fields so the minus and plus buttons can rewrite the text after changing the pending
     * value.
     */
    private class_342 fieldOffsetX, fieldOffsetY;

    // {x, y, w, h}
    private final int[][] anchorPos = new int[4][4];

    /**
     * Sizes run from 12 to 48 in steps of 2, which gives 19 sizes, shown to the user as 1 to 19.
     */
    private static final int SIZE_MIN   = 12;
    private static final int SIZE_MAX   = 48;
    private static final int SIZE_STEPS = 18; // (MAX - MIN) / 2

    /**
     * Index order matches the 2×2 grid built in method_25426 (column i % 2, row i / 2), so
     * TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT; these strings are what gets stored in the
     * config anchor.
     */
    private static final String[] ANCHOR_KEYS =
            {"TOP_LEFT", "TOP_RIGHT", "BOTTOM_LEFT", "BOTTOM_RIGHT"};
    private static final String[] ANCHOR_LANG_KEYS =
            {"anchor.TL", "anchor.TR", "anchor.BL", "anchor.BR"};

    public SnakeConfigScreen(class_437 parent) {
        super(class_2561.method_43470(Lang.get("cfg.screen")));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Pending values are loaded from the config on the first call only, so a rebuild such as a
        // resize keeps unsaved edits. switchLang opens a new screen, which is why it writes them
        // into the config first.
        method_37067();
        SnakeConfig cfg = SnakeConfig.getInstance();
        if (pendingAnchor == null) {
            pendingAnchor     = cfg.anchor;
            pendingOffsetX    = cfg.offsetX;
            pendingOffsetY    = cfg.offsetY;
            pendingButtonSize = cfg.buttonSize;
            pendingSoundVolume = cfg.soundVolume;
        }

        // Content is at most 268 wide with a 20-pixel margin each side; for a width of 400,
        // contentW = 268, contentX = 66 and halfW = 132.
        int contentW = Math.min(this.field_22789 - 40, 268);
        int contentX = (this.field_22789 - contentW) / 2;
        int halfW = (contentW - 4) / 2;

        ScreenFade.markEnter();

        // ── Top bar ───────────────────────────────────────────────────────────
        method_37063(new SnakeButton(
                contentX, 12, 70, 16,
                class_2561.method_43470(Lang.get("btn.back")),
                b -> ScreenFade.go(parent)));

        // Copies every pending value into the singleton, then persists it and leaves.
        method_37063(new SnakeButton(
                contentX + contentW - 80, 12, 80, 16,
                class_2561.method_43470(Lang.get("btn.save")),
                b -> {
                    SnakeConfig c = SnakeConfig.getInstance();
                    c.anchor      = pendingAnchor;
                    c.offsetX     = pendingOffsetX;
                    c.offsetY     = pendingOffsetY;
                    c.buttonSize  = pendingButtonSize;
                    c.soundVolume = pendingSoundVolume;
                    c.save();
                    ScreenFade.go(parent);
                }));

        // ── Anchor buttons (2×2) ──────────────────────────────────────────────
        int anchorY = 52;
        int btnH = 18;
        for (int i = 0; i < 4; i++) {
            int col = i % 2, row = i / 2;
            // For i = 3 (col 1, row 1) with contentX 66: bx = 66 + 136 = 202, by = 52 + 22 = 74.
            int bx = contentX + col * (halfW + 4);
            int by = anchorY + row * (btnH + 4);
            anchorPos[i] = new int[]{bx, by, halfW, btnH};
            final String key = ANCHOR_KEYS[i];
            method_37063(new SnakeButton(
                    bx, by, halfW, btnH,
                    class_2561.method_43470(Lang.get(ANCHOR_LANG_KEYS[i])),
                    b -> pendingAnchor = key));
        }

        // ── Controls layout — close to anchor buttons ─────────────────────────
        int anchorH = 2 * (btnH + 4);
        // 52 + 44 + 16 = 112; render repeats this sum, so the two must change together.
        int ctrlY = anchorY + anchorH + 16; // row 1 y

        int fieldX = contentX + 96;
        int fieldW = 54;
        int minusX = fieldX + fieldW + 4;
        int plusX  = minusX  + 20;
        int ctrlH  = 16;

        // Offset X row (field is [0..200])
        fieldOffsetX = new class_342(field_22793, fieldX, ctrlY, fieldW, ctrlH, class_2561.method_43470(""));
        fieldOffsetX.method_1880(3);
        // The digit-only filter plus the 3-character limit keeps parseInt below to values 0 to 999
        // with no sign.
        fieldOffsetX.method_1890(s -> s.matches("\\d*"));
        fieldOffsetX.method_1852(String.valueOf(pendingOffsetX));
        fieldOffsetX.method_1863(s -> {
            // Values above 200 are clamped in the pending value only; typing 999 stores 200 while
            // the field still shows 999. An empty field counts as 0.
            if (!s.isEmpty()) pendingOffsetX = Math.min(200, Integer.parseInt(s));
            else pendingOffsetX = 0;
        });
        method_37063(fieldOffsetX);

        fieldOffsetY = new class_342(field_22793, fieldX, ctrlY + 22, fieldW, ctrlH, class_2561.method_43470(""));
        fieldOffsetY.method_1880(3);
        fieldOffsetY.method_1890(s -> s.matches("\\d*"));
        fieldOffsetY.method_1852(String.valueOf(pendingOffsetY));
        fieldOffsetY.method_1863(s -> {
            if (!s.isEmpty()) pendingOffsetY = Math.min(200, Integer.parseInt(s));
            else pendingOffsetY = 0;
        });
        method_37063(fieldOffsetY);

        // ±1 Offset X
        method_37063(new SnakeButton(
                minusX, ctrlY, 16, ctrlH, class_2561.method_43470("\u2212"),
                b -> { pendingOffsetX = Math.max(0, pendingOffsetX - 1); fieldOffsetX.method_1852(String.valueOf(pendingOffsetX)); }));
        method_37063(new SnakeButton(
                plusX, ctrlY, 16, ctrlH, class_2561.method_43470("+"),
                b -> { pendingOffsetX = Math.min(200, pendingOffsetX + 1); fieldOffsetX.method_1852(String.valueOf(pendingOffsetX)); }));

        // ±1 Offset Y
        method_37063(new SnakeButton(
                minusX, ctrlY + 22, 16, ctrlH, class_2561.method_43470("\u2212"),
                b -> { pendingOffsetY = Math.max(0, pendingOffsetY - 1); fieldOffsetY.method_1852(String.valueOf(pendingOffsetY)); }));
        method_37063(new SnakeButton(
                plusX, ctrlY + 22, 16, ctrlH, class_2561.method_43470("+"),
                b -> { pendingOffsetY = Math.min(200, pendingOffsetY + 1); fieldOffsetY.method_1852(String.valueOf(pendingOffsetY)); }));

        // ── Size slider — step of 2 everywhere ───────────────────────────────
        double initNorm = (pendingButtonSize - SIZE_MIN) / (double)(SIZE_MAX - SIZE_MIN);
        // Spans from the field's left edge to the plus button's right edge: 54 + 4 + 20 + 16 = 94.
        int sliderW = plusX + 16 - fieldX; // full row width
        // For size 24: initNorm = 12 / 36 ≈ 0.333 and round(0.333 × 18) + 1 = 7.
        int initDisplay = (int) Math.round(initNorm * SIZE_STEPS) + 1;
        method_37063(new class_357(
                fieldX, ctrlY + 44, sliderW, ctrlH,
                class_2561.method_43470(Lang.get("cfg.size_val") + initDisplay), initNorm) {
            @Override protected void method_25346() {
                // Same mapping as the initial label, so the shown number is the 1-based size step.
                int d = (int) Math.round(field_22753 * SIZE_STEPS) + 1;
                method_25355(class_2561.method_43470(Lang.get("cfg.size_val") + d));
            }
            @Override protected void method_25344() {
                // Rounds to the nearest of 19 steps; a slider value of 0.5 gives step 9 and a size
                // of 12 + 18 = 30.
                int step = (int) Math.round(field_22753 * SIZE_STEPS);
                pendingButtonSize = SIZE_MIN + step * 2;
            }
        });

        // ── Sound slider ───────────────────────────────
        int initPct = Math.round(pendingSoundVolume * 100f);
        // The volume is used directly as the slider position, from 0 to 1, and is shown as a
        // rounded percentage.
        method_37063(new class_357(
                fieldX, ctrlY + 66, sliderW, ctrlH,
                class_2561.method_43470(Lang.get("cfg.sound_val") + initPct + "%"), pendingSoundVolume) {
            @Override protected void method_25346() {
                int pct = (int) Math.round(field_22753 * 100);
                method_25355(class_2561.method_43470(Lang.get("cfg.sound_val") + pct + "%"));
            }
            @Override protected void method_25344() {
                pendingSoundVolume = (float) field_22753;
            }
        });

        // ── Language button ───────────────────────────────────────────────────
        method_37063(new SnakeButton(
                fieldX, ctrlY + 88, 40, ctrlH,
                class_2561.method_43470(Lang.switchLabel()),
                b -> switchLang()));
    }

    /**
     * Copies the pending edits into the singleton without calling save(), so the new screen's
     * method_25426 loads them as its own pending values. The new screen is needed because the
     * title and every label are read through Lang when they are built.
     */
    private void switchLang() {
        SnakeConfig c = SnakeConfig.getInstance();
        c.anchor      = pendingAnchor;
        c.offsetX     = pendingOffsetX;
        c.offsetY     = pendingOffsetY;
        c.buttonSize  = pendingButtonSize;
        c.soundVolume = pendingSoundVolume;
        Lang.toggle();
        field_22787.method_1507(new SnakeConfigScreen(parent));
    }

    // ── Render ────────────────────────────────────────────────────────────────

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        // Opaque background drawn first; everything after is drawn on top.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xFF111111);

        int contentW = Math.min(this.field_22789 - 40, 268);
        int contentX = (this.field_22789 - contentW) / 2;

        // Title
        ctx.method_27534(this.field_22793,
                class_2561.method_43470(Lang.get("cfg.title")),
                this.field_22789 / 2, 20, 0xFFFFEEAA);

        // Section: position
        ctx.method_27535(this.field_22793, class_2561.method_43470(Lang.get("cfg.position")),
                contentX, 40, 0xFFCCCCCC);

        // Active anchor highlight
        for (int i = 0; i < 4; i++) {
            // anchorPos holds the rectangles stored during method_25426.
            int[] p = anchorPos[i];
            if (ANCHOR_KEYS[i].equals(pendingAnchor)) {
                // Fills a rectangle 2 pixels larger on each side; the buttons are drawn later by
                // the super call, so only the 2-pixel border stays visible.
                ctx.method_25294(p[0]-2, p[1]-2, p[0]+p[2]+2, p[1]+p[3]+2, 0xFFFFDD33);
            }
        }

        // Control labels — aligned with ctrlY (anchor section + 16 gap)
        int anchorH = 2 * (18 + 4);
        // Must match ctrlY in method_25426; labels sit 4 pixels below each control row's top.
        int ctrlY = 52 + anchorH + 16;
        ctx.method_27535(this.field_22793, class_2561.method_43470(Lang.get("cfg.offset_x")),
                contentX, ctrlY + 4, 0xFFCCCCCC);
        ctx.method_27535(this.field_22793, class_2561.method_43470(Lang.get("cfg.offset_y")),
                contentX, ctrlY + 26, 0xFFCCCCCC);
        ctx.method_27535(this.field_22793, class_2561.method_43470(Lang.get("cfg.size")),
                contentX, ctrlY + 48, 0xFFCCCCCC);
        ctx.method_27535(this.field_22793, class_2561.method_43470(Lang.get("cfg.sound")),
                contentX, ctrlY + 70, 0xFFCCCCCC);
        ctx.method_27535(this.field_22793, class_2561.method_43470(Lang.get("cfg.language")),
                contentX, ctrlY + 92, 0xFFCCCCCC);

        // Live position preview — placement depends on free space
        int ps   = pendingButtonSize;
        int pvCX, pvCY;
        // 112 + 88 + 16 = 216, the bottom of the language button.
        int controlsBottom = ctrlY + 88 + 16; // language button bottom
        int rightStart = contentX + contentW;
        int rightSpace = this.field_22789 - rightStart;
        // For width 500: contentX = 116, rightStart = 384, rightSpace = 116, so the preview goes
        // on the right with pvCX = 368; for width 400, rightSpace = 66 and the narrow branch is
        // used.
        if (rightSpace >= 72) {
            // Wide enough: near the right edge of the content, centered on the offset rows
            pvCX = rightStart - 16;
            pvCY = ctrlY + 22 + 8; // center of the two offset rows
            // Keeps the centre between 46 and 30 pixels above the bottom edge, so the label drawn
            // 36 above stays on screen.
            pvCY = Math.max(46, Math.min(this.field_22790 - 24 - 6, pvCY));
        } else {
            // Narrow: centered below the controls, with label above with clearance
            pvCX = this.field_22789 / 2;
            // 216 + 50 = 266, which leaves room for the label drawn 36 pixels above the centre.
            pvCY = controlsBottom + 14 + 12 + 24;
        }
        // The preview is drawn at the pending size, centred on pvCX and pvCY.
        int pvX = pvCX - ps / 2, pvY = pvCY - ps / 2;
        ctx.method_27534(this.field_22793, class_2561.method_43470(Lang.get("cfg.preview")),
                pvCX, pvCY - 24 - 12, 0xFFCCCCCC);
        // Uses the same step as the size slider, clamped to 0 to 18; size 30 gives idx 9 and loads
        // snake_button_10.png. An odd size rounds down here through integer division.
        int idx = Math.max(0, Math.min(SIZE_STEPS, (ps - SIZE_MIN) / 2));
        class_2960 tex = class_2960.method_60655("galtavan",
                String.format("textures/gui/buttons/snake_button_%02d.png", idx + 1));
        ctx.method_25290(class_10799.field_56883, tex, pvX, pvY, 0.0F, 0.0F, ps, ps, ps, ps);

        // Draws the widgets over the background and the anchor highlight.
        super.method_25394(ctx, mx, my, delta);
        // Drawn last so the fade covers the whole screen, widgets included.
        ScreenFade.render(ctx, field_22787, field_22789, field_22790);
    }

    @Override
    public boolean method_25422() { return true; }
}
