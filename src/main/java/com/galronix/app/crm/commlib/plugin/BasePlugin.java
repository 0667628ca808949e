/*
 * Contract with a single method, apply, which receives the running Application instance.
 */
package com.galronix.app.crm.commlib.plugin;

import android.app.Application;

/**
 * 任何插件都必须要实现此接口
 */
public interface BasePlugin {
    public void apply(Application application);
}
