package androidx.lifecycle.viewmodel.savedstate;

public final class R {

  /** Empty constructor to prevent instantiation. */
  private R() { }

  public static final class id_2 {

    /** Empty constructor to prevent instantiation. */
    private id_2() { }

    public static final int view_tree_saved_state_registry_owner = 2131298337;
    public static final int view_tree_view_model_store_owner = 2131298338;
  }
}
