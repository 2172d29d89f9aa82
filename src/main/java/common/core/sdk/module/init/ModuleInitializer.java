/*
 * Module start-up hook that takes the Application; its body is empty, so calling it has no effect.
 */
package common.core.sdk.module.init;

import android.app.Application;

/**
 * 依赖模块的初始化入口。本工程的模块（quicklibrary、web、nim 的工具类）都从 AppContext 取上下文，
 * 在它设好之后即可使用，这里没有别的要启动。
 */
public class ModuleInitializer {

    public static void initModules(Application application) {
    }
}
