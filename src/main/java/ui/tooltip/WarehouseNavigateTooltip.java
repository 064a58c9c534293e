/*
 * Green tooltip with a fixed warehouse message and a yellow GO button. Touching the button turns
 * off a visible menu overlay, sends the HUD to the warehouse and hides the tooltip. The text is
 * set once in the constructor and never changed here, and callers show the tooltip through the
 * inherited showAt.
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
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class WarehouseNavigateTooltip extends Tooltip{

    private final LabeledButton navigateButton;
    private final WrappingLabel messageLabel;

    public WarehouseNavigateTooltip() {
        setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.DEEP_GREEN));
        setPointerColor(NamedColor.DEEP_GREEN);

        messageLabel = LabelFactory.createWithStyle(
                LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontType.BOLD,
                Palette.WHITE
        );
        messageLabel.setAlignment(Align.center);
        messageLabel.setTextSource(LocalizationKey.NAVIGATE_WAREHOUSE_TOOLTIP_TEXT);
        messageLabel.setWrap(true);
        // The 500 width with wrapping lets the message grow downward. Its bottom pad of 5 plus the
        // button's top pad of 10 set the gap between them.
        justAdd(messageLabel).width(500f).minHeight(100f).pad(20f, 25f, 5f, 25f).row();

        navigateButton = ButtonFactory.colorButton(
                "ui-main-yellow-button",
                LocalizationKey.GO,
                LabelFactory.FontSize.SIZE_40,
                Palette.WHITE
        );
        // The button has a fixed 167 by 73 size and sits in its own row below the message.
        add(navigateButton).size(167f, 73f).padBottom(25f).padTop(10f);
        navigateButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The overlay is turned off only when it is visible, and before the HUD navigates.
                if(GameApp.getServices().getMenu().isOverlayVisible()) {
                    GameApp.getServices().getMenu().setOverlayVisible(false);
                }
                GameApp.getServices().getHud().goToWarehouse();
                hide();

                // Returns the ClickListener's own result, so its press tracking still runs.
                return super.touchDown(event, x, y, pointer, button);
            }
        });

    }
}
