/*
 * Maps each ShareChannel ordinal to a fixed number: sina 1, tencent 2, baidu 3.
 */
package com.baidu.shucheng91.share;

class ShareTypeSwitchMap
{
  static final int[] $SwitchMap$com$baidu$shucheng91$share$ShareChannel;

  static
  {
    // Sized by the enum's constant count. Each entry is set in its own try, so a channel missing
    // at run time leaves its slot at 0 instead of stopping class setup.
    $SwitchMap$com$baidu$shucheng91$share$ShareChannel = new int[ShareChannel.values().length];
    try
    {
      $SwitchMap$com$baidu$shucheng91$share$ShareChannel[ShareChannel.sina.ordinal()] = 1;
    }
    catch (NoSuchFieldError ignored)
    {
    }
    try
    {
      $SwitchMap$com$baidu$shucheng91$share$ShareChannel[ShareChannel.tencent.ordinal()] = 2;
    }
    catch (NoSuchFieldError ignored)
    {
    }
    try
    {
      $SwitchMap$com$baidu$shucheng91$share$ShareChannel[ShareChannel.baidu.ordinal()] = 3;
    }
    catch (NoSuchFieldError ignored)
    {
    }
  }
}
