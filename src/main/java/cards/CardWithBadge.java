/*
 * Puts a card made by the subclass in a column with a selection badge below it, and forwards
 * select and deselect to both, and amount changes to the card. createCard runs inside the
 * constructor, so implementations must depend only on the level argument.
 */
package cards;

import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public abstract class CardWithBadge<T extends CardBase> extends TimedBackgroundGroup  {

    private final T card;
    private final SelectionBadge badge;

    public CardWithBadge(int level) {
        card = createCard(level);
        badge = new SelectionBadge();

        top();
        add(card).size(310,440).row();
        add(badge).size(82,104).padTop(29);

        pack();
    }

    public void select() {
        card.selectItem();
        badge.select();
    }

    public void deselect() {
        card.deselectItem();
        badge.deselect();
    }

    public abstract T createCard(int level);

    public void setCardAmount(int amount) {
        card.setTitleAmount(amount);
    }

}
