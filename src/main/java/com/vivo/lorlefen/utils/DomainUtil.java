package com.vivo.lorlefen.utils;

import android.text.TextUtils;

import java.net.URI;
import java.util.HashMap;
import java.util.Objects;

import experience.util.ExperienceUtils;

import vivo.util.VLog;

public abstract class DomainUtil {

    public static String getMainDomain(String domain) {
        if (!TextUtils.isEmpty(domain)) {
            String domainTemp = domain;
            if (domainTemp.startsWith("http://")) {
                domainTemp = domainTemp.substring(7);
            }
            if (domainTemp.startsWith("https://")) {
                domainTemp = domainTemp.substring(8);
            }
            try {
                com.google.common.net.InternetDomainName domain2 = com.google.common.net.InternetDomainName.from(Objects.requireNonNull(domainTemp));
                // Names that are not under a known public suffix, such as localhost or a bare IP
                // address, fall through to null.
                if (domain2.isUnderPublicSuffix()) {
                    // Keeps the name one label above its public suffix: www.example.com gives
                    // example.com.
                    domain2 = domain2.topPrivateDomain();
                    String mainDomain = domain2.toString();
                    // A result without a dot is not returned as a domain; the method returns null
                    // instead.
                    if (mainDomain.contains(".")) {
                        return mainDomain;
                    }
                }
            } catch (Exception e) {

                // Invalid names are reported as an event, with the whole stack trace joined into
                // the info parameter, then logged; the method returns null.
                StringBuilder result = new StringBuilder();
                for (StackTraceElement element : e.getStackTrace()) {
                    result.append(element.toString());
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("info", result.toString());
                CollectDataUtils.uploadEvent("A563|10024", params);
                CipherLog.errorThrowable(e);
            }
        }
        return null;
    }

    public static String getMainDomainIncludeIp(String website) {
        if (TextUtils.isEmpty(website)) {
            return null;
        }

        try {
            if (website.indexOf("://") <= 0) {
                website = "http://" + website;
            }
            URI url = URI.create(website);

            String host = null;

            if (!ExperienceUtils.isValidIpv4WithPort(url.getHost())) {
                host = DomainUtil.getMainDomain(url.getHost());
            } else {
                // add scheme and port for IP hosts
                host = url.getHost();
                String scheme = url.getScheme();
                int port = url.getPort();
                if (port == -1 && "http".equals(scheme)) {
                    port = 80;
                }
                host = scheme + "://" + host;
                if (port != -1) {
                    host += ":" + port;
                }
            }

            return host;
        } catch (Exception e) {
            VLog.d("DomainUtil", "getMainDomainIncludeIP error " + "website = " + website + " exception = " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns the bare host, e.g. "example.com:8080/a" gives "example.com"; a null website throws
     * inside the try and returns null, and a URI without a server-based authority yields a null
     * host.
     */
    public static String getHost(String website) {
        String host = "";
        try {
            if (website.startsWith("http://") || website.startsWith("https://")) {
                URI url = URI.create(website);
                host = url.getHost();
            } else {
                URI url = URI.create("http://" + website);
                host = url.getHost();
            }
        } catch (Exception e) {
            return null;
        }

        return host;
    }

    public static String getUrlHostIncludeIp(String website) {
        try {
            if (website.indexOf("://") <= 0) {
                website = "http://" + website;
            }
            URI url = URI.create(website);
            String host = url.getHost();

            if (ExperienceUtils.isValidIpv4WithPort(host)) {
                // add scheme and port for IP hosts
                String scheme = url.getScheme();
                int port = url.getPort();
                if (port == -1 && "http".equals(scheme)) {
                    port = 80;
                }
                host = scheme + "://" + host;
                if (port != -1) {
                    host += ":" + port;
                }
            }
            return host;
        } catch (Exception e) {
            VLog.d("DomainUtil", "getUrlHostIncludeIP error " + "website = " + website + " exception = " + e.getMessage());
            CipherUtils.reportFfpmLog(3, "10093_13", "getUrlHostIncludeIP error " + "website = " + website + " exception = " + e.getMessage(), 0);
        }
        return null;
    }

    static {
        HashMap<Character, String> map = new HashMap<>();
        map.put('|', "%7C");
        map.put('>', "%3E");
        map.put('<', "%3C");
        map.put('\\', "%5C");
        map.put('{', "%7B");
        map.put('}', "%7D");
        map.put('^', "%5E");
        map.put('`', "%60");
        map.put(' ', "%20");
    }
}
