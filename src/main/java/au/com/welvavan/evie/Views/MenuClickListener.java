package au.com.welvavan.evie.Views;

/**
 * A menu whose highlighted row can be cleared from outside.
 */
public interface MenuClickListener {

    void onDeselect();
}
