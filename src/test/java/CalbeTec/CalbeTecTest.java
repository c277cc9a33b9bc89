/*
 * Checks two pieces of itemset arithmetic in process: the confidence of an association rule and
 * the candidate join. Each itemset is built from its text form with a given support.
 */
package CalbeTec;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CalbeTecTest {

  /**
   * The support is set after parsing because readItemset leaves it at its default of zero.
   */
  private static Itemset itemset(String text, int support) {
    Itemset itemset = ItemsetUtils.readItemset(text);
    itemset.setSupport(support);
    return itemset;
  }

  @Test
  public void confidenceIsRuleSupportOverLeftSupport() {
    AssociationRule rule = new AssociationRule(itemset("1 2", 8), itemset("3", 7), 6);
    // The rule support 6 over the left side's support 8 gives 0.75; the right side's support of 7
    // does not enter the result.
    assertEquals(0.75, rule.getConfidence(), 1e-9);
    assertEquals("1 2 -> 3:6", rule.toString());
  }

  @Test
  public void candidatesJoinItemsetsSharingAllButTheLastItemOnce() {
    // Of the ten pairs, only "1 2" with "1 3" and "2 3" with "2 4" share their first item and
    // differ in the last one, so exactly two candidates result.
    List<Itemset> frequent = new ArrayList<>();
    for (String text : new String[] {"1 2", "1 3", "2 3", "2 4", "3 5"}) {
      frequent.add(itemset(text, 10));
    }
    List<String> candidates = new ArrayList<>();
    // A null context is passed, since the join never reads it.
    for (Itemset candidate : ItemsetUtils.genCandidateKItemsets(frequent, null)) {
      candidates.add(candidate.toString());
    }
    assertEquals(Arrays.asList("1 2 3", "2 3 4"), candidates);
  }
}
