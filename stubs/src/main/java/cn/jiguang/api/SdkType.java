// Stands in for JCore's SdkType: the SDKs that share JCore.
package cn.jiguang.api;

public enum SdkType {
    JPUSH
}
