/*
 * Keeps a process-wide registry of started modules keyed by class name and loads modules on demand
 * by reflection. startModule loads the class through a DexClassLoader whose parent is the app's
 * class loader, creates it with its no-argument constructor, checks its base version and registers
 * it before calling its startModule. Because registration comes first, a module that starts other
 * modules, as IFBaseModule does, cannot start itself again through the same id.
 */
package com.fr.android;

import android.content.Context;

import com.fr.android.stable.IFLogger;

import dalvik.system.DexClassLoader;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IFModuleHelper {
    private static Map<String, IFModule> startedModules = new ConcurrentHashMap<String, IFModule>();
    public static boolean isModuleStarted(String moduleID) {
        return startedModules.containsKey(moduleID);
    }

    public static void startModule(Context context, String moduleID)  {
        // Starting an already registered id does nothing, so repeated calls never create a second
        // instance.
        if (IFModuleHelper.isModuleStarted(moduleID)) {
            return;
        }
        // Each failure to find, create or cast the module is logged and swallowed, leaving the id
        // unregistered.
        try {
            String outDir = context.getApplicationInfo().dataDir;
            DexClassLoader dexcl = new DexClassLoader(".", // dex位置
                    outDir, null,
                    context.getClassLoader());// class loader

            IFModule module = (IFModule) dexcl.loadClass(moduleID).newInstance();
            // A mismatched module is logged and left unregistered, so a later call tries to load
            // it again.
            if (module.getBaseVersion() != IFBaseModule.BASE_MODULE_VERSION) {
                IFLogger.error(moduleID + " version is not match");
            } else {
                IFModuleHelper.registerStartedModule(moduleID, module);
                module.startModule(context);
            }
            IFLogger.info("Module " + moduleID + " is started.");
        } catch (InstantiationException e) {
            IFLogger.error("Can't start the module: " + moduleID, e);
        } catch (IllegalAccessException e) {
            IFLogger.error("Can't start the module: " + moduleID, e);
        } catch (ClassCastException e) {
            IFLogger.error("Can't start the module: " + moduleID, e);
        }catch (ClassNotFoundException e){
            IFLogger.error("Can't find the module: " + moduleID, e);
        }
    }

    public static Collection<IFModule> getStartedModule(){
        return startedModules.values();
    }

    public static Iterator<String> iteratorForStartedModule() {
        return startedModules.keySet().iterator();
    }

    public static IFModule getModule(String moduleID){
        return startedModules.get(moduleID);
    }

    public static void registerStartedModule(String moduleID, IFModule module){
        startedModules.put(moduleID, module);
    }

    /**
     * Only empties the registry; no module's doRelease is called here.
     */
    public static void stopModules() {
        startedModules.clear();
    }

    /**
     * Runs doAfterLogin on each started module, in no set order.
     */
    public static void doAfterLogin(Context context) {
        Collection<IFModule> modules = getStartedModule();
        for (IFModule module : modules) {
            module.doAfterLogin(context);
        }
    }
}
