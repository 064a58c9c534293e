/*
 * Describes spending in-game currency as an event named spend_virtual_currency. Callers set the
 * amount, the currency and a target, and getParams copies all three into a GameBundle.
 */
package com.dralevia.robotopia.events.firebase.auto;

import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.firebase.GameBundle;
import com.dralevia.robotopia.events.firebase.IFirebaseEvent;
import com.dralevia.robotopia.utils.CurrencyType;

public class VirtualCurrencySpendEvent extends Event implements IFirebaseEvent {

    private long amount;
    private CurrencyType currency;
    private String target;

    @Override
    public void getParams(GameBundle gameBundle) {
        gameBundle.putLong("value", amount);
        // The currency must be set before this runs, because its key is read directly.
        gameBundle.putString("virtual_currency_name", currency.getKey());
        // The thing the currency went to is stored under item_name, next to the same value and
        // currency keys that the earn event uses.
        gameBundle.putString("item_name", target);
    }

    @Override
    public String getName() {
        return "spend_virtual_currency";
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setCurrency(CurrencyType currency) {
        this.currency = currency;
    }

    public void setTarget(String target) {
        this.target = target;
    }


}
