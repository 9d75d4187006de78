package org.cylenor.willow.deploy;

/**
 * WillowServlet reads the init parameters by literal name, so changing these values also requires
 * changing the literals there.
 */
public class Constants {

    // ---------------------------------------------- 用于 web.xml 的参数.

    /**
     * web.xml 中用于定位web应用 plugin文件的 Servlet初始参数名.
     */
    public static final String WILLOW_PLUGIN = "WILLOW_PLUGIN";

    /**
     * servlet初始参数名, 用于定位work目录
     */
    public static final String WILLOW_WORKDIR = "WILLOW_WORKDIR";


    // ---------------------------------------------- 用于部署的参数

    /**
     * 如果存在, 带有此名称的系统属性将是一个完全合格的路径名用于连接到 用于部署的plugin.xml 对应的指定的文件
     */
    public static final String PROPS_WILLOW_PLUGIN = "deploy.props.plugin";

    /**
     * 默认的 plugin.xml 文件,相对WEB-INF 目录.
     */
    public static final String DEFAULT_WILLOW_PLUGIN = "/WEB-INF/plugin.xml";
}
