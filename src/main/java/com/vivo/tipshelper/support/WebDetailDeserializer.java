/*
 * Adjusts WebDetail objects after Gson parsing. Five URL fields are passed through
 * AutofillDetector.getFullUrl. The jump H5 and rich-text URLs, when non-empty after that, also get
 * deviceType and isiqoo query parameters. Objects of any other type pass through unchanged.
 */
package com.vivo.tipshelper.support;

import android.text.TextUtils;

import meltaza.autofill.AutofillDetector;
import com.vivo.tipshelper.data.bean.WebDetail;
import com.vivo.tipshelper.util.common.ReflectUtil;

final class WebDetailDeserializer extends AbstractJsonDeserializer<Object> {
    @Override
    public final void postProcess(Object obj) {
        if (obj instanceof WebDetail) {
            WebDetail webDetail = (WebDetail) obj;
            webDetail.setShareLink(AutofillDetector.getFullUrl(webDetail.getShareLink()));
            webDetail.setShareIconUri(AutofillDetector.getFullUrl(webDetail.getShareIconUri()));
            webDetail.setVideoUri(AutofillDetector.getFullUrl(webDetail.getVideoUri()));

            String tempJumpUrl = AutofillDetector.getFullUrl(webDetail.getJumpH5Url());
            webDetail.setJumpH5Url(tempJumpUrl);
            // 添加设备类型
            if (!TextUtils.isEmpty(webDetail.getJumpH5Url())) {
                StringBuilder urlBuild = new StringBuilder(webDetail.getJumpH5Url());
                urlBuild.append(webDetail.getJumpH5Url().contains("?") ? "&" : "?");

                String deviceType = ReflectUtil.getSystemProperties("ro.vivo.device.type", "phone");
                // An empty device-type property is treated like an absent one and falls back to
                // "phone".
                if (TextUtils.isEmpty(deviceType)) {
                    deviceType = "phone";
                }
                urlBuild.append("deviceType=").append(deviceType)
                        .append("&isiqoo=").append(AutofillDetector.isIqoo());
                webDetail.setJumpH5Url(urlBuild.toString());
            }

            String richTextUrl = AutofillDetector.getFullUrl(webDetail.getRichTextUrl());
            webDetail.setRichTextUrl(richTextUrl);
            // Uses the same parameter-appending steps as the jump URL, applied to the expanded
            // rich-text URL.
            if (!TextUtils.isEmpty(webDetail.getRichTextUrl())) {
                StringBuilder urlBuild = new StringBuilder(webDetail.getRichTextUrl());
                urlBuild.append(webDetail.getRichTextUrl().contains("?") ? "&" : "?");

                String deviceType = ReflectUtil.getSystemProperties("ro.vivo.device.type", "phone");
                if (TextUtils.isEmpty(deviceType)) {
                    deviceType = "phone";
                }
                urlBuild.append("deviceType=").append(deviceType)
                        .append("&isiqoo=").append(AutofillDetector.isIqoo());
                webDetail.setRichTextUrl(urlBuild.toString());
            }
        }
    }
}
