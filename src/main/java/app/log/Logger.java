/*
 * Provides static logging calls that fan out to every `LogTree` in the `trees` array. Each static
 * method delegates to `TREE_OF_ALL`, which loops over the array and makes the same call on each
 * tree. `trees` starts as a shared empty array, so every log call does nothing until that field is
 * replaced with real trees. Because the field is `volatile` and read once per call, a call sees
 * either the whole old array or the whole new one.
 */
package app.log;

import java.util.ArrayList;
import java.util.List;

public final class Logger {

  // Forwards every call to all currently planted trees.
  private static final LogTree TREE_OF_ALL = new LogTree() {
    // The for-each loop reads `trees` once, so it finishes over that array even if the field is
    // replaced mid-loop.
    @Override public void verbose(String message, Object... args) {
      for (LogTree tree : trees) {
        tree.verbose(message, args);
      }
    }



    @Override public void debug(String message, Object... args) {
      for (LogTree tree : trees) {
        tree.debug(message, args);
      }
    }

    @Override public void logError(Throwable t) {
      for (LogTree tree : trees) {
        tree.logError(t);
      }
    }

    @Override public void logErrorWithMessage(Throwable t, String message, Object... args) {
      for (LogTree tree : trees) {
        tree.logErrorWithMessage(t, message, args);
      }
    }

    @Override public void info(String message, Object... args) {
      for (LogTree tree : trees) {
        tree.info(message, args);
      }
    }

    @Override public void warning(String message, Object... args) {
      for (LogTree tree : trees) {
        tree.warning(message, args);
      }
    }
  };

  /**
   * Shared zero-length array, so the initial state loops zero times and allocates nothing.
   */
  private static final LogTree[] EMPTY_TREES = new LogTree[0];

  /**
   * `volatile` so that a replacement array becomes visible to logging threads without locking.
   */
  static volatile LogTree[] trees = EMPTY_TREES;

  private static final List<LogTree> TREES = new ArrayList<LogTree>();

  public static abstract class LogTree {

    /**
     * Each thread sees its own value in this per-tree slot.
     */
    final ThreadLocal<String> explicitTag = new ThreadLocal<String>();

    

    public abstract void verbose(String message, Object... args);


    public abstract void debug(String message, Object... args);


    public abstract void logError(Throwable t);

    public abstract void logErrorWithMessage(Throwable t, String message, Object... args);


    public abstract void info(String message, Object... args);


    public abstract void warning(String message, Object... args);

  }


  /**
   * The static entry points add nothing of their own. The log level and the arguments pass
   * unchanged to each planted tree.
   */
  public static void verbose(String message, Object... args) {
    TREE_OF_ALL.verbose(message, args);
  }



  public static void debug(String message, Object... args) {
    TREE_OF_ALL.debug(message, args);
  }

  public static void logError(Throwable t) {
    TREE_OF_ALL.logError(t);
  }

  public static void logErrorWithMessage(Throwable t, String message, Object... args) {
    TREE_OF_ALL.logErrorWithMessage(t, message, args);
  }

  public static void info(String message, Object... args) {
    TREE_OF_ALL.info(message, args);
  }

  public static void warning(String message, Object... args) {
    TREE_OF_ALL.warning(message, args);
  }

}
