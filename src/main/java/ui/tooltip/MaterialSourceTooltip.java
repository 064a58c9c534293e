/*
 * Green tooltip with a wrapped message and a yellow GO button that sends the player to where a
 * material comes from. The message defaults to an attention text and can be replaced through
 * showMessage. Outside LTE mode, the button handler reads the material's tags to choose smelting,
 * crafting, the docks or the makery, so setMaterial must be called before the button can be used.
 * After routing, the tooltip hides itself.
 */
package ui.tooltip;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.utils.ItemTags;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MaterialSourceTooltip extends Tooltip {
    private MaterialData material;
    private final WrappingLabel titleLabel;
    private final LabeledButton goButton;

    public MaterialSourceTooltip() {
        setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.DEEP_GREEN));
        setPointerColor(NamedColor.DEEP_GREEN);

        titleLabel = LabelFactory.createWithStyle(
                LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontType.BOLD,
                Palette.WHITE
        );
        titleLabel.setAlignment(Align.center);
        // This default text is replaced only by showMessage, and a replacement stays in place for
        // later shows.
        titleLabel.setTextSource(LocalizationKey.ATTENTION_TOOLTIP_TEXT);
        titleLabel.setWrap(true);
        justAdd(titleLabel).width(500f).minHeight(100f).pad(20f, 25f, 5f, 25f).row();

        goButton = ButtonFactory.colorButton(
                "ui-main-yellow-button",
                LocalizationKey.GO,
                LabelFactory.FontSize.SIZE_40,
                Palette.WHITE
        );
        add(goButton).size(167f, 73f).padBottom(25f).padTop(10f);
        goButton.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // In LTE game mode, the material is not consulted; the LTE UI's production
                // selection is opened instead.
                if(GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE) {
                    GameApp.getLteState().getLteUi().selectProduction();
                } else {
                    // Tags are checked in the order smeltable, craftable, import, makery, and the
                    // first match wins. A material with none of them only hides the tooltip.
                    if (material.getTags().contains(ItemTags.smeltableTag, false)) {
                        GameApp.getServices().getHud().goToSmelting();
                    } else if (material.getTags().contains(ItemTags.craftableTag, false)) {
                        GameApp.getServices().getHud().goToCrafting();
                    } else if (material.getTags().contains(ItemTags.importTag, false)) {
                        // Closes any open HUD panel before leaving the current view for the docks.
                        if (GameApp.getServices().getHud().isPanelOpen()) {
                            GameApp.getServices().getHud().closePanel();
                        }
                        // goUp receives enterDocks as a callback. When goUp returns false, the
                        // docks building is entered directly instead.
                        if(!GameApp.getServices().getNavigationManager().goUp(() -> enterDocks())) {
                            GameApp.getServices().getNavigationManager().enterDocksBuilding();
                        }
                    } else if (material.getTags().contains(ItemTags.makeryTag, false)) {
                        GameApp.getServices().getHud().goToMakery();
                    }
                }

                hide();
                return super.touchDown(event, x, y, pointer, button);
            }

            // Static helper inside the anonymous listener, passed as the callback to goUp.
            private static void enterDocks() {
                GameApp.getServices().getNavigationManager().enterDocksBuilding();
            }
        });
    }

    public void showMessage(Actor actor, LocalizationKey key, Object... args) {
        titleLabel.setTextSource(key, args);
        // Uses the inherited showAt, which packs after the new text is set, so the size fits the
        // replaced message.
        showAt(actor);
    }

    public void setMaterial(MaterialData data) {
        this.material = data;
    }
}
