/*
 * Base for a touchable material tile that shows the material's icon in a tinted rounded container,
 * with an attention badge, amount and subtitle labels. The constructor runs init, then construct,
 * then attaches the click listener, and subclasses supply buildContent and updateAmount. Required
 * and current amounts are stored by their setters, which re-run updateAmount at once. A click asks
 * the tooltip manager for either an attention tooltip or a plain material tooltip, depending on
 * the current menu page, the material's tags, the makery slots and showAttention.
 */
package com.dralevia.robotopia.ui.widgets;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.ui.menu.pages.CraftingProductionPage;
import com.dralevia.robotopia.ui.menu.pages.MakeryProductionPage;
import com.dralevia.robotopia.utils.ItemTags;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import app.platform.GameApp;

import java.util.Locale;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

@SuppressWarnings("FieldCanBeLocal")
public class MaterialWidget extends SizedTable<MaterialWidget> {
    private Image materialIcon;
    protected Table container;
    protected WrappingLabel amountLabel;
    private WrappingLabel subtitleLabel;
    private Image attentionIcon;
    /**
     * Only when this is true can a click show an attention tooltip instead of the plain one.
     */
    private boolean showAttention;
    public MaterialData materialData;
    /**
     * Amounts passed to updateAmount and to the makery attention tooltip.
     */
    protected int requiredAmount;
    protected int currentAmount;
    protected String textColor;
    protected String highlightColor;

    public MaterialWidget(MaterialData materialData) {
        this.materialData = materialData;

        init();
        construct();

        addTooltipListener();
    }

    private boolean shouldShowCraftingAttention(MaterialData materialData) {
        // True on the crafting page for a material without the craftable tag.
        return GameApp.getServices().getMenu().getCurrentPage() instanceof CraftingProductionPage
                && !materialData.getTags().contains(ItemTags.craftableTag, false);
    }

    private boolean shouldShowMakeryAttention(MaterialData materialData) {
        // True on the makery page for a material without the makery tag.
        return GameApp.getServices().getMenu().getCurrentPage() instanceof MakeryProductionPage
                && !materialData.getTags().contains(ItemTags.makeryTag, false);
    }


    protected void construct() {
        setTouchable(Touchable.enabled);

        // The container is a TimedBackgroundGroup held as a Table, so the icon goes into it as a
        // layout cell.
        container = new TimedBackgroundGroup();
        container.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.DARK_SLATE_GRAY));

        // Needs materialIcon and attentionIcon, so init must run before construct.
        container.add(materialIcon).size(82);
        // Added as a plain actor outside the layout, so it is placed by hand. A negative x of half
        // its width makes it straddle the container's left edge, 70 up.
        container.addActor(attentionIcon);

        attentionIcon.setPosition(-attentionIcon.getWidth()/2f, 70);

        buildContent();
    }

    protected void buildContent() {
        // Provided by subclasses.
        throw null;
    }

    protected void init() {
        materialIcon = new Image(MaterialIconCache.getIcon(materialData), Scaling.fit);

        attentionIcon = new Image(SpriteFactory.getDrawable("ui-attention-icon"));
        // Starts fully transparent, so it is attached but invisible until its alpha is raised.
        attentionIcon.getColor().a = 0f;

        amountLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD);
        // 12 = bottom-left
        amountLabel.setAlignment(12);

        subtitleLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD);
        // 1 = center
        subtitleLabel.setAlignment(1);

        textColor = Palette.WHITE.getTag();
    }

    public void setRequiredAmount(int amount) {
        this.requiredAmount = amount;
        // Each setter triggers its own update, so setting both amounts redraws twice.
        updateAmount();
    }

    public void setCurrentAmount(int amount) {
        this.currentAmount = amount;
        updateAmount();
    }

    public void updateAmount() {
        // Provided by subclasses.
        throw null;
    }

    private void addTooltipListener() {
        container.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The attention path needs all of these: a matching page and missing tag, no
                // makery slot already filled with this material, and showAttention set. Otherwise
                // the plain tooltip is shown next to the container.
                if((shouldShowCraftingAttention(materialData) || shouldShowMakeryAttention(materialData)) && !GameApp.getServices().getMakeryController().hasSlotFilledByMaterial(materialData.getId()) && showAttention) {
                    // The makery case wins and passes the required and current amounts. Otherwise
                    // the crafting case shows the short attention tooltip.
                    if(shouldShowMakeryAttention(materialData)) {
                        GameApp.getServices().getTooltipManager().showMaterialAttentionTooltip(materialData, materialIcon, LocalizationKey.PRODUCE_MORE_MATERIALS, materialData.getKey(), getRequiredAmount(), getCurrentAmount());
                    } else {
                        GameApp.getServices().getTooltipManager().showMaterialAttentionTooltip(materialData, materialIcon);
                    }
                } else {
                    GameApp.getServices().getTooltipManager().showMaterialTooltip(materialData, container);
                }

                // Cancels the event so the click does not go on to other listeners or parent
                // actors.
                event.cancel();
            }
        });
    }

    protected String formatAmount(long amount) {
        // Short form of the count for tight label space.
        return NumberFormatter.formatCompact(amount, 4, false, false);
    }

    protected String formatFullAmount(long amount) {
        // Locale.US fixes comma grouping whatever the device locale; for example, 1234567 becomes
        // "1,234,567".
        return String.format(Locale.US, "%,d", amount);
    }

    public int getRequiredAmount() {
        return requiredAmount;
    }

    public int getCurrentAmount() {
        return currentAmount;
    }

    protected void initHighlightColor() {
        // highlightColor stays null until this method is called.
        highlightColor = Palette.DEEP_CARROT_ORANGE.getTag();
    }

}
