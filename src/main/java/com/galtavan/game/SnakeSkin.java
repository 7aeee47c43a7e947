/*
 * Defines the fixed set of snake looks, each with head, body and eye colors plus an unlock cost.
 * The constructor is private, so ALL holds every instance. displayName looks up the localized name
 * through Lang.
 */
package com.galtavan.game;

import com.galtavan.data.Lang;

public class SnakeSkin {
    public final String name;
    public final String langKey;
    public final int headColor, bodyColor, eyeColor, cost;

    /**
     * Costs rise in array order from 0 to 750.
     */
    public static final SnakeSkin[] ALL = {
        new SnakeSkin("Classic","skin.classic", 0xFF55FF55, 0xFF228822, 0xFF000000, 0),
        new SnakeSkin("Fire",   "skin.fire",    0xFFFF6633, 0xFFBB2200, 0xFFFFCC00, 100),
        new SnakeSkin("Ice",    "skin.ice",     0xFF77DDFF, 0xFF2299CC, 0xFFFFFFFF, 300),
        new SnakeSkin("Gold",   "skin.gold",    0xFFFFDD33, 0xFFBB8800, 0xFF000000, 500),
        new SnakeSkin("Shadow", "skin.shadow",  0xFFBB55BB, 0xFF552255, 0xFFFF99FF, 750),
    };

    private SnakeSkin(String name, String langKey, int headColor, int bodyColor, int eyeColor, int cost) {
        this.name = name; this.langKey = langKey;
        this.headColor = headColor; this.bodyColor = bodyColor;
        this.eyeColor = eyeColor; this.cost = cost;
    }

    public String displayName() { return Lang.get(langKey); }
}
