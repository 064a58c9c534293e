/*
 * Semi-transparent blue tooltip describing an unfinished quest, with a GO button only for
 * navigable quests. showQuest fills the text and stores a navigation callback. It shifts the box
 * and the pointer by opposite amounts, so the box moves while the pointer stays over the anchor,
 * then shows the tooltip. Clicking GO unpins, navigates, hides and posts a sound event; other
 * clicks on the tooltip are cancelled.
 */
package ui.tooltip;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.quests.AbstractQuest;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class QuestTooltip extends Tooltip{

    private final WrappingLabel messageLabel;
    public final LabeledButton navigateButton;
    private final Cell<?> navigateCell;
    private Runnable onNavigate;
    private Actor anchor;

    public QuestTooltip() {

        Opacity opacity = Opacity.OPACITY_80;
        NamedColor background = NamedColor.DARK_SKY_BLUE;
        setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-squircle-24", opacity, background));
        // Makes the tooltip receive touches so that its own listener below can cancel clicks.
        setTouchable(Touchable.enabled);
        setPointerColorAlpha(NamedColor.DARK_SKY_BLUE, Opacity.OPACITY_80);

        setPrefWidthOnly(937f);

        messageLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD);
        messageLabel.setAlignment(Align.center);
        messageLabel.setWrap(true);

        navigateButton = app.ads.ButtonFactory.greenButton(LocalizationKey.GO, LabelFactory.FontSize.SIZE_60);
        navigateButton.getLabel().setFitting(true);

        // The right padding is only 7 because the button cell adds its own 28 padding when the
        // button is shown.
        justAdd(messageLabel).growX().minHeight(100f).pad(28f, 34f, 28f, 7f);
        // The cell is kept so showQuest can insert or remove the button and collapse the cell's
        // width.
        navigateCell = add(navigateButton);
        navigateButton.increaseClickBox(50);


        navigateButton.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Cleared first, otherwise the hide call below would be skipped for a pinned
                // tooltip.
                pinned = false;
                // onNavigate is assigned only by showQuest, and only for a quest that is not
                // completed.
                QuestTooltip.this.onNavigate.run();
                hide();

                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
            }
        });

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Cancels clicks that land on the tooltip, including ones that pass through the
                // button, so they are not treated as taps on what lies underneath.
                event.cancel();
            }
        });
    }

    public void showQuest(Actor actor, AbstractQuest quest, int pointerOffsetNudgeBy) {
        anchor = actor;
        // anchor is recorded even for a completed quest, but then nothing is shown and the earlier
        // text and callback stay.
        if(quest.isCompleted()) {
            return;
        }
        messageLabel.setTextSource(quest.getQuestLongKey(), quest.getQuestLongArgs());
        this.onNavigate = () -> {
            quest.navigateToSource();
        };
        // Example: a nudge of 40 moves the box 40 to the right and the pointer 40 to the left
        // inside it, so the pointer keeps the same position on the stage.
        offsetX = pointerOffsetNudgeBy;
        pointerOffsetX = -pointerOffsetNudgeBy;
        if (quest.isNavigable()) {
            navigateCell.setActor(navigateButton).height(96f).pad(28f).width(200);
            navigateCell.minWidth(200f);
        } else {
            // Clearing the actor alone would keep the 200 width and 28 padding set earlier, so
            // both are zeroed and the message takes the whole width.
            navigateCell.clearActor().width(0f).pad(0f);
            navigateCell.minWidth(0f);
        }
        super.showAt(actor);
    }
}
