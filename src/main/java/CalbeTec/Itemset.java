package CalbeTec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A set of items with the number of transactions that support it. Its text form is the items
 * separated by single spaces, e.g. "12 34 56".
 */
public class Itemset {
  List<String> items = new ArrayList<>();
  private int support;

  public void addItem(String item) {
    items.add(item);
  }

  public void sortItemset() {
    Collections.sort(items);
  }

  public void setSupport(int support) {
    this.support = support;
  }

  public int getSupport() {
    return support;
  }

  /**
   * Whether every item of this itemset is in the given one, e.g. a transaction.
   */
  public boolean isSubset(Itemset transaction) {
    return transaction.items.containsAll(items);
  }

  /**
   * The same items in the same order; the support is not compared.
   */
  @Override
  public boolean equals(Object other) {
    return other instanceof Itemset && items.equals(((Itemset) other).items);
  }

  @Override
  public int hashCode() {
    return items.hashCode();
  }

  @Override
  public String toString() {
    return String.join(" ", items);
  }
}
