/*
 * Checks generated frequent itemsets and rules against the itemsets listed in a pattern file, and
 * prints match counts and the average confidence for each pattern. main first reads the pattern
 * section into sorted itemsets, keeping each one's expected confidence in a parallel list. It then
 * counts how many generated itemsets equal some pattern. Finally it scans the rules file, where
 * each pattern's support field counts the rules whose left side equals it and confTotals sums
 * their confidences. filter drops empty tokens from split lines.
 */
package BraroNia;

import CalbeTec.Itemset;
import CalbeTec.ItemsetUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

public class ResultsMain
{
    public static void main(String[] args)
    {
        String patternFileName = "T10I4D10K.pat";
        String generatedFreqItemsetsFile = "freqItemsets.data";
        String generatedRulesFile = "part-r-00000";
        int matchedItemsets = 0;
        int totalItemsets = 0;
        List<Itemset> patternIBMItemsets = new ArrayList<Itemset>();
        List<Double> expectedConf = new ArrayList<Double>();
        try
        {
            Scanner scPattern = new Scanner(new File(patternFileName));
            String line = "";
            // Skips lines up to the exact header "ItemSets:"; if the header never appears,
            // nextLine throws and the catch prints the trace.
            while (!line.equals("ItemSets:"))
            {
                line = scPattern.nextLine();
            }
            while (scPattern.hasNextLine() && !line.equals(""))
            {
                line = scPattern.nextLine();
                // a blank line ends the itemset section
                if (line.equals(""))
                {
                    break;
                }
                // Splitting on single spaces leaves empty tokens wherever spaces repeat, so filter
                // removes them. For example, "  1 0.5 3 7" becomes ["1","0.5","3","7"], which
                // gives confidence 0.5 and the items 3 and 7.
                String[] items = filter(line.split(" "));
                expectedConf.add(Double.parseDouble(items[1]));
                Itemset patternIBMItemset = new Itemset();
                for (int i = 2; i < items.length; i++)
                {
                    patternIBMItemset.addItem(items[i]);
                }
                // Sorting lets equals match regardless of item order, since generated itemsets and
                // rule sides are sorted too.
                patternIBMItemset.sortItemset();
                // Support is reused as the count of rules with this left side, so it starts at
                // zero.
                patternIBMItemset.setSupport(0);
                patternIBMItemsets.add(patternIBMItemset);
            }
            scPattern.close();
            // Index i here lines up with patternIBMItemsets and expectedConf.
            double[] confTotals = new double[patternIBMItemsets.size()];
            for(int i = 0; i < confTotals.length; i++)
            {
                confTotals[i] = 0.0;
            }
            Scanner scFreqItemsets = new Scanner(new File(generatedFreqItemsetsFile));
            List<Itemset> freqItemsets = null;
            Itemset itemset = null;
            Itemset patternItemset = null;
            while (scFreqItemsets.hasNextLine())
            {
                // One line of the frequent itemsets file can yield several itemsets.
                freqItemsets = ItemsetUtils.readFreqItemsets(scFreqItemsets.nextLine());
                for (Iterator<Itemset> iterator = freqItemsets.iterator(); iterator.hasNext();)
                {
                    itemset = iterator.next();
                    itemset.sortItemset();
                    totalItemsets++;
                    Iterator<Itemset> patternIterator = patternIBMItemsets.iterator();
                    // Linear search that stops at the first equal pattern, so each generated
                    // itemset adds at most one match; a repeated generated itemset is counted each
                    // time.
                    do
                    {
                        if (!patternIterator.hasNext())
                        {
                            break;
                        }
                        patternItemset = patternIterator.next();
                        if (itemset.equals(patternItemset))
                        {
                            matchedItemsets++;
                            break;
                        }
                    } while (true);
                }

            }
            scFreqItemsets.close();
            Scanner scRules = new Scanner(new File(generatedRulesFile));
            while (scRules.hasNextLine())
            {
                // Each rule line is read as "left -> right", a tab, then the confidence; only the
                // left side is compared.
                String[] ruleLine = scRules.nextLine().split("\t");
                String[] rule = ruleLine[0].split(" -> ");
                Itemset left = ItemsetUtils.readItemset(rule[0]);
                left.sortItemset();
                for(int i = 0; i < patternIBMItemsets.size(); i++)
                {
                    if(left.equals(patternIBMItemsets.get(i)))
                    {
                        patternIBMItemsets.get(i).setSupport(patternIBMItemsets.get(i).getSupport() + 1);
                        confTotals[i] += Double.parseDouble(ruleLine[1]);
                        System.out.println("supp " + patternIBMItemsets.get(i).getSupport());
                        break;
                    }
                }
            }
            scRules.close();
            System.out.println("Total itemsets generated from map reduce: " + totalItemsets);
            System.out.println("Total itemsets that matched IBM pattern file: " + matchedItemsets + "/" + patternIBMItemsets.size());
            for(int i = 0; i < patternIBMItemsets.size(); i++)
            {
                // A pattern that matched no rule has support 0, so 0.0 / 0 gives NaN here.
                double avgConf = confTotals[i] / patternIBMItemsets.get(i).getSupport();
                System.out.println(confTotals[i]);
                System.out.println(patternIBMItemsets.get(i).getSupport());
                System.out.println("Average confidence for " + patternIBMItemsets.get(i).toString() +
                        " is " + avgConf + ", expected is " + expectedConf.get(i));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Keeps the non-empty strings in their original order.
     */
    public static String[] filter(String values[])
    {
        ArrayList<String> list = new ArrayList<String>();
        for(int i = 0; i < values.length; i++)
        {
            if(!values[i].equals(""))
            {
                list.add(values[i]);
            }
        }
        String out[] = new String[list.size()];
        list.toArray(out);
        return out;
    }
}
