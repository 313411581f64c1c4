/*
 * Answers connectivity questions from Android's ConnectivityManager and WifiManager: which kind of
 * link is up, the Wi-Fi radio and scan state, and details of the current Wi-Fi connection.
 * checkInternetConnection builds on the link checks and then probes two fixed URLs over HTTP,
 * reading the body to tell a working internet path from a network that intercepts traffic. The
 * link and Wi-Fi checks hold no state and read the system services on each call. The probe creates
 * and shuts down its own HTTP client for each URL.
 */
package be.mt.cherry.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import be.mt.cherry.R;
import be.mt.cherry.settings.Settings;
import be.mt.corelib.util.DebugLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class NetworkUtil {

    /**
     * Timeouts in milliseconds for each probe request; one unreachable URL can block for several
     * seconds before the next is tried.
     */
    private static final int CONNECTION_TIMEOUT = 3000;
    private static final int SOCKET_TIMEOUT = 5000;
    private static final String[] MONDIAL_CAPTIVE_TEST_URLS = new String[]{"http://lists.provider-one.example/network", "http://lists.provider-two.example/network"};

    /**
     * The probe body must equal this text exactly, trailing newline included; a portal login page
     * or any other content fails the check.
     */
    private static final String CAPTIVE_CHECK = "network_ok\n";

    public enum WifiConnectionState {
        DISABLED,
        ENABLED,
        CONNECTED
    }

    public enum InternetConnectionState {
        CONNECTED,
        NO_IP_NETWORK,
        NO_WIFI,
        CAPTIVE_PORTAL
    }

    /**
     * && binds tighter than ||, so Wi-Fi alone is enough, while 3G or EDGE count only when the
     * matching call setting is on.
     */
    public static boolean hasIpNetworkForCalls(Context context) {
        return hasWifi(context) || has3g(context) && Settings.get(context).use3GForCalls() || hasEdge(context) && Settings.get(context).useEdgeForCalls();
    }

    public static boolean hasIpNetwork(Context context) {
        // Wider than the call check: any of the five link types counts, and no settings are
        // consulted.
        return hasWifi(context) || has3g(context) || hasEdge(context) || hasEthernet((context)) || hasWimax(context);
    }

    public static boolean hasEdge(Context context) {
        boolean result = false;
        NetworkInfo info = getNetworkInfo(context);
        // Looks only at the subtype of the active network; unlike has3g, the network type is not
        // compared here.
        if (info != null && NetworkInfo.State.CONNECTED.equals(info.getState())) {
            int netSubType = info.getSubtype();
            if (netSubType == TelephonyManager.NETWORK_TYPE_EDGE || netSubType == TelephonyManager.NETWORK_TYPE_GPRS) {
                result = true;
            }
        }
        return result;
    }

    public static boolean has3g(Context context) {
        boolean result = false;
        NetworkInfo info = getNetworkInfo(context);
        // The active network must be a connected mobile link. The subtype list includes
        // NETWORK_TYPE_UNKNOWN, so a mobile link with an unreported subtype also counts.
        if (info != null && NetworkInfo.State.CONNECTED.equals(info.getState()) && ConnectivityManager.TYPE_MOBILE == info.getType()) {
            int netSubType = info.getSubtype();
            if (netSubType == TelephonyManager.NETWORK_TYPE_HSDPA ||
                    netSubType == TelephonyManager.NETWORK_TYPE_HSPA ||
                    netSubType == TelephonyManager.NETWORK_TYPE_EVDO_0 ||
                    netSubType == 14 ||
                    netSubType == TelephonyManager.NETWORK_TYPE_EVDO_A ||
                    netSubType == TelephonyManager.NETWORK_TYPE_EVDO_B ||
                    netSubType == TelephonyManager.NETWORK_TYPE_HSUPA ||
                    netSubType == TelephonyManager.NETWORK_TYPE_UMTS ||
                    netSubType == TelephonyManager.NETWORK_TYPE_HSPAP ||
                    netSubType == TelephonyManager.NETWORK_TYPE_1xRTT ||
                    netSubType == TelephonyManager.NETWORK_TYPE_LTE ||
                    netSubType == TelephonyManager.NETWORK_TYPE_IDEN ||
                    netSubType == TelephonyManager.NETWORK_TYPE_EHRPD ||
                    netSubType == TelephonyManager.NETWORK_TYPE_CDMA ||
                    netSubType == TelephonyManager.NETWORK_TYPE_UNKNOWN
                    ) {
                result = true;
            }
        }
        return result;
    }

    public static boolean hasWifi(Context context) {
        final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Asks for the Wi-Fi network by type rather than taking the active network; a null result
        // counts as not connected.
        final NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean result = false;
        if (wifiInfo != null) {
            result = wifiInfo.isConnected();
        }
        return result;
    }

    public static boolean hasEthernet(Context context) {
        boolean result = false;
        NetworkInfo info = getNetworkInfo(context);
        // Uses the detailed state of the active network, and the link type must be Ethernet.
        if (info != null && NetworkInfo.DetailedState.CONNECTED == info.getDetailedState() && ConnectivityManager.TYPE_ETHERNET == info.getType()) {
            result = true;
        }
        return result;
    }

    public static boolean hasWimax(Context context) {
        boolean result = false;
        NetworkInfo info = getNetworkInfo(context);
        if (info != null && NetworkInfo.DetailedState.CONNECTED == info.getDetailedState() && 6 == info.getType()) {
            result = true;
        }
        return result;
    }

    public static int getWifiRssi(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Returns 0 when there is no connection info, so callers cannot tell that case apart from
        // a reading of 0.
        return wm.getConnectionInfo() != null ? wm.getConnectionInfo().getRssi() : 0;
    }

    public static String getWifiBssid(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // With no connection info, the BSSID falls back to a localised placeholder string rather
        // than null.
        return wm.getConnectionInfo() != null ? wm.getConnectionInfo().getBSSID() : context.getString(R.string.network_no_bssid_found);
    }

    public static String getWifiEssid(Context context) {
        String result;
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm.getConnectionInfo() == null) {
            result = context.getString(R.string.network_no_essid_found);
        } else {
            result = wm.getConnectionInfo().getSSID();
            // A null SSID also falls back to the placeholder, so this method never returns null.
            if (result == null) {
                result = context.getString(R.string.network_no_essid_found);
            }
        }
        return result;
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // May be null when no network is active; every caller checks for null before reading it.
        NetworkInfo info = connManager.getActiveNetworkInfo();
        return info;
    }

    public static void enableWifi(Context context) {
        WifiManager wmanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wmanager != null) {
            // Only requests that the radio be switched on; Wi-Fi may not yet be enabled or
            // connected when this returns.
            wmanager.setWifiEnabled(true);
        }
    }

    public static WifiConnectionState getWifiConnectionState(Context context) {
        // A connection wins over the radio state: a connected Wi-Fi gives CONNECTED before the
        // enabled check is reached.
        return hasWifi(context) ? WifiConnectionState.CONNECTED : (isWifiEnabled(context) ? WifiConnectionState.ENABLED : WifiConnectionState.DISABLED);
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wmanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wmanager == null ? false : wmanager.isWifiEnabled();
    }


    public static boolean hasWifiNetworksInRange(Context context) {
        WifiManager wmanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Uses the last scan results held by WifiManager without starting a scan; an empty or null
        // list means no networks in range.
        return wmanager != null && wmanager.isWifiEnabled() && wmanager.getScanResults() != null && !wmanager.getScanResults().isEmpty();
    }

    /**
     * This takes the first IPv4 address that is not a loopback address
     *
     * @return ip address or empty string
     */
    public static String getLocalIp(Context context) {
        // The dotted-quad pattern skips IPv6 addresses, so the first non-loopback IPv4 address in
        // interface order is returned.
        Pattern ipPattern = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String s = inetAddress.getHostAddress().toString();
                        if (ipPattern.matcher(s).matches()) {
                            return s;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return "";
    }

    /**
     * Performs blocking HTTP requests, so it should run off the UI thread. With wifiOnly set, a
     * missing Wi-Fi connection returns NO_WIFI before any probe is made.
     */
    public static final InternetConnectionState checkInternetConnection(Context c, boolean wifiOnly) {
        if (wifiOnly && !hasWifi(c)) {
            return InternetConnectionState.NO_WIFI;
        }
        if (hasIpNetwork(c)) {
            // there is an IP network
            for (int i = 0; i < MONDIAL_CAPTIVE_TEST_URLS.length; i++) {
                // URLs are tried in order and the first good body ends the loop. Only when every
                // probe fails is the network reported as a captive portal, so an outage at both
                // hosts gives the same result.
                if (canConnectToMondialCaptiveUrl(MONDIAL_CAPTIVE_TEST_URLS[i])) {
                    // we were able to connect, no more checks necessary
                    return InternetConnectionState.CONNECTED;
                }
            }
            // there is a network but we were unable to connect. CP?
            return InternetConnectionState.CAPTIVE_PORTAL;
        } else {
            // there is no IP network, so we are 100% sure we cannot connect
            return InternetConnectionState.NO_IP_NETWORK;
        }
    }

    private static boolean canConnectToMondialCaptiveUrl(String url) {
        boolean ok = false;

        // Each probe gets its own client, and every return path below shuts its connection manager
        // down to release the connection.
        HttpGet httpGet = new HttpGet(url);
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpResponse response;

        try {
            response = httpClient.execute(httpGet);
            // Only the body is compared; the status code is not checked, so any response carrying
            // the exact text counts.
            if (response == null) {
                httpClient.getConnectionManager().shutdown();
                return ok;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            httpClient.getConnectionManager().shutdown();
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            httpClient.getConnectionManager().shutdown();
            return ok;
        }
        try {
            // Reads the whole body as UTF-8; a read or parse failure leaves ok false.
            String responseString = EntityUtils.toString(response.getEntity(), "UTF-8");
            if (responseString.equals(CAPTIVE_CHECK)) {
                ok = true;
            }
        } catch (ParseException e) {
            DebugLog.e("NetworkCheck failed", e);
            e.printStackTrace();
        } catch (IOException e) {
            DebugLog.e("NetworkCheck failed", e);
            e.printStackTrace();
        }
        httpClient.getConnectionManager().shutdown();
        return ok;
    }
}
