package com.elrebex.h5main;

import android.app.Application;

/**
 * H5游戏的Application（不安装MultiDex，子类自行安装）
 */
public class H5Application extends Application {
}
