package au.com.welvavan.evie.Models.itemmodels;

/**
 * One row of the account menu: its text and the id its tap opens. Rows sort by text.
 */
public class MenuItem implements Comparable<MenuItem> {

    public String label = "";
    public int id;

    @Override
    public int compareTo(MenuItem other) {
        return label.compareToIgnoreCase(other.label);
    }
}
