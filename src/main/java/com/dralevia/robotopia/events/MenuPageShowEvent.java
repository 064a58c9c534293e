/*
 * Carries one MenuPage reference, which a sender sets and listeners read back unchanged.
 */
package com.dralevia.robotopia.events;

import com.dralevia.robotopia.ui.menu.MenuPage;

public class MenuPageShowEvent extends Event{

    private MenuPage page;

    public MenuPage getPage() {
        return page;
    }

    public void setPage(MenuPage page) {
        this.page = page;
    }
}
