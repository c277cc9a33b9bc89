package CalbeTec;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.apache.hadoop.mapreduce.Mapper;

public class ItemsetUtils {

  /**
  * Reads an itemset back from its Itemset.toString form, e.g. "12 34 56".
  */
  public static Itemset readItemset(String text) {
    Itemset itemset = new Itemset();
    Scanner scItems = new Scanner(text);
    while (scItems.hasNext()) {
      itemset.addItem(scItems.next());
    }
    scItems.close();
    return itemset;
  }

  /**
  * Reads the frequent itemsets on one line of ItemsetsMain's output, "itemset<TAB>count", with
  * the count as their support.
  */
  public static List<Itemset> readFreqItemsets(String line) {
    List<Itemset> freqItemsets = new ArrayList<>();
    String keyValue[] = line.split("\t");
    Itemset itemset = readItemset(keyValue[0]);
    itemset.setSupport(Integer.parseInt(keyValue[1]));
    freqItemsets.add(itemset);
    return freqItemsets;
  }

  /**
  * Generates the candidate K item itemsets from the frequent K-1 item itemsets: two itemsets
  * whose sorted items differ only in the last one are joined, e.g. "1 2" and "1 3" into "1 2 3".
  * Each candidate is generated once.
  */
  public static List<Itemset> genCandidateKItemsets(List<Itemset> itemsets, Mapper.Context context) {
    for (Itemset itemset : itemsets) {
      itemset.sortItemset();
    }
    List<Itemset> candidates = new ArrayList<>();
    for (int i = 0; i < itemsets.size(); i++) {
      List<String> first = itemsets.get(i).items;
      int last = first.size() - 1;
      for (int j = i + 1; j < itemsets.size(); j++) {
        List<String> second = itemsets.get(j).items;
        if (first.subList(0, last).equals(second.subList(0, last)) && !first.get(last).equals(second.get(last))) {
          Itemset candidate = new Itemset();
          candidate.items.addAll(first);
          candidate.addItem(second.get(last));
          candidate.sortItemset();
          candidates.add(candidate);
        }
      }
    }
    return candidates;
  }
}
