/*
 * Carries one piece of synthesized audio with its sequence index and a status value.
 */
package com.baidu.speechsynthesizer.data;

public class AudioChunk
{
	public Integer status;
	public Integer index;
	public byte[] data;
}
