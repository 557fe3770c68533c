package com.zebra.licenseuiapp.app;

import android.content.Context;

import com.zebra.licensemgrapi.LicenseManager;

public class ServerConfig {
    private static ServerConfig mInstance = new ServerConfig();
    /**
     * Only the production and test cloud entries carry a full service URL; the proxy, custom and
     * local entries below hold just the scheme.
     */
    private String ProdServerUrl ="https://licensing.example/flexnet/deviceservices";
    private String TestServerUrl = "https://licensing-uat.example/flexnet/deviceservices";
    private String ProdServerType = "Production Cloud";
    private String TestServerType ="Test Cloud";
    private String ProdProxyServerType = "Production Cloud Custom";
    private String TestProxyServerType = "Test Cloud Custom";
    private String CustomCloudServerType = "Custom Cloud";
    private String LocalServerType = "Local Server";

    private String ProductionServerFriendlyName = "Production Cloud Direct";
    private String TestServerFriendlyName ="Test Cloud Direct";
    /**
     * The proxy, custom and local servers have empty display labels here, unlike the two direct
     * cloud servers.
     */
    private String ProdProxyServerFriendlyName = "";
    private String TestProxyServerFriendlyName =  "";
    private String CustomCloudServerFriendlyName = "";
    private String LocalServerFriendlyName = "";

    private String ProdProxyServerUrl = "http://";
    private String TestProxyServerUrl = "http://";
    private String CustomCloudServerUrl = "http://";
    private String LocalServerUrl = "http://";
    /**
     * Package name of the license manager service, exposed as a constant for callers.
     */
    public final String packageName = "com.zebra.licensemgrservice";
    public boolean initialized = false;
    public boolean proxyEnabled;
    public Context appContext = null;
    /**
     * Built during field initialization, when appContext still holds its initial null.
     */
    public LicenseManager licenseManager =
            new LicenseManager(appContext);


    private ServerConfig() {
    }

    /**
     * The eager field initializer means the null branch runs only if mInstance is cleared, so
     * every caller normally shares the same object.
     */
    public static ServerConfig getInstance() {
        if (mInstance == null)
            mInstance = new ServerConfig();
        return mInstance;
    }

    public String getProdProxyServerType() {
        return ProdProxyServerType;
    }

    public String getTestProxyServerType() {
        return TestProxyServerType;
    }

    public String getTestServerType() {
        return TestServerType;
    }

    public String getTestServerUrl() {
        return TestServerUrl;
    }

    public String getTestServerFriendlyName() {
        return TestServerFriendlyName;
    }

    public String getProdServerType() {
        return ProdServerType;
    }

    public String getCustomCloudServerUrl() {
        return CustomCloudServerUrl;
    }

    public String getProdServerUrl() {
        return ProdServerUrl;
    }

    public String getProductionServerFriendlyName() {
        return ProductionServerFriendlyName;
    }

    public String getCustomCloudServerType() {
        return CustomCloudServerType;
    }

    public String getLocalServerType() {
        return LocalServerType;
    }

    public String getLocalServerUrl() {
        return LocalServerUrl;
    }

    public String getLocalServerFriendlyName() {
        return LocalServerFriendlyName;
    }
}
