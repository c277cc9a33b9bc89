package FrequentItemsets;

import CalbeTec.Itemset;
import CalbeTec.ItemsetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.hadoop.mapreduce.Reducer;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;

public class ItemsetsMain {

  /**
  * The mapper responsible for counting 1 item itemsets
  */
  public static class Items1Mapper extends Mapper<Object, Text, Text, IntWritable> {

    /**
     * These Writables are reused across records, since context.write serializes the current
     * contents immediately.
     */
    private Text candidate = new Text();
    private final IntWritable one = new IntWritable(1);

    public void map(Object key, Text line, Context context) throws IOException, InterruptedException {
      Scanner scLine = new Scanner(line.toString());
      // Skip the first two fields; the remaining tokens are the items
      scLine.next();
      scLine.next();
      while (scLine.hasNext()) {
        String item = scLine.next();
        Itemset candidateItemset = new Itemset();
        candidateItemset.addItem(item);
        candidate.set(candidateItemset.toString());
        context.write(candidate, one);
      }
      scLine.close();
    }
  }

  /**
  * The mapper responsible for counting K item itemsets
  */
  public static class ItemsKMapper extends Mapper<Object, Text, Text, IntWritable> {

    private Text candidate = new Text();
    private final IntWritable one = new IntWritable(1);
    private List<Itemset> candidateItemsets = null;

    /**
    * Generates a set of candidate itemsets of size K from a set of frequent
    * itemsets of size K-1
    */
    public void setup(Context context) throws IOException {
      // Falls back to 2 when the driver has not set the iteration number.
      int iteration = context.getConfiguration().getInt("iteration", 2);
      List<Itemset> prevFrequentItemsets = new ArrayList<>();
      // With prefix "/out/items" and iteration 3 this reads "/out/items2/part-r-00000" on the
      // default filesystem; only this one reducer output file is read.
      String prevIterationItemsets = context.getConfiguration().get("fs.default.name") +
                                                context.getConfiguration().get("outputDirPrefix") +
                                                (iteration - 1) + "/part-r-00000";
      try {
        Path path = new Path(prevIterationItemsets);
        FileSystem fs = FileSystem.get(context.getConfiguration());
        Scanner scOutput = new Scanner(fs.open(path));
        while (scOutput.hasNextLine()) {
          // Each line is "itemset<TAB>count" as written by ItemsReducer through the default text
          // output.
          String keyValue[] = scOutput.nextLine().split("\t");
          Itemset prevItemset = ItemsetUtils.readItemset(keyValue[0]);
          prevItemset.setSupport(Integer.parseInt(keyValue[1]));
          prevFrequentItemsets.add(prevItemset);
        }
        scOutput.close();
        candidateItemsets = ItemsetUtils.genCandidateKItemsets(prevFrequentItemsets, context);  
      } catch (Exception e) {
        e.printStackTrace(System.out);
        throw new IOException(e);
      }
    }

    public void map(Object key, Text line, Context context) throws IOException, InterruptedException {
      Scanner scLine = new Scanner(line.toString());
      // Skip the first two fields; the remaining tokens form the transaction
      scLine.next();
      scLine.next();
      Itemset transaction = new Itemset();
      while (scLine.hasNext()) {
        transaction.addItem(scLine.next());
      }
      scLine.close();
      // Each candidate is emitted at most once per transaction, so its reduced sum counts
      // supporting transactions.
      for (Itemset i : candidateItemsets) {
        if (i.isSubset(transaction)) {
          candidate.set(i.toString());
          context.write(candidate, one);
        }
      }
    }
  }

/**
* The Reducer responsible for generating itemsets above a certain support value
*/
  public static class ItemsReducer extends Reducer<Text, IntWritable, Text, IntWritable> {

    private Text freqItemset = new Text();
    private int minSupport;

    protected void setup(Context context) {
      // Minimum support threshold
      minSupport = 10;
    }

