/**
 * Returns entries of a static string array by index; strings starts null, so getString fails until
 * it is set.
 */
public abstract class ConfigStrings 
{
  public static String configPath = "/jj_cfg.cfg";
  
  public static String[] strings = null;

  public static final String getString(int index)
  {
    return strings[index];
  }
}
