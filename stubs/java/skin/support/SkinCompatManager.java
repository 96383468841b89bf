// Stand-in for the skin-support library's skin.support.SkinCompatManager: loading a skin is a no-op.
package skin.support;

public class SkinCompatManager {
  private static final SkinCompatManager INSTANCE = new SkinCompatManager();

  /** getInstance() */
  public static SkinCompatManager h() {
    return INSTANCE;
  }

  /** loadSkin(name, strategy) */
  public void a(String skinName, int strategy) {
  }
}
