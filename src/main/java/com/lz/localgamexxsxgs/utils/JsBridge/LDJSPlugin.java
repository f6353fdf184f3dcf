/*
 * The contract for bridge plugins: run the named method with JSON args, then return a result or
 * throw.
 */
package com.lz.localgamexxsxgs.utils.JsBridge;

import org.json.JSONObject;

// 网页可调用的插件，类名登记在 assets/PluginConfig.json
public interface LDJSPlugin {
    Object execute(String method, JSONObject args, LDJSActivityInterface activityInterface) throws Exception;
}
