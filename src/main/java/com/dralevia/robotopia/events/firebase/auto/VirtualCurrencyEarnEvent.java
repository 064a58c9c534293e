/*
 * Describes a gain of in-game currency as an event named earn_virtual_currency. Callers set the
 * amount and the currency, and getParams then copies both into a GameBundle.
 */
package com.dralevia.robotopia.events.firebase.auto;

import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.firebase.GameBundle;
import com.dralevia.robotopia.events.firebase.IFirebaseEvent;
import com.dralevia.robotopia.utils.CurrencyType;

public class VirtualCurrencyEarnEvent extends Event implements IFirebaseEvent {

    private long amount;
    private CurrencyType currency;

    @Override
    public void getParams(GameBundle gameBundle) {
        // The currency must be set before this runs, because its key is read directly and a null
        // currency throws. The amount defaults to zero if it was never set.
        gameBundle.putLong("value", amount);
        gameBundle.putString("virtual_currency_name", currency.getKey());
    }

    @Override
    public String getName() {
        return "earn_virtual_currency";
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setCurrency(CurrencyType currency) {
        this.currency = currency;
    }
}
