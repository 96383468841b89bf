// Stand-in for the skin-support library's skin.support.SkinCompatManager: loading a skin is a no-op.
package skin.support;

public class SkinCompatManager {
  private static final SkinCompatManager INSTANCE = new SkinCompatManager();

  public static SkinCompatManager getInstance() {
    return INSTANCE;
  }

  /**
   * Empty here, while the library loads and applies the named skin.
   */
  public void loadSkin(String skinName, int strategy) {
  }
}
