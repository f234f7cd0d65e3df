package app.zenrodor;

/**
 * The phone makers' push app ids and keys that ZenroDorClient.init2 registers with.
 */
public class PushConfig {
    public String huaweiAppId;
    public String oppoAppKey;
    public String oppoAppSecret;
    public String vivoAppId;
    public String vivoAppKey;
    public String vivoAppSecret;
    public String xiaomiAppId;
    public String xiaomiAppKey;
    public String meizuAppId;
    public String meizuAppKey;
}
