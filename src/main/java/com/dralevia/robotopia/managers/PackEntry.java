/*
 * Holds one coin pack's icon name, glow color and shop pack id, plus a pool that recycles its coin
 * icon images.
 */
package com.dralevia.robotopia.managers;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;

import com.dralevia.robotopia.utils.SpriteFactory;

import com.badlogic.gdx.graphics.Color;

public class PackEntry {
    private final String iconName;
    private final Pool<Image> iconPool;
    private final Color currency;
    private final String shopPackId;

    public PackEntry(String iconName, Color currency, String shopPackId) {
        this.iconName = iconName;

        // Icons are created only when the pool is empty. When one is freed, reset restores full
        // alpha, drops running actions and detaches it from its parent, so a coin freed
        // mid-animation comes back visible and unattached.
        this.iconPool = new Pool<Image>() {
            @Override
            protected void reset(Image object) {
                super.reset(object);

                object.getColor().a = 1;
                object.clearActions();
                object.remove();
            }

            @Override
            protected Image newObject() {
                return createIcon(iconName);
            }
        };

        this.currency = currency;

        this.shopPackId = shopPackId;
    }

    private Image createIcon(String iconName) {
        Image icon = new Image(SpriteFactory.getDrawable(iconName));
        // Disabled touch keeps the icons from catching input meant for the actors beneath them.
        icon.setTouchable(Touchable.disabled);

        return icon;
    }

    public Pool<Image> getIconPool() {
        return iconPool;
    }

    public String getIconName() {
        return iconName;
    }

    public Color getCurrency() {
        return currency;
    }
}
