package au.com.welvavan.evie.Models.menu;

import au.com.welvavan.evie.Models.content.ListItem;

/**
 * One entry of the main menu: the module that gives its label, and the item a tap opens
 * (template 9 is another menu).
 */
public class MenuItem2 {

    public final ListItem module;
    public final ListItem item;

    public MenuItem2(ListItem module, ListItem item) {
        this.module = module;
        this.item = item;
    }
}
