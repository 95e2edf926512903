/*
 * Base class for custom menu items: subclasses return their item settings from getCustomItems, and
 * the constructor ignores its context.
 */
package com.fr.android.ifbase;

import android.content.Context;

import java.util.List;

/**
 * 自定义菜单需要添加的子菜单项类，继承此类，并实现getCustomItems(Context context)方法
 */

public abstract class IFCustomCreateItem {

    public IFCustomCreateItem(Context context){

    }

    public abstract List<IFBaseItemSetting> getCustomItems(Context context);

}
