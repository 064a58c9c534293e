/*
 * Static factory methods that build the game's buttons from a sprite name, a localization key with
 * optional format arguments, a font size and a palette. Most methods just call a button
 * constructor with fixed values. Others return anonymous subclasses that override the content or
 * layout hook to place the label or icon with their own padding and sizing. Headers and cards set
 * both an active and an inactive background before calling refreshBackground. The close button
 * also overrides hit testing to widen its touch area.
 */
package app.ads;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.ui.buttons.ActionButton;
import com.dralevia.robotopia.ui.buttons.AnimatedButton;
import com.dralevia.robotopia.ui.buttons.BoostButton;
import com.dralevia.robotopia.ui.buttons.CoinButton;
import com.dralevia.robotopia.ui.buttons.CountdownButton;
import com.dralevia.robotopia.ui.buttons.CrystalPurchaseButton;
import com.dralevia.robotopia.ui.buttons.IconButton;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.buttons.LanguageButton;
import com.dralevia.robotopia.ui.buttons.MaterialButton;
import app.ui.buttons.ResourceButton;
import com.dralevia.robotopia.ui.buttons.OfficePaperButton;
import com.dralevia.robotopia.ui.buttons.TimerButton;
import com.dralevia.robotopia.ui.buttons.ToggleButton;
import com.dralevia.robotopia.ui.buttons.UnlockButton;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.assets.GameResourceManager;
import app.tabs.IconTabButton;
import app.tabs.TabButton;
import app.text.Language;
import app.text.LocalizationKey;
import app.ui.buttons.CoinIconButton;
import app.ui.buttons.GemIconButton;
import app.ui.buttons.TokenIconButton;
import app.ui.flex.FlexButton;
import com.dralevia.robotopia.ui.buttons.FreeVideoButton;
import com.dralevia.robotopia.ui.buttons.GemButton;

public class ButtonFactory {

    /**
     * Uses the green sprite and the 60 font size; minutes goes to the CountdownButton constructor
     * together with the key.
     */
    public static CountdownButton addTimeMinutesButton(int minutes) {
        CountdownButton button = new CountdownButton(LocalizationKey.ADD_TIME_MINUTES, LabelFactory.FontSize.SIZE_60, minutes);
        button.setBackground(SpriteFactory.getDrawable("ui-main-green-button"));
        return button;
    }

    public static IconButton notificationInfoButton() {
        // Starts from a two-icon button, then replaces its content with the image alone through
        // setIconOnly, which keeps the image's own scaling.
        final IconButton iconButton = twoIconButton("ui-notification-blue-circle", "ui-i-icon");

        iconButton.configure((row, image) -> {
            setIconOnly(row, image);
        });
        return iconButton;
    }

    public static TabButton dialogHeader(LocalizationKey localizationKey, Object... args) {
        // The anonymous TabButton lets the label fill the header's width; args are passed on with
        // the key.
        TabButton header = new TabButton(localizationKey, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE, args) {
            @Override
            protected void buildContent(WrappingLabel label) {
                label.setAlignment(1);
                justAdd(label).growX();
            }
        };
        NamedColor headerColor = NamedColor.MOONSTONE_BLUE;
        // Active and inactive backgrounds share one sprite and tint; the inactive one uses 50
        // percent opacity.
        header.setActiveBackground(SpriteFactory.getDrawableWithTint("ui-dialog-header", headerColor));
        header.setInactiveBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-dialog-header", Opacity.OPACITY_50, headerColor));
        header.refreshBackground();
        return header;
    }

