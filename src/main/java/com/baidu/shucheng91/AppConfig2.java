/*
 * Exposes one constant, copied once at class load from ConfigHolder.getConfig().defaultValue.
 */
package com.baidu.shucheng91;

public class AppConfig2
{

    public AppConfig2()
    {
    }

    public static final int defaultValue;

    static
    {
        defaultValue = ConfigHolder.getConfig().defaultValue;
    }
}
