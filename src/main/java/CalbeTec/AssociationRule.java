/*
 * Represents a rule from a left itemset to a right itemset, with a support count and a confidence
 * computed once at construction.
 */
package CalbeTec;

public class AssociationRule {
  private Itemset left;
  private Itemset right;
  private double confidence;
  private int support;

  public AssociationRule(Itemset left, Itemset right, int support) {
    this.left = left;
    this.right = right;
    // Confidence is the rule's support divided by the left itemset's support, for example 6 / 10 =
    // 0.6; setSupport later leaves it unchanged.
    this.confidence = (double) support / left.getSupport();
    this.support = support;
  }

  public double getConfidence() {
    return confidence;
  }

  public void setSupport(int support) {
    this.support = support;
  }

  @Override
  public String toString() {
    return left.toString() + " -> " + right.toString() + ":" + support;
  }
}