    public static TabButton smallDialogHeader(LocalizationKey localizationKey, Object... args) {
        // Same layout as dialogHeader at the 40 size. Here the active and inactive backgrounds use
        // different tints: deep green for active, dark cerulean at 30 percent for inactive.
        TabButton header = new TabButton(localizationKey, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE, args) {
            @Override
            protected void buildContent(WrappingLabel label) {
                label.setAlignment(1);
                justAdd(label).growX();
            }
        };
        header.setActiveBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.DEEP_GREEN));
        header.setInactiveBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-squircle-24", Opacity.OPACITY_30, NamedColor.DARK_CERULEAN));
        header.refreshBackground();
        return header;
    }

    public static CountdownButton skipTimeButton(Object... args) {
        CountdownButton button = new CountdownButton(LocalizationKey.SKIP_TIME, args) {
            @Override
            protected void layoutContent(TimedBackgroundGroup backgroundGroup, Image image, WrappingLabel label) {
                // The icon cell is fixed at 71 units, with 50 units of padding on the left and 20
                // on the right.
                backgroundGroup.add(image).size(71).padLeft(50).padRight(20);
                label.setFitting(false);
                // width(0) together with grow gives the label no preferred width, so it takes
                // whatever space the icon leaves instead of widening the button to fit its text.
                backgroundGroup.justAdd(label).grow().width(0).padBottom(10).padRight(20);
            }
        };
        button.setCompact(true);
        return button;
    }

    public static IconTabButton iconLabelCard(String icon, LocalizationKey localizationKey) {
        // Builds its own row inside the button: the icon at 36 units, then the label growing to
        // fill, with 60 units of padding on the left and right.
        IconTabButton header = new IconTabButton(icon, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE, localizationKey) {
            @Override
            protected void buildContent(Image icon, WrappingLabel label) {
                Table row = new Table();
                add(row).grow().pad(0, 60, 0, 60);
                row.add(icon).size(36).padRight(33);
                row.add(label).growX();
                label.setAlignment(16);
            }
        };
        header.setActiveBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.DEEP_GREEN));
        header.setInactiveBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-squircle-24", Opacity.OPACITY_30, NamedColor.DARK_CERULEAN));
        header.refreshBackground();
        return header;
    }

    /**
     * Both icon helpers first clear the row, which drops any previous content. This one also sets
     * Scaling.fit so the image keeps its aspect ratio inside the padded cell.
     */
    private static void setIconRow(Table row, Image image) {
        row.clearChildren();
        image.setScaling(Scaling.fit);
        row.add(image).grow().pad(10);
    }

    private static void setIconOnly(Table row, Image image) {
        row.clearChildren();
        row.add(image).grow().pad(10);
    }

    public static IconButton closeButton() {

        IconButton button = new IconButton("ui-main-red-button", "ui-close-icon") {
            // Enlarges the touch area by 20 units on every side
            @Override
            public Actor hit(float x, float y, boolean touchable) {
                // A hidden or untouchable button falls back to the default hit test. Otherwise any
                // point inside the widened bounds returns the button itself, never one of its
                // children. For a width of 86, x from -20 up to but not including 106 counts as a
                // hit.
                if (this.isVisible() && touchable && this.getTouchable() != Touchable.disabled) {
                    if (!(x < -20.0F) && !(x >= this.getWidth() + 20.0F) && !(y < -20.0F) && !(y >= this.getHeight() + 20.0F)) {
                        return this;
                    } else {
                        return null;
                    }
                } else {
                    return super.hit(x, y, touchable);
                }
            }
        };

        button.setPrefSize(86, 86);

        button.configure((cont, icon) -> {
            setIconRow(cont, icon);
        });

        return button;
    }

    public static IconButton styledButton(String background, String icon, Opacity tintOpacity, NamedColor tint) {
        return new IconButton(background, icon, tintOpacity, tint);
    }

    public static LanguageButton itemButton(Language localization) {
        return new LanguageButton(localization);
    }

    public static LabeledButton eventActiveButton() {
        // scene2d pad order is top, left, bottom, right, so the wrapped label has 20 units on each
        // side and 10 below.
        return new LabeledButton("ui-event-active-button", LocalizationKey.LTE_BACK_TO_CITY, LabelFactory.FontSize.SIZE_40, Palette.CARROT_ORANGE) {
            @Override
            protected void buildContent(WrappingLabel label) {
                label.setWrap(true);
                justAdd(label).growX().pad(0, 20, 10, 20);
            }
        };
    }

    public static LabeledButton robotAssembleButton() {
        return new LabeledButton("ui-main-green-button", LocalizationKey.LTE_ROBOT_ASSEMBLE, LabelFactory.FontSize.SIZE_60, Palette.BONE) {
            @Override
            protected void buildContent(WrappingLabel label) {
                justAdd(label).growX().pad(0, 20, 0, 20);
            }
        };
    }

    public static CountdownButton emptyButton() {
        return new CountdownButton(LocalizationKey.EMPTY) {
            @Override
            protected void layoutContent(TimedBackgroundGroup backgroundGroup, Image image, WrappingLabel label) {
                // Clears the default layout and shows only the image at 60 units, so the EMPTY
                // label is never added.
                backgroundGroup.clearChildren();
                image.setScaling(Scaling.fit);
                backgroundGroup.add(image).size(60);
            }
        };
    }

    public static OfficePaperButton textButton(LocalizationKey localizationKey) {
        return new OfficePaperButton(localizationKey);
    }

    public static ToggleButton customButton(LocalizationKey localization, LabelFactory.FontSize size, GameResourceManager.FontType fontType, Palette palette, ToggleButton.LabelAdder adder) {
        return new ToggleButton(localization, size, fontType, palette) {
            @Override
            public void addLabel(ToggleButton instance, WrappingLabel label) {
                // Label placement is left to the caller's LabelAdder, which gets both the button
                // and its label.
                adder.add(instance, label);
            }
        };
    }

    public static UnlockButton blankButton() {
        return new UnlockButton();
    }

    public static MaterialButton labelButton(String iconName, LocalizationKey localization) {
        return new MaterialButton(iconName, localization);
    }

    /**
     * The blue, green, red and yellow helpers differ only in their background sprite and all use
     * the white palette; colorButton and fullButton take both the sprite and the palette from the
     * caller.
     */
    public static LabeledButton createLabeledButton(LocalizationKey localizationKey, LabelFactory.FontSize fontSize, Object... args) {
        return new LabeledButton("ui-main-blue-button", localizationKey, fontSize, Palette.WHITE, args);
    }

    public static LabeledButton greenButton(LocalizationKey localizationKey, LabelFactory.FontSize fontSize, Object... args) {
        return new LabeledButton("ui-main-green-button", localizationKey, fontSize, Palette.WHITE, args);
    }

    public static LabeledButton colorButton(String name, LocalizationKey localizationKey, LabelFactory.FontSize fontSize, Palette color, Object... args) {
        return new LabeledButton(name, localizationKey, fontSize, color, args);
    }

    /**
     * This is the only LabeledButton helper here that also passes a font type.
     */
    public static LabeledButton fullButton(String name, LocalizationKey localizationKey, LabelFactory.FontSize fontSize, GameResourceManager.FontType assets, Palette color, Object... args) {
        return new LabeledButton(name, localizationKey, fontSize, assets, color, args);
    }

    public static LabeledButton redButton(LocalizationKey localizationKey, LabelFactory.FontSize fontSize, Object... args) {
        return new LabeledButton("ui-main-red-button", localizationKey, fontSize, Palette.WHITE, args);
    }

    public static LabeledButton localizedButton(LocalizationKey localizationKey, LabelFactory.FontSize fontSize, Object... args) {
        return new LabeledButton("ui-main-yellow-button", localizationKey, fontSize, Palette.WHITE, args);
    }

    /**
     * Green shortcut for namedItemButton, which accepts any sprite name.
     */
    public static TokenIconButton greenItemButton(LocalizationKey text, Object... args) {
        return namedItemButton("ui-main-green-button", text, args);
    }

    public static TokenIconButton namedItemButton(String name, LocalizationKey text, Object... args) {
        return new TokenIconButton(name, text, args);
    }

    /**
     * The key is fixed and no format arguments are passed.
     */
    public static CountdownButton createCountdownButton() {
        return new CountdownButton(LocalizationKey.COMMON_3X_COINS);
    }

    public static LabeledButton sellButton() {
        return new LabeledButton("ui-main-green-button", LocalizationKey.WAREHOUSE_ITEM_SELL, LabelFactory.FontSize.SIZE_70, Palette.WHITE) {
            @Override
            protected void buildContent(WrappingLabel label) {
                // 50 units of padding on each side and 10 at the bottom around the 70-size label.
                justAdd(label).growX().pad(0, 50, 10, 50);
            }
        };
    }

    public static AnimatedButton<?> genericButton() {
        return new AnimatedButton<>();
    }

    public static FreeVideoButton createFreeVideoButton(LocalizationKey title, LocalizationKey caption) {
        return new FreeVideoButton(title, caption);
    }

    public static BoostButton boostButton() {
        return new BoostButton();
    }

    public static CoinButton plainActionButton() {
        return new CoinButton();
    }

    /**
     * The blue and green label helpers pass a fixed sprite to their named variants, which accept
     * any sprite name.
     */
    public static CoinIconButton blueLabelButton(LocalizationKey localizationKey) {
        return blueNamedButton("ui-main-blue-button", localizationKey);
    }

    public static CoinIconButton blueNamedButton(String name, LocalizationKey localization) {
        return new CoinIconButton(name, localization);
    }

    public static GemIconButton greenLabelButton(LocalizationKey localizationKey, Object... args) {
        return namedGreenButton("ui-main-green-button", localizationKey, args);
    }

    public static GemIconButton namedGreenButton(String name, LocalizationKey localizationKey, Object... args) {
        return new GemIconButton(name, localizationKey, args);
    }

    public static GemButton sizedButton(LocalizationKey localizationKey, Object... args) {
        // Fixes the font size at 50; args are passed on with the key.
        return new GemButton(localizationKey, LabelFactory.FontSize.SIZE_50, args);
    }

    public static FlexButton greenFlexButton(LocalizationKey localizationKey, Object... args) {
        return new FlexButton("ui-main-green-button", localizationKey, args);
    }

    public static LabeledButton assignButton() {

        return new LabeledButton("ui-assign-button", LocalizationKey.QUESTS_SHOW, LabelFactory.FontSize.SIZE_36, Palette.JASMINE) {
            @Override
            protected void buildContent(WrappingLabel label) {
                // 20 units of padding at the sides and 10 at the bottom around the 36-size label.
                justAdd(label).growX().pad(0, 20, 10, 20);
            }
        };
    }

    public static TimerButton sendButton() {
        return new TimerButton("ui-main-blue-button", LocalizationKey.SEND);
    }

    public static CountdownButton finishNowButton() {
        return new CountdownButton(LocalizationKey.COMMON_FINISH_NOW);
    }

    /**
     * Passes COMMON_FINISH_NOW to finishNowWithType, which accepts any key.
     */
    public static CrystalPurchaseButton finishNowDefault() {
        return finishNowWithType(LocalizationKey.COMMON_FINISH_NOW);
    }

    public static CrystalPurchaseButton finishNowWithType(LocalizationKey localizationKey) {
        return new CrystalPurchaseButton(localizationKey);
    }

    public static ActionButton iconButton(LocalizationKey localization) {
        return new ActionButton(localization);
    }

    public static ActionButton iconButtonWithArgs(LocalizationKey localization, Object... args) {
        return new ActionButton(localization, args);
    }

    /**
     * The CountdownButton helpers from here on differ only in which constructor overload they
     * call: a fixed key, a caller's key, a key with font size and args, or a key with args.
     */
    public static CountdownButton freeButton() {
        return new CountdownButton(LocalizationKey.COMMON_FREE);
    }

    public static CountdownButton simpleButton(LocalizationKey localization) {
        return new CountdownButton(localization);
    }

    public static CountdownButton sizedButtonWithArgs(LocalizationKey localization, LabelFactory.FontSize fontSize, Object... args) {
        return new CountdownButton(localization, fontSize, args);
    }

    public static CountdownButton argsButton(LocalizationKey localization, Object... args) {
        return new CountdownButton(localization, args);
    }

    public static LabeledButton gotItButton() {
        // Takes no args, so GOT_IT is built without format arguments.
        return new LabeledButton("ui-main-green-button", LocalizationKey.GOT_IT, LabelFactory.FontSize.SIZE_50, Palette.WHITE);
    }

    public static IconButton whiteSquareButton(String icon) {
        // Passes opacity 0 and a white tint through styledButton on the white square sprite.
        return styledButton("ui-white-square", icon, Opacity.OPACITY_0, NamedColor.WHITE);
    }

    public static IconButton twoIconButton(String icon, String smallIcon) {
        // Both arguments are sprite names for the two-string IconButton constructor;
        // notificationInfoButton builds on this helper.
        return new IconButton(icon, smallIcon);
    }

}
