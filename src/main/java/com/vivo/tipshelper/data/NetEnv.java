package com.vivo.tipshelper.data;

/** Which tips servers the SDK talks to. */
public enum NetEnv {
    ENV_USER,
    ENV_PRE,
    ENV_TEST
}
