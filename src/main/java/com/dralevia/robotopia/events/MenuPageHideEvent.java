/*
 * Event carrying the MenuPage being hidden, through a getter and setter.
 */
package com.dralevia.robotopia.events;

import com.dralevia.robotopia.ui.menu.MenuPage;

public class MenuPageHideEvent extends Event {

    private MenuPage page;

    public MenuPage getPage() {
        return page;
    }

    public void setPage(MenuPage page) {
        this.page = page;
    }
}
