// Stands in for the JPush SDK's DownloadProvider; the push configuration only names its class.
package cn.jpush.android.service;

public class DownloadProvider {
}
