package au.com.welvavan.evie.Models;

/**
 * One row of a profile's achievement list; the footer row closes the list.
 */
public class AchievementItem {

    public String primaryText = "";
    public String secondaryText = "";
    public boolean isFooter;
}
