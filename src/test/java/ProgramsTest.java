/*
 * Checks the files and console text that ItemsetsMain writes for the sample transactions and for a
 * malformed input, and the console text of ResultsMain over copied sample files. Every test goes
 * through run, which starts the program, waits for it and hands back its combined output for the
 * assertions.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs both programs as a user does, each in a JVM of its own: ItemsetsMain ends in System.exit
 * and ResultsMain reads its files from the working directory.
 */
public class ProgramsTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The child uses the running JVM's java binary and class path, so it sees the same compiled
   * classes. Its stdout and stderr are merged into out.log inside dir, and its exit status must be
   * 0, even in the failing-job test below.
   */
  private static String run(File dir, String mainClass, String... args) throws Exception {
    String[] command = new String[args.length + 4];
    command[0] = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
    command[1] = "-cp";
    command[2] = System.getProperty("java.class.path");
    command[3] = mainClass;
    System.arraycopy(args, 0, command, 4, args.length);
    File out = new File(dir, "out.log");
    Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
        .redirectOutput(out).start();
    assertEquals(0, process.waitFor());
    return read(out.getPath());
  }

  private static String read(String path) throws Exception {
    return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
  }

  @Test
  public void itemsetsMainWritesFrequentItemsetsOfEachIteration() throws Exception {
    // Iteration k writes under the prefix followed by k, so ".../items" yields items1, items2 and
    // so on, and iteration 4 still writes an empty part file.
    String prefix = tmp.getRoot() + "/items";
    String out = run(tmp.getRoot(), "FrequentItemsets.ItemsetsMain",
        new File("sample/transactions").getAbsolutePath(), prefix);
    assertEquals("1\t13\n2\t13\n3\t12\n", read(prefix + "1/part-r-00000"));
    assertEquals("1 2\t12\n1 3\t11\n2 3\t11\n", read(prefix + "2/part-r-00000"));
    assertEquals("1 2 3\t10\n", read(prefix + "3/part-r-00000"));
    assertEquals("", read(prefix + "4/part-r-00000"));
    assertTrue(out, out.contains("Frequent itemsets have been generated up until iteration 5."));
  }

  @Test
  public void itemsetsMainReportsAJobThatFailsOnALineWithoutTwoFields() throws Exception {
    File input = tmp.newFolder("input");
    // The second line "7" holds a single field, which the first job fails on; the program reports
    // this yet still exits with status 0, as run requires.
    Files.write(new File(input, "t.data").toPath(), "1 1 1 2\n7\n".getBytes("UTF-8"));
    String out = run(tmp.getRoot(), "FrequentItemsets.ItemsetsMain", input.getPath(),
        tmp.getRoot() + "/items");
    assertTrue(out, out.contains("Exited on iteration 1 due to job not completing successfully."));
  }

  @Test
  public void resultsMainComparesItemsetsAndRulesWithThePatterns() throws Exception {
    File dir = tmp.getRoot();
    // The sample pattern and part files are copied into dir, which run then uses as the program's
    // working directory.
    for (String name : new String[] {"T10I4D10K.pat", "part-r-00000"}) {
      Files.copy(Paths.get("sample", name), new File(dir, name).toPath(),
          StandardCopyOption.REPLACE_EXISTING);
    }
    // These are the first test's lines for iterations 1 to 3 taken together, which is why the
    // total below is 7.
    Files.write(new File(dir, "freqItemsets.data").toPath(),
        "1\t13\n2\t13\n3\t12\n1 2\t12\n1 3\t11\n2 3\t11\n1 2 3\t10\n".getBytes("UTF-8"));
    String out = run(dir, "BraroNia.ResultsMain");
    assertTrue(out, out.contains("Total itemsets generated from map reduce: 7\n"));
    assertTrue(out, out.contains("Total itemsets that matched IBM pattern file: 2/3\n"));
    assertTrue(out, out.contains("Average confidence for 1 2 is 0.83, expected is 0.85\n"));
    assertTrue(out, out.contains("Average confidence for 1 is 0.885, expected is 0.8\n"));
  }
}
