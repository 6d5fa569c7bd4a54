// Stand-in R class of androidx.savedstate, whose id-only resources aapt v1 cannot read; same ids as the
// R classes given beside it.
package androidx.savedstate;

public final class R {
  private R() {}

  public static final class id {
    public static final int view_tree_saved_state_registry_owner = 2131296843;

    private id() {}
  }
}
