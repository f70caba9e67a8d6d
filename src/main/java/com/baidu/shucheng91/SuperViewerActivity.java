package com.baidu.shucheng91;

import com.baidu.shucheng.ui.frame.SlidingBackActivity;

/**
 * Base of the reading screens (text, PDF, contents, eye-strain reminder): sliding-back activities
 * for which BaseActivity binds the power-saving mode service in night mode.
 */
public class SuperViewerActivity extends SlidingBackActivity {
}
