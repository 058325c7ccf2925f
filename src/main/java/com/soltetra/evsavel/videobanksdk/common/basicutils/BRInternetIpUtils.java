/*
 * Reads the device's addresses from the network interface list. getLocalIPv4Address walks every
 * interface and address and keeps the last non-loopback IPv4 address it meets. getLocalIPv6Address
 * returns the first non-loopback address that passes isIPv6StdAddress. That check matches a regex
 * taken from string resources and, only when that step throws, falls back to a check on the
 * address text. Any exception is logged and results in an empty string.
 */
package com.soltetra.evsavel.videobanksdk.common.basicutils;

import android.content.Context;
import android.util.Log;

import com.soltetra.evsavel.videobanksdk.R;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.regex.Pattern;

/**
 * IP网络工具类
 */

public class BRInternetIpUtils {
    /**
     * 获取IP地址
     *
     * @return
     */
    public static String getLocalIPv4Address() {
        // Stays "" when there is no matching address or the lookup throws.
        String result = "";
        try {
            // The loop never breaks, so when several interfaces carry IPv4 addresses, the one
            // listed last wins. A null enumeration throws here and is caught, which gives "".
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enAddress = networkInterface.getInetAddresses(); enAddress.hasMoreElements(); ) {
                    InetAddress inetAddress = enAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        result = inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.d("getLocalIPv4Address", e.toString());
        }
        return result;
    }

    /**
     * 获取第一个标准ipv6地址，没有则返回空字符串
     * @param context
     * @return
     */
    public static String getLocalIPv6Address(Context context) {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                if (networkInterface != null){
                    for (Enumeration<InetAddress> enAddress = networkInterface.getInetAddresses();
                         enAddress.hasMoreElements(); ) {
                        InetAddress inetAddress = enAddress.nextElement();
                        // Addresses of either family reach the check below, so the resource
                        // pattern, or the fallback for Inet6Address objects, is what decides.
                        if (inetAddress != null && !inetAddress.isLoopbackAddress()) {
                            String address = inetAddress.getHostAddress();
                            if (!BRStringUtils.isNullOrEmpty(address)) {
                                if (isIPv6StdAddress(context, address, inetAddress)) {
                                    return address;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            BRLogUtils.e("getIPv6AddressExc",e.toString());
        }
        return "";
    }

    /**
     * 验证是不是标准IPv6地址
     *
     * @param context
     * @param address
     * @return true :是 ,false: 不是
     */
    private static boolean isIPv6StdAddress(Context context, String address, InetAddress inetAddress) {
        try {
            // The pattern is read and compiled on every call, so the matching rule comes from
            // resources rather than from this code.
            String regex = context.getString(R.string.sdk_ipv6_address_pattern);
            Pattern pattern = Pattern.compile(regex);
            if (pattern.matcher(address).matches()) {
                // A matching address that starts with "fe" or "FE" is rejected, for example
                // "fe80::1".
                if (address.startsWith("fe") || address.startsWith("FE")){
                    return false;
                }
                return true;
            }else{
                return false;
            }
        }catch (Exception e){
            BRLogUtils.e("isIPv6Exc",e.toString());
        }

        // Reached only when loading or compiling the pattern threw. The text check then runs only
        // for Inet6Address objects, and every other address returns false.
        if (inetAddress instanceof Inet6Address){
            return isIPv6StdAddress(address);
        }
        return false;
    }

    private static boolean isIPv6StdAddress(String ipv6Address){


        // Only addresses with a "%" scope suffix are examined; any address without one returns
        // true.
        if (ipv6Address.contains("%")){
            String[] parts = ipv6Address.split("%");
            try {
                String hostPart = parts[0];
                // Goes through BRLogUtils.e, so the host part is also appended to the log file.
                BRLogUtils.e("ipv6 remove % ",hostPart);
                if (hostPart != null && hostPart.contains(":")){
                    String[] groups = hostPart.split(":");
                    // "2001:db8:0:0:0:0:0:1%wlan0" splits into 8 groups with first group "2001",
                    // so it returns true. "fe80:0:0:0:1:2:3:4%wlan0" has first group "fe80", so it
                    // returns false.
                    if (groups.length == 6 || groups.length == 8){
                        // contains is used rather than a prefix test, so "fe" or "fc" anywhere in
                        // the first group rejects the address.
                        if (groups[0].contains("fe") || groups[0].contains("fc") || groups[0].contains("FE") || groups[0].contains("FC")){
                            return false;
                        }
                        return true;
                    }
                }
            }catch (Exception e){
                Log.d("isIPv6StdAddress", e.toString());
            }
        }
        return true;
    }
}
