// Stand-in R class of androidx.lifecycle.viewmodel, whose id-only resources aapt v1 cannot read; same ids as the
// R classes given beside it.
package androidx.lifecycle.viewmodel;

public final class R {
  private R() {}

  public static final class id {
    public static final int view_tree_view_model_store_owner = 2131296844;

    private id() {}
  }
}