    public void reduce(Text items, Iterable<IntWritable> values, Context context) throws IOException, InterruptedException {
      int sum = 0;
      for (IntWritable i : values) {
        sum += i.get();
      }
      if (sum >= minSupport) {
        IntWritable count = new IntWritable(sum);
        // The key is rebuilt through Itemset so the written text is the Itemset.toString form that
        // the next iteration parses.
        Itemset itemset = ItemsetUtils.readItemset(items.toString());
        freqItemset.set(itemset.toString());
        context.write(freqItemset, count);
      }
    }
  }

  /**
  * Handles the creation and configuration of each MapReduce iteration. Returns
  * null if the job is unsuccessful or the previous iteration's output cannot be read.
  *
  * @param inputDir name of the directory containing the file that is of interest.
  * @param outputDirPrefix prefix of the output directory of each iteration.
  * @param iteration the current iteration number.
  */
  private static Configuration runIteration(String inputDir, String outputDirPrefix, int iteration) throws IOException, ClassNotFoundException, InterruptedException {
    System.out.println("--------------------");
    System.out.println("Running iteration " + iteration);
    System.out.println("--------------------");
    boolean jobSuccess = false;
    Configuration itemsetConf = new Configuration();
    itemsetConf.setInt("iteration", iteration);
    itemsetConf.set("outputDirPrefix", outputDirPrefix);
    // Before running a k-itemset job, check that iteration k-1 produced any frequent itemsets.
    if (iteration > 1) {
      String prevItemsetsFile = itemsetConf.get("fs.default.name") +
                                                outputDirPrefix +
                                                (iteration - 1) + "/part-r-00000";
      try {
        Path path = new Path(prevItemsetsFile);
        FileSystem fs = FileSystem.get(itemsetConf);
        Scanner scOutput = new Scanner(fs.open(path));
        // Empty previous output means no candidates can be built, so no job runs and main stops on
        // the convergence flag.
        if (!scOutput.hasNextLine()) {
          itemsetConf.setBoolean("convergence", true);
          scOutput.close();
          return itemsetConf;
        }
        itemsetConf.setBoolean("convergence", false);
        scOutput.close();
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
    }
    Job iterationJob = Job.getInstance(itemsetConf, "frequent_itemsets" + iteration);
    if (iteration == 1) {
      configureJob(iterationJob, Items1Mapper.class);
    } else {
      configureJob(iterationJob, ItemsKMapper.class);
    }
    FileInputFormat.addInputPath(iterationJob, new Path(inputDir));
    // Each iteration writes to prefix plus number, e.g. "out1", "out2"; Hadoop refuses to start if
    // that directory already exists.
    FileOutputFormat.setOutputPath(iterationJob, new Path(outputDirPrefix + iteration));
    jobSuccess = iterationJob.waitForCompletion(true);
    if(!jobSuccess) {
      return null;
    }
    return itemsetConf;
  }

  /**
  * Configures a given job with the appropriate mapper class, reducer class,
  * and output key/value classes.
  *
  * @param job the Job to be configured.
  * @param mapper the Mapper class used for the configured job.
  */
  private static void configureJob(Job job, Class mapper) {
    job.setJarByClass(ItemsetsMain.class);
    job.setMapperClass(mapper);
    job.setReducerClass(ItemsReducer.class);
    job.setOutputKeyClass(Text.class);
    job.setOutputValueClass(IntWritable.class);
  }


  public static void main(String[] args) throws Exception {
    int iteration = 1;
    boolean convergence = false;
    while (!convergence) {
      /**
      * Note: args[0] is expected to be the name of the directory in which
      *       the files we want to work with resides in
      */
      Configuration iterationKConf = runIteration(args[0], args[1], iteration);
      if (iterationKConf == null) {
        System.out.println("Exited on iteration " + iteration + " due to job not completing successfully.");
        break;
      }
      convergence = iterationKConf.getBoolean("convergence", false);
      // Incremented even on the converging pass, so the summary reports the iteration that found
      // empty output; after a failed job it reports the last successful one.
      iteration += 1;
    }
    System.out.println("--------------------");
    System.out.println("Frequent itemsets have been generated up until iteration " + (iteration - 1) + ".");
    System.exit(0);
  }
}
