/*
 * Maps one flat list row to its section index and its row within that section.
 */
package au.com.welvavan.evie.Core.Page;

class ItemPosition {
    public int section;
    public int row;
    final SectionListPage owner;

    ItemPosition(SectionListPage owner) {
        this.owner = owner;
    }
}
