/*
 * Builds endpoint addresses for a remote contract and seal service. Each public getter joins a
 * base address with a fixed endpoint file name. The base address is chosen on every call from the
 * held config's test flag. Because nothing is cached, a change to that flag takes effect on the
 * next URL built. The config is set once by the constructor and has no setter.
 */
package org.briratix.tools.Fadada;

import org.briratix.log.Log;
import org.briratix.tools.FileSafeCode;

public class Fadada {
    private FadadaConfig fadadaConfig;
    public Fadada ( FadadaConfig fadadaConfig ) {
        this.fadadaConfig = fadadaConfig;
    }
    private static final Log log = new Log(FileSafeCode.class);
    /**
     * Live base address. Both base addresses end in a slash, so endpoint names are appended
     * without a separator.
     */
    private static final String serverUrl = "https://msextapi.fadada.com/api2/";
    private static final String serverTestUrl = "https://testapi.fadada.com:8443/api/";

    public String getUrl(){
        // Test mode selects the test server and anything else selects the live one. A null config
        // makes this throw NullPointerException.
        if ( this.fadadaConfig.isTest() ){
            return serverTestUrl;
        }else{
            return serverUrl;
        }
    }

    public FadadaConfig getFadadaConfig() {
        return fadadaConfig;
    }

    // 同步企业信息
    public String getI_SYNCCOMPANY_AUTO(){
        // For example, in test mode the result is the test base followed by syncCompany_auto.api.
        return getUrl() + i_SYNCCOMPANY_AUTO;
    }
    private static final String i_SYNCCOMPANY_AUTO = "syncCompany_auto.api";

    // 上传文档
    public String getI_UPLOADDOCS(){
        return getUrl() + i_UPLOADDOCS;
    }
    private static final String i_UPLOADDOCS = "uploaddocs.api";

    // 查看合同
    public String getI_VIEWCONTRACT(){
        return getUrl() + i_VIEWCONTRACT;
    }
    private static final String i_VIEWCONTRACT = "viewContract.api";

    // 下载合同
    public String getI_DOWNLOADCONTRACT(){
        return getUrl() + i_DOWNLOADCONTRACT;
    }
    private static final String i_DOWNLOADCONTRACT = "downLoadContract.api";

    // 自动绑定印章
    public String getI_ADD_SIGNATURE(){
        return getUrl() + i_ADD_SIGNATURE;
    }
    private static final String i_ADD_SIGNATURE = "add_signature.api";

    // 查询印章信息
    public String getI_QUERY_SIGNATURE(){
        return getUrl() + i_QUERY_SIGNATURE;
    }
    private static final String i_QUERY_SIGNATURE = "query_signature.api";

    // 手动解绑印章
    public String getI_REMOVE_SIGNATURE(){
        return getUrl() + i_REMOVE_SIGNATURE;
    }
    private static final String i_REMOVE_SIGNATURE = "remove_signature.api";

    // 默认签名样式设置
    public String getI_DEFAULT_SIGNATURE(){
        return getUrl() + i_DEFAULT_SIGNATURE;
    }
    private static final String i_DEFAULT_SIGNATURE = "default_signature.api";

    // 取消合同
    public String getI_CANCELL(){
        return getUrl() + i_CANCELL;
    }
    private static final String i_CANCELL = "cancellation_of_contract.api";

    // 查看合同
    public String getI_VIEW(){
        // The result equals getI_VIEWCONTRACT(), since both constants hold the same name.
        return getUrl() + i_VIEWCONTRACT;
    }
    // 查看合同
    private static final String i_VIEW = "viewContract.api";
}
