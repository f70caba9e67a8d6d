/*
 * Empty abstract type that TtsController extends; it declares no members of its own.
 */
package com.baidu.shucheng91.bookread.text.gesture;

public abstract class BaseTtsController
{
}
