package androidx.lifecycle.runtime;

public final class R {

  /** Empty constructor to prevent instantiation. */
  private R() { }

  public static final class id_2 {

    /** Empty constructor to prevent instantiation. */
    private id_2() { }

    public static final int view_tree_lifecycle_owner = 2131298336;
  }
}
