/*
 * Builds a button that shows a single icon, scaled to fit inside 20 units of padding, optionally
 * over a background sprite with a given opacity and tint. configure passes the button and its icon
 * to a caller's IconConfigurer so the layout or the icon can be adjusted after construction.
 */
package com.dralevia.robotopia.ui.buttons;

import app.ads.NamedColor;
import app.ads.Opacity;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class IconButton extends AnimatedButton<IconButton> {

    public interface IconConfigurer {
        void configure(Table table, Image icon);
    }

    private final Image icon;

    public IconButton(String background, String iconName) {
        this(background, iconName, Opacity.OPACITY_100, NamedColor.WHITE);
    }

    public IconButton (String background, String iconName, Opacity opacity, NamedColor color) {
        // Only set background if it's provided
        if (background != null) {
            // The two-argument constructor reaches this with full opacity and a white tint.
            Drawable drawableWithAlpha = SpriteFactory.getDrawableWithAlphaAndTint(background, opacity, color);
            setBackground(drawableWithAlpha);
        }

        Drawable boxOpenIcon = SpriteFactory.getDrawable(iconName);
        icon = new Image(boxOpenIcon);
        icon.setScaling(Scaling.fit);

        add(icon).pad(20).grow();
    }

    /**
     * Takes a ready drawable for the icon and sets no background.
     */
    public IconButton(Drawable drawable) {
        icon = new Image(drawable);
        icon.setScaling(Scaling.fit);
        add(icon).pad(20).grow();
    }

    public void configure(IconConfigurer configurer) {
        configurer.configure(this, icon);
    }
}
