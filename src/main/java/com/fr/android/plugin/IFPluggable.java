/*
 * Contract for plugins: getTag names the single slot that IFPluginManager stores a plugin under.
 */
package com.fr.android.plugin;

public interface IFPluggable {
    String getTag();
}
