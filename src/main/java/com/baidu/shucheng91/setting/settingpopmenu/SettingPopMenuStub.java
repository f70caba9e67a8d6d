/*
 * Empty package-private class with no members or behaviour.
 */
package com.baidu.shucheng91.setting.settingpopmenu;

class SettingPopMenuStub {}
