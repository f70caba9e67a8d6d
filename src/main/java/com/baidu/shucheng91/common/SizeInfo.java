package com.baidu.shucheng91.common;

public class SizeInfo {
}
