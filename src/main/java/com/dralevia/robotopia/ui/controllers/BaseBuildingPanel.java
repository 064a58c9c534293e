/*
 * Shows a base building's population as four digit boxes inside a styled card. BaseBuildingPanel
 * drops the content table its parent builds and holds a single PopulationPanel. That panel reads
 * the starting population from the controller's user data once, at construction, and later values
 * arrive through updatePopulation. PopulationPanel stacks a rounded card with a shadow over a row
 * of two stroke shapes, then places an icon and a DigitRow inside the card. DigitRow formats the
 * number and hands one character to each DigitBox, and a box keeps its old character when given
 * anything but a single character.
 */
package com.dralevia.robotopia.ui.controllers;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.controllers.BaseBuildingController;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public class BaseBuildingPanel extends ControllerPanel<BaseBuildingController> {

    private final PopulationPanel populationPanel;

    public BaseBuildingPanel(BaseBuildingController controller){
        super(controller);
        setPrefSize(850f,890);

        populationPanel = new PopulationPanel(controller);

        // Removes the contentTable that ControllerPanel's constructor added, so the population
        // panel is this table's only child and contentTable goes unused here.
        clearChildren();
        top();

        // top() pins the child to the top edge, and the 280 pad sets its distance below that edge.
        add(populationPanel).padTop(280);


    }

    /**
     * Passes the amount straight to the digit row; no range check is done here.
     */
    public void updatePopulation(long amount){
        populationPanel.updateDigits(amount);
    }




    private static class PopulationPanel extends SizedTable<PopulationPanel>{
        private final DigitRow digitRow;
        private final Image icon;

        private PopulationPanel(BaseBuildingController controller){
            super();
            setPrefSize(474, 171);

            Table roundTopComponent = new TimedBackgroundGroup();
            Table strokePart = new Table();
            // Both layers fill the same area: the card sits on one layer and the two stroke shapes
            // on the other.
            stack(roundTopComponent, strokePart).grow();

            long population = controller.getBaseBuildingUserData().getPopulation();

            TimedBackgroundGroup mainPart = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.GLITTER));
            Table shadow = new Table();
            shadow.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.SILVER));
            // The pad of -15 on every side lets the silver shadow reach 15 units past the card's
            // edges.
            mainPart.addToBackground(shadow).grow().pad(-15);
            // The 31 bottom pad leaves a strip under the card where the 60-high stroke shapes,
            // anchored bottom-left in the other layer, show below it.
            roundTopComponent.add(mainPart).grow().padBottom(31);


            // stroke part
            {
                strokePart.bottom().left();
                TimedBackgroundGroup item1 = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.SILVER));
                TimedBackgroundGroup item2 = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.SILVER));
                Table t = strokePart;
                t.defaults().size(46,60);
                // expandX on the first item takes the spare width and pushes the second item to
                // the right edge, so each sits 68 in from its side.
                t.add(item1).expandX().left().padLeft(68);
                t.add(item2).padRight(68);
            }

            digitRow = new DigitRow();

            SizedTable iconTable = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.TAUPE));
            icon = new Image(SpriteFactory.getDrawable("ui-master-timmy-small"));
            icon.setScaling(Scaling.fit);
            iconTable.add(icon).grow().pad(8).padBottom(0);
            mainPart.left();
            mainPart.add(iconTable).size(98).padLeft(34);

            mainPart.add(digitRow).padLeft(17);

            // Shows the population read above, which stays on screen until
            // BaseBuildingPanel.updatePopulation is called.
            updateDigits(population);

        }

        private void updateDigits(long amount){
            digitRow.setValue(amount);
        }

        private static class DigitRow extends Table{

            /**
             * Fixed at four boxes. setValue reads one character per box, so the formatted text
             * must have at least four characters once commas are removed.
             */
            private final DigitBox[] digits = new DigitBox[4];

            private DigitRow(){
                defaults().space(17);

                for(int i=0; i<digits.length; i++){
                    digits[i] = new DigitBox();
                    add(digits[i]);
                }
                pack();
            }

            private void setValue(long value){
                String commaV = NumberFormatter.formatCompact(value,4, true, false);
                // Drop the leading character once the value reaches five digits, then strip commas
                if(value >= Math.pow(10,4)) commaV = commaV.substring(1);
                String newValue = commaV.replaceAll(",", "");
                for (int i = 0; i < digits.length; i++) {
                    // String.valueOf(char) always yields one character, so setDigit's length check
                    // passes for every box.
                    digits[i].setDigit(String.valueOf(newValue.charAt(i)));
                }
            }

        }

        private static class DigitBox extends TimedBackgroundGroup {

            private final WrappingLabel digitLabel;

            private DigitBox(){
                super(SpriteFactory.getDrawableWithTint("ui-white-square", NamedColor.TAUPE));
                setPrefSize(58,86);

                digitLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.REGULAR, Palette.WHITE);
                // Alignment value 1 is libGDX's Align.center.
                digitLabel.setAlignment(1);
                justAdd(digitLabel).grow();
                // Each box shows 0 until setValue runs.
                setDigit("0");
            }

            private void setDigit(String value) {
                // Any value that is not exactly one character is ignored, and the previous digit
                // stays shown.
                if(value.length()!=1) return;

                digitLabel.setTextSource(LocalizationKey.COMMON_TEXT, value);
            }

        }
    }
}
