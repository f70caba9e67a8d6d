/*
 * Empty final class with no members, state or behavior.
 */
package com.baidu.shucheng;

public final class ShuchengNamespace {
}
